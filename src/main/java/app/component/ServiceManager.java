/*
 * Starts the component manager on a background AsyncTask and queues activities and ready callbacks
 * until it has started. createComponent must run before ensureStarted, which launches the task.
 * onPreExecute marks the manager starting, doInBackground attaches the application context and
 * starts every service, and onPostExecute marks it started and drains both queues. Items added
 * after that point are run at once by whenReady or attachActivity.
 */
package app.component;

import acr.browser.lightning.BrowserApp;
import acr.browser.lightning.vpn.BaseFragmentActivity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceManager {

    private final logging.Logger log = logging.Logger.getLogger(getClass());
    /**
     * Zero-length array used only as the monitor that guards both queues.
     */
    private final Object[] lock = new Object[0];
    private ComponentManager component = null;
    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicBoolean starting = new AtomicBoolean(false);
    private List<BaseFragmentActivity> activities = new ArrayList<>();
    private List<ReadyCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Runs on the main thread from onPostExecute. Activities are notified before callbacks, and
     * each item runs once because running and clearing happen under the same lock that whenReady
     * and attachActivity hold.
     */
    private void runPendingCallbacks() {
        synchronized (lock) {

            for (BaseFragmentActivity a : activities) {
                a.onVpnConnected();
            }

            for (ReadyCallback cb : pendingCallbacks) {
                cb.onReady();
            }

            activities.clear();
            pendingCallbacks.clear();
        }
    }

    /**
     * 线程安全的添加回调
     */
    public void whenReady(ReadyCallback cb) {
        synchronized (lock) {
            pendingCallbacks.add(cb);

            // Once started, the whole queue runs synchronously on the caller's thread while the
            // lock is held.
            if (started.get()) {
                // If we are already start, it means the thread does not run
                // runPendingCallbacks
                for (ReadyCallback tmp : pendingCallbacks) {
                    tmp.onReady();
                }
                pendingCallbacks.clear();
            }
        }
    }

    /**
     * 添加activity到队列
     */
    public void attachActivity(BaseFragmentActivity activity) {
        synchronized (lock) {
            activities.add(activity);

            if (started.get()) {
                for (BaseFragmentActivity tmp : activities) {
                    tmp.onVpnConnected();
                }
                activities.clear();
            }
        }
    }

    /**
     * 创建服务实例
     */
    public void createComponent() {
        component = new DefaultComponentManager();
    }

    /**
     * 确保服务已启动
     */
    public void ensureStarted(BaseFragmentActivity activity) {
        if (started.get()) {
            return;
        }

        // starting becomes true in onPreExecute, which AsyncTask.execute runs on the calling
        // thread before returning, so a second call from that thread returns here.
        if (starting.get()) {
            log.debug("service is creating, r`eturn");
            return;
        }

        log.debug("null service, create");
        // The task dereferences component, so createComponent must have been called first.
        new CreateServiceTask().execute();
    }

    /**
     * 销毁service
     */
    public void destroyService() {
        log.debug("detroy");
        // Only the started flag is cleared; component is kept, so a later ensureStarted
        // re-attaches and restarts the same manager instance.
        if (started.get()) {
            started.set(false);
            component.destroy();
            log.debug("destroy service");
        } else {
            log.debug("service not created, return");
        }
    }

    public ComponentManager getComponent() {
        return component;
    }

    public boolean isStarted() {
        return started.get();
    }

    public boolean isStarting() {
        return starting.get();
    }

    private class CreateServiceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            component.attachContext(BrowserApp.Companion.getInstance());
            component.start();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            started.set(true);
            starting.set(false);
            log.debug("service is created in asynctask");

            runPendingCallbacks();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            log.debug("create service in asynctask");

            starting.set(true);
        }
    }

    public interface ReadyCallback {
        public void onReady();
    }

}
