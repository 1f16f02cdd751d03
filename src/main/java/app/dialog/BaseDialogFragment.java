/*
 * Base dialog fragment that routes dismiss through dismissAllowingStateLoss and uses the no-title
 * dialog theme. show sets DialogFragment's private flags by reflection and then adds the fragment
 * in a transaction committed with commitAllowingStateLoss, so it does not throw once the host's
 * state is saved.
 */
package app.dialog;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {

    protected logging.Logger logger = logging.Logger.getLogger(getClass());

    protected Dialog createDialog() {
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public int getTheme() {
        return acr.browser.lightning.StyleIds.NoTitleDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set the dialog fragment's private state flags by reflection, then add it allowing state loss
        try {
            Class<?> c = Class.forName("androidx.fragment.app.DialogFragment");
            Field mDismissed = c.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.setBoolean(this, false);
            Field mShownByMe = c.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.setBoolean(this, true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
