/*
 * Callback for changes to a floating root view.
 */
package app.ralleren;

import acr.browser.lightning.download.video.sniff.FloatRootView;

public interface RootViewUpdater {

    void onUpdate(FloatRootView rootView);
}
