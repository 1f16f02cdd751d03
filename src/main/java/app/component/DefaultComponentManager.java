/*
 * Fixed registry of the app's services, kept as (key class, instance) pairs in a list whose order
 * is the order of every later pass. The constructor fills the list and hands itself to any service
 * that is ComponentManagerAware. attachContext, start and destroy then walk the list front to
 * back, and getComponent finds a service by its exact key class.
 */
package app.component;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.addon.AddonComponent;

import app.addon.AddonComponentImpl;

import app.config.ConfigComponent;

import app.config.ConfigComponentImpl;

import app.stat.StatModule;

import app.stat.StatService;

import app.util2.Pair2;

import app.vpn.api.VpnUrlProvider;

import app.vpn.api.VpnUrlProviderImpl;

public class DefaultComponentManager implements ComponentManager {
    private logging.Logger log = logging.Logger.getLogger(getClass());
    private List<Pair2<Class<? extends Component>, Component>> components = new ArrayList<>();

    /**
     * Registration order sets creation order, so ComponentService, which sets up crash reporting
     * and the HTTP client, starts before the rest. ConfigComponent reuses the shared INSTANCE,
     * while every other entry is built new for each manager.
     */
    public DefaultComponentManager() {
        components.add(new Pair2<>(ComponentService.class, new ComponentService()));
        components.add(new Pair2<>(VpnUrlProvider.class, new VpnUrlProviderImpl()));
        components.add(new Pair2<>(AddonComponent.class, new AddonComponentImpl()));
        components.add(new Pair2<>(StatModule.class, new StatService()));
        components.add(new Pair2<>(service.ServiceRegistry.class, new service.ServiceRegistry()));
        components.add(new Pair2<>(ConfigComponent.class, ConfigComponentImpl.INSTANCE));

        for (Pair2<Class<? extends Component>, Component> pair : components) {
            if (pair.getSecond() instanceof ComponentManagerAware) {
                ((ComponentManagerAware) pair.getSecond()).setComponentManager(this);
            }
        }
    }

    @Override
    public void attachContext(Context context) {
        for (Pair2<Class<? extends Component>, Component> pair : components) {
            pair.getSecond().attachContext(context);
        }
    }

    @Override
    public void start() {
        // Each onCreate is timed in wall-clock milliseconds and logged at debug. An exception from
        // one propagates out of the loop, leaving the later services uncreated.
        for (Pair2<Class<? extends Component>, Component> pair : components) {
            long time = System.currentTimeMillis();
            pair.getSecond().onCreate();
            log.debugf("Create %s time is %d.", pair.getFirst().getName(), System.currentTimeMillis() - time);
        }
    }

    @Override
    public <T extends Component> T getComponent(Class<T> cls) {
        T ret = null;
        for (Pair2<Class<? extends Component>, Component> pair : components) {
            // Keys are compared by identity, so only a registered key matches:
            // VpnUrlProvider.class finds its service, while VpnUrlProviderImpl.class returns null.
            if (pair.getFirst() == cls) {
                // Unchecked cast: a key paired with an instance of another type would throw
                // ClassCastException where the caller assigns the result.
                ret = (T) pair.getSecond();
                break;
            }
        }
        return ret;
    }

    @Override
    public void destroy() {
        // Destruction runs in registration order, not in reverse.
        for (Pair2<Class<? extends Component>, Component> pair : components) {
            pair.getSecond().onDestroy();
        }
    }
}
