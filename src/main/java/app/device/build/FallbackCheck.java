/*
 * Catch-all check that matches every device and reads the default property key.
 */
package app.device.build;

public class FallbackCheck extends BuildPropertyCheck {

    public FallbackCheck() {
        super("");
    }

    @Override
    public boolean matchesDevice() {
        return true;
    }
}
