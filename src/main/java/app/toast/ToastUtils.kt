/*
 * Builds toasts, then replaces the private context of the toast's view with a SafeToastContext
 * that wraps the caller's context and the toast.
 */
package app.toast

import android.content.Context
import android.widget.Toast

/**
 * Toasts whose window is added through [SafeToastContext], so a bad window token doesn't crash.
 */
object ToastUtils {
    @JvmStatic
    fun makeText(context: Context?, text: CharSequence?, duration: Int): Toast {
        val toast = Toast.makeText(context, text, duration)
        // When the toast has no view, nothing is replaced.
        toast.view?.let { setContext(it, SafeToastContext(context, toast)) }
        return toast
    }

    @JvmStatic
    fun makeText(context: Context?, resId: Int, duration: Int): Toast =
        makeText(context, context!!.resources.getText(resId), duration)

    @JvmStatic
    fun makeToast(context: Context?, text: CharSequence?, duration: Int): Toast =
        makeText(context, text, duration)

    private fun setContext(view: android.view.View, context: Context) {
        // Sets View's private mContext by reflection; if the field can't be found or set, the
        // error is swallowed and the toast keeps its original context.
        try {
            val field = android.view.View::class.java.getDeclaredField("mContext")
            field.isAccessible = true
            field.set(view, context)
        } catch (e: Throwable) {
        }
    }
}
