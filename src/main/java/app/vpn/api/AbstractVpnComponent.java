/*
 * Base class for VPN components that stores the context and ComponentManager handed to it, and
 * exposes the manager to subclasses through getHost.
 */
package app.vpn.api;

import android.content.Context;

import app.component.Component;
import app.component.ComponentManager;
import app.component.ComponentManagerAware;

import logging.Logger;

public abstract class AbstractVpnComponent implements ComponentManagerAware, Component {
    protected final Logger logger = Logger.getLogger(this.getClass());
    private ComponentManager componentManager;
    private Context context;

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void setComponentManager(ComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    /**
     * Returns null until setComponentManager has run, so subclasses must not call it before the
     * component is attached.
     */
    protected ComponentManager getHost() {
        return componentManager;
    }
}
