/*
 * ViewPager adapter backed by fragments, whose pages are identified by keys of type T so they can
 * move or drop out when the data changes. items holds, per position, a PageEntry with the
 * fragment, its key and its current position. Adds and removes are batched into one transaction
 * that finishUpdate commits. getItemPosition compares each entry's stored key with the current key
 * and records moved positions, and reconcileItems re-indexes items to match. Fragment state saved
 * on destroy is kept per position and reused only if the key there is unchanged.
 */
package acr.browser.lightning.player.base;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import logging.Logger;

import java.util.ArrayList;

public abstract class DynamicPagerAdapter<T> extends PagerAdapter {
    public static final Logger logger = Logger.forTag("BaseDynamicPagerAdapter");
    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    private final ArrayList<T> savedKeys = new ArrayList<>();
    private final ArrayList<PageEntry<T>> items = new ArrayList<>();
    private Fragment currentPrimary = null;
    private boolean dataChanged = false;

    public DynamicPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added to the container by its id, so a container without an id could not
        // host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }



    /**
     * Subclasses map positions to keys with getItemKey and keys back to positions with
     * findPosition. A negative result from findPosition means the key is gone, and getItemPosition
     * turns it into POSITION_NONE.
     */
    protected abstract Fragment createFragment(int position);
    /**
     * 根据item，计算position
     */
    protected abstract int findPosition(T key);
    protected abstract T getItemKey(int pos);
    protected abstract boolean isSameKey(T oldKey, T newKey);

    @Nullable
    protected Fragment getPrimaryFragment() {
        return currentPrimary;
    }

    protected void onFragmentRemoved(Fragment fragment) { }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (items.size() > position) {
            final PageEntry<T> entry = items.get(position);
            if (null != entry) {
                // An entry whose recorded position differs from its slot has moved. reconcileItems
                // re-indexes the list, and a new fragment is then built for this position.
                if (entry.position == position) {
                    logger.logf("for each item #%s: f=%s, %s", position, entry.fragment, entry.fragment.isAdded());
                    return entry;
                } else {
                    reconcileItems();
                }
            }
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        final Fragment fragment = createFragment(position);
        logger.logf("Adding item #%s: f=%s, %s", position, fragment,
                fragment.isAdded());
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            T savedKey = savedKeys.get(position);
            // Saved state is applied only when the key saved at this position equals the current
            // key, so a page that now shows other data starts fresh.
            if (fss != null && savedKey != null && isSameKey(savedKey, getItemKey(position))) {
                fragment.setInitialSavedState(fss);
            }
        }
        while (items.size() <= position) {
            items.add(null);
        }
        fragment.setMenuVisibility(false);
        // New pages start hidden; setPrimaryItem later turns visibility on for the current one.
        fragment.setUserVisibleHint(false);
        final PageEntry<T> entry = new PageEntry<>(fragment, getItemKey(position), position);
        items.set(position, entry);
        curTransaction.add(container.getId(), fragment);
        return entry;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        final PageEntry<T> entry = (PageEntry<T>) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        logger.logf("Removing item #%s: f=%s", position, object);
        while (savedStates.size() <= position) {
            savedStates.add(null);
            savedKeys.add(null);
        }
        savedKeys.set(position, entry.key);
        // A fragment that was never added has no state to save, so null is stored instead.
        savedStates.set(position, entry.fragment.isAdded()
                ? fragmentManager.saveFragmentInstanceState(entry.fragment) : null);
        if (position < items.size()) {
            items.set(position, null);
        } else {
            // When the position lies past the end of items, the entry is found by its fragment,
            // and the slot at its own recorded position is cleared instead.
            for (PageEntry<T> ent: items) {
                if (ent != null && ent.fragment == entry.fragment && ent.position < items.size()) {
                    items.set(ent.position, null);
                }
            }
        }
        curTransaction.remove(entry.fragment);
        onFragmentRemoved(entry.fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every call marks the data as changed, so the next reconcileItems actually re-indexes.
        dataChanged = true;
        PageEntry<T> entry = (PageEntry<T>) object;
        int index = items.indexOf(entry);
        if (index >= 0) {
            T oldKey = entry.key;
            T newKey = getItemKey(index);
            if (newKey == null) return POSITION_NONE;
            if (isSameKey(oldKey, newKey)) return POSITION_UNCHANGED;
            PageEntry<T> oldItem = items.get(index);
            // For a reorder from [A, B] to [B, A], A's entry at index 0 now sees key B, and
            // findPosition(A) gives 1, so its position becomes 1. B likewise becomes 0, and
            // reconcileItems then rebuilds items as [B, A]. A key that is no longer found yields
            // POSITION_NONE, a negative position.
            int newPos = findPosition(oldKey);
            newPos = newPos >= 0 ? newPos : POSITION_NONE;
            if (oldItem != null) {
                oldItem.position = newPos;
            }
            return newPos;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        final PageEntry<T> entry = (PageEntry<T>) object;
        final Fragment fragment = entry == null ? null : entry.fragment;
        // Only the primary page has its menu and user-visible hint on; switching pages moves both
        // flags from the old fragment to the new one.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            try {
                // Committing now runs the adds and removes synchronously, so fragment views exist
                // when finishUpdate returns. A failed commit is logged, and the transaction is
                // discarded either way.
                curTransaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                logger.error(e);
            }
            curTransaction = null;
        }
    }

    public Fragment getFragment(int position) {
        // Searches by recorded position rather than by index, so it finds a page that has moved
        // but not yet been re-indexed. Returns null when no entry matches.
        for (PageEntry<T> entry : items) {
            if (entry != null && entry.position == position) {
                return entry.fragment;
            }
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((PageEntry<T>) object).fragment.getView() == view;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Saved page states live only in this adapter's memory, since nothing is written to the
        // pager's saved state.
        return null;
    }

    /**
     * 重新整理items
     */
    private void reconcileItems() {
        // Does nothing unless getItemPosition has run since the last reconcile. Each entry is
        // placed at its recorded position, and entries with a negative position are dropped.
        if (!dataChanged) return;
        dataChanged = false;
        final ArrayList<PageEntry<T>> oldItems = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            oldItems.add(null);
        }
        for (PageEntry<T> fragEntry: items) {
            if (fragEntry != null && fragEntry.position >= 0) {
                while (oldItems.size() <= fragEntry.position) {
                    oldItems.add(null);
                }
                oldItems.set(fragEntry.position, fragEntry);
            }
        }
        items.clear();
        items.addAll(oldItems);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        reconcileItems();
    }

    static protected class PageEntry<D> {
        Fragment fragment;
        int position;
        D key;
        public PageEntry(Fragment f, D k, int p) {
            this.fragment = f;
            this.key = k;
            this.position = p;
        }
    }
}
