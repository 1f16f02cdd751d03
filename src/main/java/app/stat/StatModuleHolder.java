/*
 * Holds a StatModule that starts as a new AcceleratorStatModule and is replaced by the container's
 * one when install finds it.
 */
package app.stat;

import app.component.ComponentManager;

public class StatModuleHolder {
    private static volatile StatModule module = new AcceleratorStatModule();

    public static void install(ComponentManager container) {
        StatModule manager = container.getComponent(StatModule.class);
        if (manager != null) {
            module = manager;
        }
    }
}
