/*
 * Base for one manufacturer's version lookup: a check matches when its non-empty name equals the
 * device manufacturer exactly (case-sensitive), and supplies the property key to read.
 */
package app.device.build;

import app.util2.StringUtils;

public abstract class BuildPropertyCheck {

    private final String manufacturer;

    protected BuildPropertyCheck(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public boolean matchesDevice() {
        return !StringUtils.isEmpty(manufacturer) && manufacturer.equals(BuildVersionUtils.getManufacturer());
    }

    /**
     * Default key; subclasses override it where their devices keep the version elsewhere.
     */
    public String propertyKey() {
        return "ro.build.version.incremental";
    }
}
