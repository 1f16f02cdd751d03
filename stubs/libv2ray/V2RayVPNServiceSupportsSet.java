// Stand-in for the v2ray core's callback interface (libv2ray, gomobile, not served).
package libv2ray;

public interface V2RayVPNServiceSupportsSet {
    long onEmitStatus(long code, String status);

    long setup(String conf, boolean isTest);

    long prepare();

    long shutdown(boolean isTest);

    long protect(long fd);

    void connectVpnFail(String step, String failMessage);

    void panicTrace(String error, String stack);

    void userIdTokenEmpty(String message);

    void userIdTokenError(String error);

    void log(String log);
}
