/*
 * Switches the VPN dialog's centre image between idle, connecting and connected looks. Every
 * public setter first cancels the animations in the single shared AnimatorSet, then sets the
 * image, alpha and visibility. Only the connecting state starts new animations.
 */
package garvirix

import acr.browser.lightning.AppDrawables
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import app.databinding.VpnBottomDialogBinding

object ConnectAnimator {

  /**
   * One set is shared by every binding passed in, so starting a state stops whatever any earlier
   * call left running.
   */
  private var animatorSet = AnimatorSet()

  private fun createPulseAnimator(
    prop: String,
    target: View,
    from: Float,
    to: Float
  ): ObjectAnimator =
    ObjectAnimator.ofFloat(target, prop, from, to).apply {
      repeatCount = ValueAnimator.INFINITE
      repeatMode = ValueAnimator.REVERSE
    }

  /**
   * Listeners are removed first so end and cancel trigger no callbacks, and the set is replaced
   * because a fresh AnimatorSet is needed for the next play chain.
   */
  private fun cancelAnimations() {
    animatorSet.removeAllListeners()
    animatorSet.end()
    animatorSet.cancel()
    animatorSet = AnimatorSet()
  }

  private fun setViewAlpha(
    target: View,
    alpha: Float
  ) {
    target.alpha = alpha
  }

  private fun applyIdleState(binding: VpnBottomDialogBinding) {
    binding.connectLayout.ivConnectCenter.setImageResource(AppDrawables.ui_homepage_img_light_nor)
    setViewAlpha(binding.connectLayout.ivConnectCenter, 1F)
    // Alpha is restored to 1 before hiding, so later states that show the view start from a known
    // alpha.
    binding.connectLayout.ivConnectCenter.visibility = View.GONE
  }

  private fun applyLoadingState(binding: VpnBottomDialogBinding) {
    // Alpha starts at 0 so the fade-in in setConnecting begins from invisible.
    setViewAlpha(binding.connectLayout.ivConnectCenter, 0F)
    binding.connectLayout.ivConnectCenter.setImageResource(AppDrawables.ui_homepage_img_loadinganimation_nor)
    binding.connectLayout.ivConnectCenter.visibility = View.VISIBLE
  }

  private fun applySuccessState(binding: VpnBottomDialogBinding) {
    setViewAlpha(binding.connectLayout.ivConnectCenter, 1F)
    binding.connectLayout.ivConnectCenter.setImageResource(AppDrawables.ui_homepage_img_linktosuccess_nor)
    binding.connectLayout.ivConnectCenter.visibility = View.VISIBLE
  }

  fun setIdle(mBinding: VpnBottomDialogBinding) {
    cancelAnimations()
    applyIdleState(mBinding)
  }

  fun setConnected(binding: VpnBottomDialogBinding) {
    cancelAnimations()
    applySuccessState(binding)
  }

  fun setConnecting(binding: VpnBottomDialogBinding) {
    cancelAnimations()
    applyLoadingState(binding)

    val fadeIn = ObjectAnimator.ofFloat(binding.connectLayout.ivConnectCenter, "alpha", 0F, 1F).apply {
      duration = 200
    }
    // The helper's REVERSE mode is overridden with RESTART and a linear interpolator, so the image
    // spins continuously from 0 to 360 degrees without easing or swinging back.
    val rotateAnimator = createPulseAnimator("rotation", binding.connectLayout.ivConnectCenter, 0F, 360F).apply {
      repeatMode = ValueAnimator.RESTART
      interpolator = LinearInterpolator()
    }
    animatorSet.play(rotateAnimator).with(fadeIn)
    // A duration set on an AnimatorSet applies to every child, so the 200 ms fade-in also
    // stretches to 800 ms, and each rotation cycle takes 800 ms.
    animatorSet.duration = 800L
    animatorSet.start()
  }
}
