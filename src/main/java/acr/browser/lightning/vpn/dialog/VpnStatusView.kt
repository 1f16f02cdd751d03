package acr.browser.lightning.vpn.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * One status row of the VPN sheet (connecting, proxied, failed, not proxied); bound by
 * VpnBottomDialogBinding, nothing drives it.
 */
class VpnStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs)
