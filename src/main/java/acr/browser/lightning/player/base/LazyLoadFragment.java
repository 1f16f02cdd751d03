/*
 * Defers a fragment's loading until it is both resumed and visible to the user, then calls
 * lazyLoad once per view lifetime. onVisible runs on each later visible hint once loading is done.
 * onDestroyView clears all three flags, so a recreated view loads again.
 */
package acr.browser.lightning.player.base;

import logging.Logger;

public abstract class LazyLoadFragment extends BaseFragment {

    protected boolean loaded = false;
    protected Logger logger = Logger.forClass(getClass());

    protected abstract void lazyLoad();

    protected abstract void onVisible();

    protected boolean visibleToUser = false;
    protected boolean resumed = false;

    private void tryLazyLoad() {
        if (loaded || !visibleToUser || !resumed ) return;
        lazyLoad();
        loaded = true;
    }

    private void dispatchVisible() {
        if (loaded && visibleToUser) {
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
        visibleToUser = false;
        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming can trigger the first load, but it never calls onVisible.
        resumed = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logger.log("isVisibleToUser=" + isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // onVisible is checked before loading, so the hint that triggers the first lazyLoad
            // does not also call onVisible.
            dispatchVisible();
            tryLazyLoad();
        }
    }



}
