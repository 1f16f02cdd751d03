/*
 * Forwards callbacks to separately registered listeners: each interface method loops over its own
 * list in registration order and passes the call on unchanged. Listeners are kept in three lists
 * by interface, so an object implementing several interfaces must be added to each list it should
 * hear from. clearListeners empties all three lists after the base registry's own clearing.
 */
package app.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import base.ListenerRegistry;

import java.util.ArrayList;
import java.util.List;

public class CompositeListener extends ListenerRegistry implements LifecycleListener, CreateListener, VisibilityListener {
    /**
     * ArrayList keeps duplicates and order, so adding the same listener twice makes it fire twice.
     * A null entry would throw NullPointerException at the next dispatch.
     */
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    private final List<CreateListener> createListeners = new ArrayList<>();
    private final List<VisibilityListener> visibilityListeners = new ArrayList<>();

    @Override
    public void onStart() {
        // Adding a listener of the same kind from inside this loop changes the list during
        // iteration, and the ArrayList iterator then fails with ConcurrentModificationException.
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStart();
        }
    }

    @Override
    public void onUserVisibleChanged(boolean value) {
        for (VisibilityListener listener : visibilityListeners) {
            listener.onUserVisibleChanged(value);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated belongs to VisibilityListener, so it goes to the visibility list and not
        // to the create list.
        for (VisibilityListener listener : visibilityListeners) {
            listener.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        for (CreateListener listener : createListeners) {
            listener.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean value) {
        for (VisibilityListener listener : visibilityListeners) {
            listener.onHiddenChanged(value);
        }
    }

    @Override
    public void onAttach(Context context) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onAttach(context);
        }
    }

    @Override
    public void clearListeners() {
        super.clearListeners();

        lifecycleListeners.clear();
        createListeners.clear();
        visibilityListeners.clear();
    }

    public void addCreateListener(CreateListener listener) {
        createListeners.add(listener);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void addVisibilityListener(VisibilityListener listener) {
        visibilityListeners.add(listener);
    }
}
