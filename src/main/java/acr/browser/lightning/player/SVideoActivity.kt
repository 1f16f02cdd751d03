/*
 * Hosts a full-screen video page: it adds a PageGroupFragment to the container and ties the
 * fragment's playback to the activity's pause and resume. It keeps the screen awake only while the
 * activity is resumed. Device rotation reported by OrientationController becomes a requested
 * orientation unless setOrientationLocked(true) has been called, while setOrientation lets a
 * caller request one directly. Every such orientation change reapplies the fullscreen flag on the
 * root layout.
 */
package acr.browser.lightning.player

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.player.base.PageGroupFragment
import acr.browser.lightning.vpn.BaseFragmentActivity
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import helper.ActivityExitHelper
import tracker.PlayerTracker

class SVideoActivity : BaseFragmentActivity() {

    private var videoFragment: PageGroupFragment? = null
    private var rootLayout: FrameLayout? = null
    private var orientationListener: OrientationController? = null

    // When set, device rotation no longer changes the requested orientation
    private var orientationLocked = false

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_svideo)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the rotation callbacks once the activity is destroyed.
        orientationListener?.disable()
    }

    override fun onPause() {
        super.onPause()
        videoFragment?.pauseVideo()
        // The exit helper runs only when the activity is going away for good, not on an ordinary
        // pause such as moving to the background.
        if (isFinishing) ActivityExitHelper.onActivityFinishing()
        // Paired with keepScreenOn in onResume, so the screen is held awake only between resume
        // and pause.
        allowScreenOff()
    }

    override fun onResume() {
        super.onResume()
        videoFragment?.resumeVideo()

        keepScreenOn()
    }

    private fun keepScreenOn() {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun allowScreenOff() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun initViews() {
        rootLayout = findViewById(AppIds.rootView)
        rootLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        videoFragment = PageGroupFragment().apply {
            // A click reported by the fragment closes the whole activity.
            setClickListener { finish() }
        }

        // The fragment was assigned just above, so the non-null assertion holds here.
        supportFragmentManager.beginTransaction()
            .add(AppIds.svideo_container, videoFragment!!)
            .commit()

        // Example mapping: 90 degrees requests reverse landscape and 270 requests landscape. Any
        // other value leaves the requested orientation as it is, but still reapplies the
        // fullscreen flag.
        orientationListener = OrientationController(this) { degree ->
            if (!orientationLocked) {
                when (degree) {
                    90 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    270 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    180 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                rootLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }

        PlayerTracker.onPlayerOpened()
    }

    fun setOrientation(orientation: Int) {
        // Applies even when orientationLocked is true, so a caller can set an orientation while
        // automatic rotation is locked.
        requestedOrientation = orientation
        rootLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    fun setOrientationLocked(locked: Boolean) {
        orientationLocked = locked
    }

}
