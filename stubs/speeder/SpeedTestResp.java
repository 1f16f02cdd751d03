// Stand-in for the speed-test library's HTTP answer (speeder, gomobile, not served).
package speeder;

public class SpeedTestResp {
    private final String firstLine;
    private final long statusCode;

    public SpeedTestResp(String firstLine, long statusCode) {
        this.firstLine = firstLine;
        this.statusCode = statusCode;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public long getStatusCode() {
        return statusCode;
    }
}
