/*
 * Wraps a toast's context so that adding the toast's window does not throw. getApplicationContext
 * returns a wrapper whose window service is a SafeWindowManager. Its addView catches
 * BadTokenException and passes the toast to the handler, and drops any other Throwable, while the
 * other WindowManager methods delegate unchanged. The inner classes read the outer toast and
 * handler fields, so a handler is told only if it was set before the window is added.
 */
package app.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Context for a toast whose window manager swallows errors thrown while the toast window is added.
 */
final class SafeToastContext extends ContextWrapper {

    private Toast toast;
    /**
     * May stay null, in which case a bad token is swallowed without a report.
     */
    private BadTokenHandler badTokenHandler;

    SafeToastContext(final Context base, final Toast toast) {
        super(base);
        this.toast = toast;
    }

    void setBadTokenHandler(final BadTokenHandler badTokenHandler) {
        this.badTokenHandler = badTokenHandler;
    }

    @Override
    public Context getApplicationContext() {
        // Each call builds a new wrapper around the real application context, so only lookups made
        // through it get the safe window manager.
        return new WindowServiceContext(getBaseContext().getApplicationContext());
    }

    private final class WindowServiceContext extends ContextWrapper {

        private WindowServiceContext(final Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(final String name) {
            // Only the window service is replaced; every other service name falls through to the
            // base context.
            if (Context.WINDOW_SERVICE.equals(name))
                return new SafeWindowManager((WindowManager) getBaseContext().getSystemService(name));
            else
                return super.getSystemService(name);
        }

    }

    private final class SafeWindowManager implements WindowManager {

        private final WindowManager windowManager;

        private SafeWindowManager(final WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        public void removeViewImmediate(final View view) {
            windowManager.removeViewImmediate(view);
        }

        /**
         * This is the only method that catches; the other methods let exceptions from the real
         * window manager pass straight through.
         */
        public void addView(final View view, final android.view.ViewGroup.LayoutParams params) {
            try {
                windowManager.addView(view, params);
            } catch (final BadTokenException e) {
                e.getMessage();
                if (badTokenHandler != null) {
                    badTokenHandler.onBadToken(toast);
                }
            } catch (final Throwable e) {
            }
        }

        public void updateViewLayout(final View view, final android.view.ViewGroup.LayoutParams params) {
            windowManager.updateViewLayout(view, params);
        }

        public void removeView(final View view) {
            windowManager.removeView(view);
        }

        public void requestAppKeyboardShortcuts(final KeyboardShortcutsReceiver receiver, final int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public android.graphics.Region getCurrentImeTouchRegion() {
            return windowManager.getCurrentImeTouchRegion();
        }

    }
}
