/*
 * Check for one manufacturer name, reading a display-id property instead.
 */
package app.device.build;

public class OppoCheck extends BuildPropertyCheck {

    public OppoCheck() {
        super("OPPO");
    }

    @Override
    public String propertyKey() {
        return "ro.build.display.id";
    }
}
