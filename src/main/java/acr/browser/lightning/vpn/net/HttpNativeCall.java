/*
 * Holds the four Status.ERROR_CODE values, from ERR_NONE to ERR_SOCKET.
 */
package acr.browser.lightning.vpn.net;

public class HttpNativeCall {
    public static class Status {
        public enum ERROR_CODE {
            ERR_NONE,
            ERR_CONNECT_TIMEOUT,
            ERR_SSL_HANDSHAKE,
            ERR_SOCKET
        }
    }
}
