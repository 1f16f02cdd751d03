/*
 * Assigns a ProxyManager directly to a V2rayDomainManager's viewModel field.
 */
package acr.browser.lightning.vpn.v2ray;

import app.proxy.ProxyManager;

public final class V2RayMembersInjector {
    public static void injectViewModel(V2rayDomainManager instance, ProxyManager viewModel) {
        instance.viewModel = viewModel;
    }
}
