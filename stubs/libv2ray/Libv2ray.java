// Stand-in for the v2ray core's entry point (libv2ray, gomobile, not served).
package libv2ray;

public class Libv2ray {
    public static V2RayPoint newV2RayPoint(V2RayVPNServiceSupportsSet callback) {
        return new V2RayPoint(callback);
    }
}
