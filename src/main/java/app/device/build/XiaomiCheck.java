/*
 * Check for one manufacturer name, using the default property key.
 */
package app.device.build;

public class XiaomiCheck extends BuildPropertyCheck {

    public XiaomiCheck() {
        super("Xiaomi");
    }
}
