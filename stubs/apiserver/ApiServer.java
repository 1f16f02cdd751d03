// Stand-in of the app's API server, for runs of the app (not part of the app's own code): serves
// login, config, the server/domain/proxy-domain lists, the resource list and the version info from
// the JSON files in stubs/apiserver/data over HTTPS on 127.0.0.1, with the certificate that the app
// pins (assets/api.xfree.website.cer; key in stubs/apiserver/server.p12, password "changeit").
// Run: java -cp <build>/classes apiserver.ApiServer [port] [dataDir] [keystore]
package apiserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("/topvpn/xfreeauth/getXFreeLoginInfo.htm", "login.json");
        ROUTES.put("/topvpn/xfreeconf/getAllXFreeConfig.htm", "config.json");
        ROUTES.put("/topvpn/xfreeconf/getXFreeProxyDomainList.htm", "proxydomains.json");
        ROUTES.put("/topvpn/xfreelink/getXFreeLinkInfoList.htm", "servers.json");
        ROUTES.put("/topvpn/xfreeconf/getXFreeDomainList.htm", "domains.json");
        ROUTES.put("/topvpn/xfreeconf/getXFreeResourceList.htm", "resources.json");
        ROUTES.put("/topvpn/xfreeconf/getXFreeVersionUpdateInfo.htm", "version.json");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/apiserver/data");
        String keystore = args.length > 2 ? args[2] : "stubs/apiserver/server.p12";
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String file = ROUTES.get(exchange.getRequestURI().getPath());
            byte[] body = file == null ? new byte[0] : Files.readAllBytes(data.resolve(file));
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("API stand-in on https://127.0.0.1:" + port);
    }
}
