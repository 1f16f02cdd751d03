/*
 * Lets a component receive the manager that holds it; DefaultComponentManager calls it during its
 * own construction.
 */
package app.component;

public interface ComponentManagerAware {
    void setComponentManager(ComponentManager manager);
}
