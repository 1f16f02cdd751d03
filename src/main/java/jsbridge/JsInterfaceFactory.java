/*
 * Dagger factory for JsInterface. get builds an instance with the no-argument constructor and then
 * sets its helper, so each call also asks the JsHelper provider for a helper.
 */
package jsbridge;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class JsInterfaceFactory implements Factory<JsInterface> {
    private final Provider<JsHelper> provider;

    public JsInterfaceFactory(Provider<JsHelper> provider2) {
        this.provider = provider2;
    }

    public static JsInterfaceFactory create(Provider<JsHelper> provider2) {
        return new JsInterfaceFactory(provider2);
    }

    public static JsInterface newInstance() {
        return new JsInterface();
    }

    @Override
    public JsInterface get() {
        JsInterface instance = newInstance();
        JsFieldInjector.injectHost(instance, this.provider.get());
        return instance;
    }
}
