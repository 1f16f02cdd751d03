/*
 * Shows a full-screen dialog fragment built from ForbiddenDialogBinding that the user cannot
 * cancel. Its only exit is the action text, which dismisses the fragment and then calls
 * AppBootstrap.exitProcess.
 */
package app.dialog

import acr.browser.lightning.StyleRes
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.crash.AppBootstrap
import app.databinding.ForbiddenDialogBinding

class FullscreenDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(): FullscreenDialogFragment {
            val args = Bundle()

            val fragment = FullscreenDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView; setupDialog runs from onViewCreated so the binding already exists
     * when its click listener is attached.
     */
    private lateinit var mBinding: ForbiddenDialogBinding

    private fun setupDialog() {
        // Neither back presses nor outside taps can close the dialog, which leaves the action text
        // as the only way out.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        mBinding.actionText.setOnClickListener {
            dismiss()
            AppBootstrap.exitProcess()
        }
    }

    override fun getTheme(): Int {
        return StyleRes.FullscreenNoTitleDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = ForbiddenDialogBinding.inflate(inflater)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialog()
    }
}
