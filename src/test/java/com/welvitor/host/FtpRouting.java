// The setting that points the app's fixed FTP address at this machine (beside NetRouting, which
// does this for HTTP): connections to that address go, through the JVM's ProxySelector, to a
// small SOCKS relay on 127.0.0.1 that hands them to the local FTP server (port 21 to its control
// port, any other port, a passive data connection, to the same port on 127.0.0.1). Nothing is
// sent to the fixed address itself.
package com.welvitor.host;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class FtpRouting {

    private static ServerSocket relay;
    private static volatile int controlPort;

    private FtpRouting() {
    }

    /**
     * Sends connections to fixedHost to the FTP server on 127.0.0.1:ftpPort; every other
     * connection is left to the ProxySelector installed before (NetRouting's).
     */
    public static synchronized void redirect(String fixedHost, int ftpPort) throws IOException {
        controlPort = ftpPort;
        if (relay == null) {
            relay = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
            Thread t = new Thread(FtpRouting::accept, "ftp-relay");
            t.setDaemon(true);
            t.start();
        }
        Proxy socks = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", relay.getLocalPort()));
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("socket".equals(uri.getScheme()) && fixedHost.equals(uri.getHost())) {
                    return List.of(socks);
                }
                return before.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private static void accept() {
        while (true) {
            try {
                Socket client = relay.accept();
                Thread t = new Thread(() -> serve(client), "ftp-relay-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One SOCKS5 CONNECT (no authentication, IPv4 target) relayed to 127.0.0.1. */
    private static void serve(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            in.readUnsignedByte(); // version 5
            in.skipNBytes(in.readUnsignedByte()); // offered methods
            out.write(new byte[] {5, 0});
            byte[] request = new byte[4];
            in.readFully(request);
            if (request[3] != 1) {
                throw new IOException("SOCKS relay: only IPv4 targets");
            }
            in.skipNBytes(4);
            int port = in.readUnsignedShort();
            try (Socket server = new Socket("127.0.0.1", port == 21 ? controlPort : port)) {
                out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                Thread back = new Thread(() -> pump(server, client), "ftp-relay-back");
                back.setDaemon(true);
                back.start();
                pump(client, server);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the connection ends
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }
}
