// Stand-in for the speed-test library (speeder, gomobile, not served). runTestSpeed makes a plain
// direct HTTP GET of the URL (no shadowsocks hop); runUDPDNSLookup resolves the name with the
// system resolver (not through the given DNS server).
package speeder;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

public class Speeder {
    public static SpeedTestResult runTestSpeed(String url, ServerInfo server, UserInfo user, SpeedTestConfig config) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (config != null) {
                c.setConnectTimeout((int) config.connect);
                c.setReadTimeout((int) config.read);
            }
            int code = c.getResponseCode();
            String first = c.getHeaderField(0);
            c.disconnect();
            return new SpeedTestResult(null, new SpeedTestResp(first == null ? "" : first, code));
        } catch (Exception e) {
            return new SpeedTestResult(e, null);
        }
    }

    public static DNSLookupResult runUDPDNSLookup(String domain, String dns, ServerInfo server, SpeedTestConfig config) {
        try {
            return new DNSLookupResult(null, InetAddress.getByName(domain).getHostAddress());
        } catch (Exception e) {
            return new DNSLookupResult(e, null);
        }
    }
}
