// The setting that points the app's fixed addresses (203.0.113.x, 10.x, ...) at this machine:
// every outside http:// request goes to the local replacement backend, which stands in for the
// real server (which can't be had); every other outside connection is refused.
package com.welvitor.host;

import com.androidquery.callback.AbstractAjaxCallback;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One JVM-wide switch. redirectTo(port) installs a ProxySelector that hands every http:// URI for a
 * non-loopback host to 127.0.0.1:port as an HTTP proxy, and throws for any other non-loopback
 * target (https, raw socket:// connects, ...) before a packet is sent. patchAQueryHttpClient()
 * makes AQuery's shared Apache client ask that selector (httpclient 4.0.x ignores it otherwise).
 */
public final class NetRouting {

    /** Outside connections that were refused. */
    public static final List<String> blocked = Collections.synchronizedList(new ArrayList<>());

    private static final ProxySelector JDK_DEFAULT = ProxySelector.getDefault();

    private NetRouting() {
    }

    /** Sends all non-loopback http:// traffic to the backend on 127.0.0.1:port; refuses the rest. */
    public static void redirectTo(int port) {
        Proxy backend = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (isLoopback(uri.getHost())) {
                    return List.of(Proxy.NO_PROXY);
                }
                if ("http".equalsIgnoreCase(uri.getScheme())) {
                    return List.of(backend);
                }
                blocked.add(uri.toString());
                throw new IllegalStateException("NetRouting: refused connection to " + uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Makes AQuery's shared HttpClient honour ProxySelector.getDefault(); repeat after AQuery rebuilds it. */
    public static void patchAQueryHttpClient() throws Exception {
        Method getClient = AbstractAjaxCallback.class.getDeclaredMethod("getClient");
        getClient.setAccessible(true);
        DefaultHttpClient client = (DefaultHttpClient) getClient.invoke(null);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null));
    }

    /** Puts the JDK's own ProxySelector back and forgets what was refused. */
    public static void reset() {
        ProxySelector.setDefault(JDK_DEFAULT);
        blocked.clear();
    }

    private static boolean isLoopback(String host) {
        if (host == null) {
            return false;
        }
        String h = host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
        return h.equals("localhost") || h.startsWith("127.") || h.equals("::1") || h.equals("0:0:0:0:0:0:0:1");
    }
}
