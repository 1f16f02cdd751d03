package service;

import app.vpn.api.AbstractVpnComponent;
import app.vpn.api.VpnRepository;

/**
 * The component that hands out the API repository (also called NetworkComponent.createApi,
 * ApiModule.getService and ApiConfig.create by its callers). One repository per manager.
 */
public class ServiceRegistry extends AbstractVpnComponent {
    private VpnRepository repository;

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> cls) {
        if (cls != VpnRepository.class) {
            return null;
        }
        if (repository == null) {
            repository = new VpnRepository();
            repository.setComponentManager(getHost());
        }
        return (T) repository;
    }

    public <T> T createApi(Class<T> cls) {
        return getService(cls);
    }

    public <T> T create(Class<T> cls) {
        return getService(cls);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
