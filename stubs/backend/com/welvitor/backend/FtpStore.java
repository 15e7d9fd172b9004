// Part of the replacement backend that stands in for the real servers (which can't be had), for
// tests and the start command: the FTP server the SA photo upload stores pictures on. It is
// Apache FtpServer on 127.0.0.1 with one folder and the accounts of seed.json's "ftpServer"; the
// host side routes the app's fixed FTP address (the seed's "address") to it.
package com.welvitor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Stores what the app uploads in its folder; each account's home is that folder. */
public final class FtpStore {

    private final String address;
    private final Path folder;
    private final UserManager users;
    private final FtpServer server;
    private final int port;

    private FtpStore(BackendState state) throws IOException, FtpException {
        JsonObject config = state.object("ftpServer");
        address = config.get("address").getAsString();
        folder = Files.createTempDirectory("welvitor-ftp");
        users = new PropertiesUserManagerFactory().createUserManager();
        for (JsonElement e : config.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            setPassword(account.get("username").getAsString(), account.get("password").getAsString());
        }
        // passive data connections are announced at the address the app dialled, as a server
        // behind that address does; the host side routes that address here
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress(address);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    static FtpStore start(BackendState state) {
        try {
            return new FtpStore(state);
        } catch (IOException | FtpException e) {
            throw new IllegalStateException("FTP server did not start", e);
        }
    }

    /** The fixed address the app names for this server. */
    public String address() {
        return address;
    }

    public int port() {
        return port;
    }

    /** The folder the accounts log in to. */
    public File folder() {
        return folder.toFile();
    }

    /** Creates the account, or gives it a new password. */
    public void setPassword(String username, String password) {
        BaseUser user = new BaseUser();
        user.setName(username);
        user.setPassword(password);
        user.setHomeDirectory(folder.toString());
        user.setAuthorities(List.of(new WritePermission()));
        try {
            users.save(user);
        } catch (FtpException e) {
            throw new IllegalStateException(e);
        }
    }

    void stop() {
        server.stop();
        try (Stream<Path> files = Files.walk(folder)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            // the temporary folder stays
        }
    }
}
