/*
 * Shows a bottom-sheet dialog for starting a VPN connection and tracking its progress. show stores
 * the caller's options in companion fields and then creates the fragment, which reads them when
 * onCreateDialog inflates the binding and wires the close icon, auto-connect switch and connect
 * button. Connection state arrives through updateConnectState, which stores it and redraws the
 * status text and ConnectAnimator image once the views are bound. Reaching the connected state
 * unlocks the close icon and can dismiss the dialog after a short delay.
 */
package garvirix

import acr.browser.lightning.AppStrings
import acr.browser.lightning.BrowserApp
import acr.browser.lightning.StyleRes
import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.vpn.util.NetUtil
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.FragmentManager
import app.databinding.VpnBottomDialogBinding
import app.prefs.PrefStore
import app.util2.StringLookup
import base.BaseBottomDialog
import logging.Logger

class BottomVpnFragment : BaseBottomDialog() {
  companion object {
    /**
     * Kept in the companion, so every instance shares these values and a new fragment reads what
     * the last show call or state update stored.
     */
    private var proxyEnabled = false

    private var connectState = 0

    private var connectLocked = false

    private var dismissOnConnected = false

    /**
     * The options must be stored before fragment.show, because onCreateDialog reads them when it
     * binds the views.
     */
    fun show(
      manager: FragmentManager,
      proxy: Boolean,
      state: Int,
      locked: Boolean,
      dismiss: Boolean
    ): BottomVpnFragment {
      proxyEnabled = proxy
      connectState = state
      connectLocked = locked
      dismissOnConnected = dismiss
      val fragment = BottomVpnFragment()
      fragment.show(manager, "BottomGarviRixFragment")
      return fragment
    }
  }

  private var rootView: View? = null
  private var binding: VpnBottomDialogBinding? = null
  private var bindingReady = false
  private val logger = Logger.getLogger(BottomVpnFragment::class.java)

  private fun startConnectAction() {
    logger.log("connectAction")
    // A start, connect or stop already in progress makes a tap do nothing. An already started VPN
    // is also left alone, since only the not-started branch acts.
    if (V2RayConnectHelper.isVpnStopping() || V2RayConnectHelper.isVpnConnecting() || V2RayConnectHelper.isVpnStarting()) {
      logger.log("connectAction:ing")
      return
    } else if (!V2RayConnectHelper.isVpnStarted()) {
      // When another VPN transport is active, the host BrowserActivity is asked to prompt about
      // closing it instead of starting a second connection.
      if (NetUtil.hasVpnTransport()) {
        if (activity is BrowserActivity) {
          (activity as BrowserActivity).showCloseVpnPrompt()
        }
      } else {
        BrowserApp.getInstance().proxyVPNHelper.startVpnConnection()
      }
    }
  }

  /**
   * Called from onCreateDialog before the dialog exists, so every view access goes through the
   * nullable binding.
   */
  private fun bindViews() {
    // Lock dismiss if needed
    if (connectLocked) {
      binding?.garviRixDismissIcon?.visibility = View.INVISIBLE
      binding?.garviRixDismissIcon?.isEnabled = false
    } else {
      binding?.garviRixDismissIcon?.visibility = View.VISIBLE
      binding?.garviRixDismissIcon?.isEnabled = true
    }

    // Close button
    binding?.garviRixDismissIcon?.setOnClickListener(::onCloseClick)

    // Auto switch
    binding?.vpnAutoSwitch?.isChecked = PrefStore.UserPrefs.isVpnAuto()
    binding?.vpnAutoSwitch?.setOnCheckedChangeListener(::onAutoSwitchChanged)

    // Connect button
    binding?.connectLayout?.connectButton?.setOnClickListener(::onConnectButtonClick)

    // Set before the update below, so updateConnectState draws the stored state immediately
    // instead of posting it.
    bindingReady = true
    // Apply pending state if any
    updateConnectState(proxyEnabled, connectState)
  }

  private fun onCloseClick(v: View) {
    dismissAllowingStateLoss()
  }

  private fun onAutoSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
    PrefStore.UserPrefs.setVpnAuto(isChecked)
  }

  private fun onConnectButtonClick(v: View) {
    startConnectAction()
  }

  private fun refreshState() {
    updateConnectUi(connectState)
  }

  private fun dismissDelayed() {
    dismissAllowingStateLoss()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    binding = VpnBottomDialogBinding.inflate(LayoutInflater.from(context))
    rootView = binding?.root
    bindViews()
    return createInBottomDialog(rootView!!, StyleRes.dialogBottomSheet).apply {
      setCanceledOnTouchOutside(true)
      setCancelable(true)
    }
  }

  /**
   * Updates the VPN connect state and refreshes the UI once the views are bound.
   */
  fun updateConnectState(isProxy: Boolean, connectState: Int) {
    logger.log("connect_state=$connectState isProxy=$isProxy")
    proxyEnabled = isProxy
    // Reflect current state
    BottomVpnFragment.connectState = connectState
    if (bindingReady) {
      updateConnectUi(connectState)
    } else {
      // Ensure UI updates after binding is created
      dialog?.window?.decorView?.post {
        refreshState()
      }
    }
  }

  /**
   * States 1, 4 and 5 show the in-progress text and animation, 3 shows completion and 0 shows the
   * start prompt. Any other value leaves the UI unchanged.
   */
  private fun updateConnectUi(connectState: Int) {
    when (connectState) {
      1, 4, 5 -> {
        binding?.connectLayout?.connectStatusText?.text = StringLookup.getString(AppStrings.hint_connect_ing)
        binding?.let {
          ConnectAnimator.setConnecting(it)
        }
      }

      3 -> {
        binding?.connectLayout?.connectStatusText?.text = StringLookup.getString(AppStrings.hint_connect_complete)
        binding?.let {
          ConnectAnimator.setConnected(it)
        }
        // A locked dialog hid the close icon in bindViews, and a completed connection makes it
        // visible and clickable again.
        if (binding?.garviRixDismissIcon?.visibility == View.INVISIBLE) {
          binding?.garviRixDismissIcon?.visibility = View.VISIBLE
          binding?.garviRixDismissIcon?.isEnabled = true

        }
        if (dismissOnConnected) {
          // Posted on the root view with a 300 ms delay, so the completed state is visible briefly
          // before the dialog closes.
          binding?.root?.postDelayed({ dismissDelayed() }, 300)
        }
      }

      0 -> {
        binding?.connectLayout?.connectStatusText?.text = StringLookup.getString(AppStrings.hint_connect_start)
        binding?.let {
          ConnectAnimator.setIdle(it)
        }
      }
    }
  }
}
