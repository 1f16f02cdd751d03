// Stand-in for the v2ray core (libv2ray, gomobile, not served). runLoop opens the config's local
// "http" inbound and relays each request directly to its destination (no tunnel, no outbound
// protocol); it then calls the callback's setup(). stopLoop closes it and calls shutdown(), except
// for a forced stop (a restart), which leaves the service to run the next core.
package libv2ray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class V2RayPoint {
    private final V2RayVPNServiceSupportsSet callback;
    public String packageName = "";
    public String packageCodePath = "";
    public String configureFileContent = "";
    public String domainName = "";
    /**
     * Stored but never read by this stub, unlike the core, which acts on these settings.
     */
    public boolean enableLocalDNS;
    public boolean forwardIpv6;
    public boolean proxyOnly;
    public long userId;
    public String userToken = "";
    private volatile ServerSocket server;
    private final java.util.concurrent.atomic.AtomicLong uplink = new java.util.concurrent.atomic.AtomicLong();
    private final java.util.concurrent.atomic.AtomicLong downlink = new java.util.concurrent.atomic.AtomicLong();

    V2RayPoint(V2RayVPNServiceSupportsSet callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return server != null && !server.isClosed();
    }

    /**
     * Bytes relayed since the last query ("uplink" or "downlink"); the counter is reset, as the
     * core's stats query does.
     */
    public long queryStats(String tag, String link) {
        // The tag is ignored: one pair of counters covers every relayed connection, where the core
        // keeps traffic per outbound tag.
        return "uplink".equals(link) ? uplink.getAndSet(0) : downlink.getAndSet(0);
    }

    public synchronized void runLoop(boolean isRestart) throws Exception {
        if (isRunning()) {
            return;
        }
        JSONObject config = new JSONObject(configureFileContent);
        JSONArray inbounds = config.optJSONArray("inbounds");
        JSONObject http = null;
        // Only the first inbound whose protocol is "http" is served; other inbounds in the config,
        // such as socks, open no port here, unlike the core, which starts them all.
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            if ("http".equals(inbounds.getJSONObject(i).optString("protocol"))) {
                http = inbounds.getJSONObject(i);
                break;
            }
        }
        if (http == null) {
            callback.connectVpnFail("runLoop", "no http inbound");
            return;
        }
        String listen = http.optString("listen", "127.0.0.1");
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(listen.isEmpty() ? "127.0.0.1" : listen), http.getInt("port")));
        server = socket;
        Thread accept = new Thread(() -> acceptLoop(socket), "v2ray-stand-in");
        accept.setDaemon(true);
        accept.start();
        callback.setup(configureFileContent, false);
    }

    public synchronized void stopLoop(boolean isForced) throws Exception {
        ServerSocket socket = server;
        server = null;
        if (socket != null) {
            socket.close();
            if (!isForced) {
                callback.shutdown(false);
            }
        }
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> relay(client), "v2ray-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            buf.write(b);
            byte[] a = buf.toByteArray();
            int n = a.length;
            if (n >= 4 && a[n - 4] == '\r' && a[n - 3] == '\n' && a[n - 2] == '\r' && a[n - 1] == '\n') {
                break;
            }
        }
        return buf.toString("ISO-8859-1");
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String head = readHead(in);
            int eol = head.indexOf("\r\n");
            if (eol < 0) {
                return;
            }
            String[] line = head.substring(0, eol).split(" ");
            if (line.length < 3) {
                return;
            }
            try (Socket remote = new Socket()) {
                if ("CONNECT".equalsIgnoreCase(line[0])) {
                    String[] hp = line[1].split(":");
                    remote.connect(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), 10000);
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } else {
                    URI uri = URI.create(line[1]);
                    int port = uri.getPort() > 0 ? uri.getPort() : 80;
                    remote.connect(new InetSocketAddress(uri.getHost(), port), 10000);
                    String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                    if (uri.getRawQuery() != null) {
                        path += "?" + uri.getRawQuery();
                    }
                    String rest = head.substring(eol + 2);
                    remote.getOutputStream().write((line[0] + " " + path + " " + line[2] + "\r\n" + rest)
                            .getBytes(StandardCharsets.ISO_8859_1));
                    remote.getOutputStream().flush();
                }
                Thread up = new Thread(() -> pipe(in, remote, uplink), "v2ray-stand-in-up");
                up.setDaemon(true);
                up.start();
                pipe(remote.getInputStream(), c, downlink);
            }
        } catch (Exception e) {
            callback.log("relay error " + e);
        }
    }

    private static void pipe(InputStream from, Socket to, java.util.concurrent.atomic.AtomicLong counter) {
        byte[] b = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(b)) != -1) {
                out.write(b, 0, n);
                out.flush();
                counter.addAndGet(n);
            }
        } catch (IOException ignored) {
        }
    }
}
