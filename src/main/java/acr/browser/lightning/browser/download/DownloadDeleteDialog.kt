/*
 * Shows a delete confirmation whose message comes from the resource id in kind, with a toggle row
 * whose state is passed to the listener. Tapping the toggle only flips the in-memory flag and
 * swaps its icon. Nothing is reported until confirm, which calls the listener with the current
 * flag and then dismisses; cancel dismisses without calling it.
 */
package acr.browser.lightning.browser.download

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * @Description: 下载删除，文件选择对话框
 */
class DownloadDeleteDialog(context: Context, private val kind:Int) : Dialog(context) {

	/**
	 * Starts false for each new dialog instance and flips on every tap of the toggle row, so two
	 * taps return it to false.
	 */
	private var checked = false
	private var listener: DeleteConfirmListener? = null
	fun setListener(listener: DeleteConfirmListener) {
		this.listener = listener
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		setContentView(LayoutRes.dialog_download_delete_confirm)
		findViewById<TextView>(AppIds.download_confirm_dialog_message).setText(kind)
		findViewById<TextView>(AppIds.download_confirm_dialog_no).setOnClickListener(::onCancelClick)
		findViewById<TextView>(AppIds.download_confirm_dialog_ok).setOnClickListener(::onConfirmClick)
		findViewById<LinearLayout>(AppIds.delete_file_dialog_check_box).setOnClickListener(::onCheckBoxClick)
	}

	private fun onCancelClick(v: View) {
		dismiss()
	}

	private fun onConfirmClick(v: View) {
		// With no listener set, confirming only dismisses.
		listener?.onConfirm(checked)
		dismiss()
	}

	private fun onCheckBoxClick(v: View) {
		checked = !checked
		if (checked) {
			findViewById<ImageView>(AppIds.iv_delete_file_check_box).setImageResource(AppDrawables.ui_homeroutine_icon_select_sel_selected);
		} else {
			findViewById<ImageView>(AppIds.iv_delete_file_check_box).setImageResource(AppDrawables.ui_homeroutine_icon_select_sel);
		}
	}

	fun interface DeleteConfirmListener {
		fun onConfirm(data: Boolean)
	}
}
