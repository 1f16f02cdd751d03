// Stand-in for the speed-test library's server description (speeder, gomobile, not served).
package speeder;

public class ServerInfo {
    public final String method;
    public final String password;
    public final String address;
    public final String tls;

    public ServerInfo(String method, String password, String address, String tls) {
        this.method = method;
        this.password = password;
        this.address = address;
        this.tls = tls;
    }
}
