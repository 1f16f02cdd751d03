/*
 * Bottom sheet for a detected video that shows its title, duration and the device's free space,
 * and lets the user rename it, copy its link or queue it for download. Callers go through show(),
 * which builds the fragment with its data. The rename screen returns through a launcher registered
 * at construction, and its title replaces the text shown. Download reads that displayed title
 * back. A Wi-Fi warning appears off Wi-Fi until the user hides it for good.
 */
package app.video.download

import acr.browser.lightning.AppStrings
import acr.browser.lightning.download.video.ipc.VideoDownloadIPCManager
import acr.browser.lightning.download.video.view.VideoDownloadRenameActivity
import acr.browser.lightning.player.VideoDataBean
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as IntentForResultContract
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import app.browser.tabs.BrowserTabView
import app.di.BrowserPresenter
import app.databinding.VideoBottomDialogBinding
import logging.Logger
import app.prefs.PrefStore.UserPrefs
import app.toast.ToastUtils
import base.BaseBottomDialog
import app.util2.IoUtils
import com.google.android.exoplayer2.ui.NetworkUtils
import format.FileSizeFormatter
import videodownload.DownloadUtils

class VideoBottomDialogFragment() : BaseBottomDialog() {
    private val logger: Logger = Logger.getLogger(VideoBottomDialogFragment::class.java)

    /**
     * Set only by the four-argument constructor; an instance built through the empty constructor
     * has none of these and is closed in onCreate before any is read.
     */
    private lateinit var context: Context
    private lateinit var presenter: BrowserPresenter
    private lateinit var tabModel: BrowserTabView
    private lateinit var videoDataBean: VideoDataBean
    private lateinit var binding: VideoBottomDialogBinding
    private lateinit var launcher: ActivityResultLauncher<Intent>


    constructor(
        context: Context,
        tabModel: BrowserTabView,
        presenter: BrowserPresenter,
        videoDataBean: VideoDataBean
    ) : this() {
        this.context = context
        this.tabModel = tabModel
        this.presenter = presenter
        this.videoDataBean = videoDataBean
        // Registering here, before the fragment is created, meets the androidx rule that result
        // launchers be registered before the STARTED state; the callback runs after the rename
        // screen closes.
        this.launcher = registerForActivityResult(IntentForResultContract()) { result ->
            onRenameResult(result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system after a rotation or restore, it came through the no-argument
        // constructor and has no video, so it closes instead of showing.
        if (savedInstanceState != null) { showsDialog = false; dismiss() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(context)
        binding = VideoBottomDialogBinding.inflate(layoutInflater)

        val dialog = createDialog(binding.root)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        binding.title.text = videoDataBean.title
        binding.size.text = getString(
            AppStrings.free_space,
            FileSizeFormatter.formatBytes(IoUtils.freeSpace())
        )

        if (TextUtils.isEmpty(videoDataBean.duration)) {
            binding.duration.setText(AppStrings.video_unknow_duration)
        } else {
            binding.duration.text = videoDataBean.duration
        }
        binding.cancel.setOnClickListener { onCancelClick(it) }

        // The warning shows only when the preference is still on and the device is not on Wi-Fi;
        // otherwise it keeps the visibility set in the layout.
        if (UserPrefs.isVideoDownloadWifiTips()) {
            if (!NetworkUtils.isWifiConnected(context)) {
                binding.wifiWarning.visibility = View.VISIBLE
            }
        }
        binding.hideWifi.setOnClickListener { onHideWifiWarning(it) }
        binding.rename.setOnClickListener { onRenameClick(it) }
        binding.copyLink.setOnClickListener { onCopyLinkClick(it) }
        binding.download.setOnClickListener { onDownloadClick(it) }
        return dialog
    }

    /**
     * Only an OK result changes the title, so a cancelled rename keeps the current text; with no
     * data or no Title extra, the title is set to null and shows empty.
     */
    private fun onRenameResult(result: ActivityResult) {

        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val d=data?.getStringExtra("Title")
            binding.title.text=d
        }
    }

    private fun onCancelClick(it: View) {
        dismiss()
    }

    private fun onHideWifiWarning(it: View) {
        // INVISIBLE keeps the warning's space in the sheet, and clearing the preference stops
        // later dialogs from showing it.
        binding.wifiWarning.visibility = View.INVISIBLE
        UserPrefs.setVideoDownloadWifiTips(false)
    }

    private fun onRenameClick(it: View) {
        val intent = Intent(context, VideoDownloadRenameActivity::class.java)
        // The current title, original or already renamed, goes out under the same Title key that
        // onRenameResult reads back.
        launcher.launch(intent.putExtra("Title", binding.title.text.toString()))
    }

    private fun onCopyLinkClick(it: View) {
        // The raw play URL is copied as a URI clip; if no clipboard service is returned, nothing
        // is copied.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newRawUri("Label", Uri.parse(videoDataBean.playUrl))
        clipboard?.setPrimaryClip(clip)
        val toast = ToastUtils.makeText(context, AppStrings.copied_clipboard, Toast.LENGTH_SHORT)
        toast.show()
    }

    private fun onDownloadClick(it: View) {
        val videoDownloadEntry = DownloadUtils.toVideoDownloadEntry(videoDataBean)
        // The displayed title overrides the one converted from the bean, so a rename made in this
        // sheet is what gets queued.
        videoDownloadEntry.title = binding.title.text.toString()
        val result = VideoDownloadIPCManager.startVideoDownload(videoDownloadEntry)
        // A null result counts as failure: the sheet stays open so the user can try again, and
        // only success closes it.
        if (result != null && result == true) {
            val toast = ToastUtils.makeText(
                context,
                "Successfully added download task",
                Toast.LENGTH_SHORT
            )
            toast.show()
            dismiss()
        } else {
            val toast = ToastUtils.makeText(context, "Failed to add download task", Toast.LENGTH_SHORT)
            toast.show()
        }

    }

    companion object {
        fun show(
            context: Context,
            manager: FragmentManager,
            tabModel: BrowserTabView,
            presenter: BrowserPresenter,
            videoDataBean: VideoDataBean
        ) {
            val dialogFragment =
                VideoBottomDialogFragment(context, tabModel, presenter, videoDataBean)
            dialogFragment.show(manager, "VideoBottomDialogFragment")
        }
    }
}
