/*
 * Check for one manufacturer name, using the default property key.
 */
package app.device.build;

public class HuaweiCheck extends BuildPropertyCheck {

    public HuaweiCheck() {
        super("HUAWEI");
    }
}
