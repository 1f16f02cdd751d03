/*
 * Callback for a floating root view being shown or hidden.
 */
package app.ralleren;

import acr.browser.lightning.download.video.sniff.FloatRootView;

public interface RootViewObserver {

    void onShow(FloatRootView rootView);

    void onHide(FloatRootView rootView);
}
