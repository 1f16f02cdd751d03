/*
 * Fragment base that passes onViewCreated straight to AppFragment, giving player fragments one
 * shared superclass.
 */
package acr.browser.lightning.player.base;

import android.os.Bundle;
import android.view.View;

import ui.AppFragment;

public class BaseFragment extends AppFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
