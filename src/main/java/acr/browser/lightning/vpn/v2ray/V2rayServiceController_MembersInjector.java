/*
 * Writes the given ProxyManager straight into the target's viewModel field; the private
 * constructor leaves only the static method.
 */
package acr.browser.lightning.vpn.v2ray;

import app.proxy.ProxyManager;

/**
 * Sets the injected members of {@link V2rayDomainManager}.
 */
public final class V2rayServiceController_MembersInjector {
    private V2rayServiceController_MembersInjector() {
    }

    public static void injectProxyStateManager(V2rayDomainManager instance, ProxyManager proxyStateManager) {
        instance.viewModel = proxyStateManager;
    }
}
