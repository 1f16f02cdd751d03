package app.di2

import acr.browser.lightning.browser.BrowserActivity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity

/**
 * The browser screen's injection graph: built per activity from the screen's own views and
 * intent, on top of the application graph.
 */
interface ActivityComponent {

    interface Builder {
        fun activity(activity: FragmentActivity): Builder
        fun frameLayout(frameLayout: FrameLayout): Builder
        fun linearLayout(linearLayout: LinearLayout): Builder
        fun view(view: View): Builder
        fun intent(intent: Intent): Builder
        fun privateMode(privateMode: Boolean): Builder
        fun build(): ActivityComponent
    }

    fun inject(activity: BrowserActivity)
}
