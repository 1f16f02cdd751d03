/*
 * Holds a fragment activity and gets a logger named after its runtime class from its base.
 */
package app.ui.fragment;

import androidx.fragment.app.FragmentActivity;

public class ActivityItemAdapter extends LoggingBase {

    private final FragmentActivity activity;

    public ActivityItemAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

}
