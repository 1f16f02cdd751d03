// Stand-in for the speed-test library's result (speeder, gomobile, not served).
package speeder;

public class SpeedTestResult {
    private final Throwable err;
    private final SpeedTestResp resp;

    public SpeedTestResult(Throwable err, SpeedTestResp resp) {
        this.err = err;
        this.resp = resp;
    }

    public Throwable getErr() {
        return err;
    }

    public SpeedTestResp getResp() {
        return resp;
    }
}
