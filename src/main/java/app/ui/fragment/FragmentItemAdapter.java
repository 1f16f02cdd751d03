/*
 * Holds a fragment and gets a logger named after its runtime class from its base.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;

public class FragmentItemAdapter extends LoggingBase {

    private final Fragment fragment;

    public FragmentItemAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

}
