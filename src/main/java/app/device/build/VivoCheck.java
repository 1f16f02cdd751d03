/*
 * Check for one manufacturer name, reading its own version property instead.
 */
package app.device.build;

public class VivoCheck extends BuildPropertyCheck {

    public VivoCheck() {
        super("vivo");
    }

    @Override
    public String propertyKey() {
        return "ro.build.version.bbk";
    }
}
