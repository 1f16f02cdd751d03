/*
 * Floating view that inflates an icon and a text line and shows the current sniffing or download
 * state. updateState swaps in the animated SniffAnimDrawable only for SUNIFFING and a static icon
 * for every other state, stopping the animation on each of those. Attaching to the window restarts
 * the animation only in SUNIFFING, and detaching always stops it. Calls that repeat the current
 * state are ignored unless force is true, so the DOWNLOADING percentage is refreshed only on a
 * state change or a forced call.
 */
package acr.browser.lightning.download.video.sniff

import acr.browser.lightning.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

class SniffFloatView : FloatRootView {

    var state  = SniffState.SUNIFFING
        private set

    private val iconView: ImageView
    private val textView: TextView
    private var animDrawable: SniffAnimDrawable

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.common_sniffer_view, this)
        iconView = findViewById(R.id.iv_icon)
        textView = findViewById(R.id.tv_text)
        animDrawable = SniffAnimDrawable(context)

        // Forced because state already equals SUNIFFING, which would otherwise return early and
        // leave the icon and text unset.
        updateState(state, 0, true)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // Always reports the touch as consumed, after letting the superclass handle it.
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (state == SniffState.SUNIFFING) {
            animDrawable.start()
        }
    }

    override fun onDetachedFromWindow() {
        animDrawable.stop()
        super.onDetachedFromWindow()
    }

    fun updateState(state: SniffState, progress: Int, force: Boolean) {
        // Skips the work when the state is unchanged; progress alone does not count as a change.
        if (!force && this.state == state) {
            return
        }
        this.state = state
        when(state) {
            SniffState.SUNIFFING -> {
                iconView.setImageDrawable(animDrawable)
                animDrawable.start()
                textView.setText(R.string.sniffing_common)
            }

            SniffState.SNIFFING_COMPLETED -> {
                animDrawable.stop()
                iconView.setImageResource(R.drawable.ui_home_icon_bedownloading_nor)
                textView.setText(R.string.sniffing_completed)
            }

            SniffState.SNIFFING_FAILED -> {
                animDrawable.stop()
                iconView.setImageResource(R.drawable.ui_home_icon_refresh_nor)
                textView.setText(R.string.sniffing_failed)
            }

            SniffState.DOWNLOADING -> {
                animDrawable.stop()
                iconView.setImageResource(R.drawable.ui_home_icon_bedownloading_nor)
                // Clamps only the lower end: -5 is shown as "0%", while values above 100 pass
                // through unchanged.
                val percentProg = if (progress>0) progress else 0
                textView.setText(context.getString(R.string.sniffing_downloading, "$percentProg%"))
            }

            SniffState.DOWNLOAD_COMPLETED -> {
                animDrawable.stop()
                iconView.setImageResource(R.drawable.ui_home_icon_downloadsuccessfully_nor)
                textView.setText(R.string.sniffing_download_completed)
            }

            SniffState.DOWNLOAD_FAILED -> {
                animDrawable.stop()
                iconView.setImageResource(R.drawable.ui_home_icon_downloadfailure_nor)
                textView.setText(R.string.sniffing_download_failed)
            }
        }
    }

}
