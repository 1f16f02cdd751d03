// Stand-in for the speed-test library's DNS result (speeder, gomobile, not served).
package speeder;

public class DNSLookupResult {
    private final Throwable err;
    private final String resp;

    public DNSLookupResult(Throwable err, String resp) {
        this.err = err;
        this.resp = resp;
    }

    public Throwable getErr() {
        return err;
    }

    public String getResp() {
        return resp;
    }
}
