// Stand-in for the speed-test library's timeouts in ms (speeder, gomobile, not served).
package speeder;

public class SpeedTestConfig {
    public final double connect;
    public final double write;
    public final double read;

    public SpeedTestConfig(double connect, double write, double read) {
        this.connect = connect;
        this.write = write;
        this.read = read;
    }
}
