/*
 * A settings row that can show an icon, a title, a subtitle, a switch and a trailing image. Which
 * of these parts appear is read once from XML attributes in init and applied each time the row is
 * bound. The setters only store values, and the stored values reach the views on the next
 * onBindViewHolder. The checked field holds the switch state. Binding pushes it into the switch,
 * and the switch's change callback writes it back after notifying the listener.
 */
package acr.browser.lightning.settings.preference

import acr.browser.lightning.AppAttrs
import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStyleables
import acr.browser.lightning.LayoutRes

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

/**
 * defStyleRes is passed only to obtainStyledAttributes, not to the Preference superclass.
 */
class SuperPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = AppAttrs.preferenceStyle, defStyleRes: Int = 0)
    : Preference(context, attrs, defStyle) {

    /**
     * These view references are looked up again on every bind and stay null until the first bind.
     */
    private var iconImageView: ImageView? = null
    private var jump: ImageView? = null
    private var tv_title: TextView? = null
    private var sub_title: TextView? = null
    private var `switch`: SwitchCompat? = null
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * This field outlives recycled row views, so a rebound switch shows the last state the user
     * chose.
     */
    private var checked: Boolean = false
    private var longClickListener: View.OnLongClickListener? = null
    private var title: String? = null
    private var showIcon: Boolean = false
    private var iconResId: Int = 0
    private var subtitle: String? = null
    private var showSwitch: Boolean = false
    private var showJump: Boolean = false

    init {
        layoutResource = LayoutRes.preference_icon_title_layout
        // Attributes missing from XML fall back to null strings, false flags and a resource id of
        // 0.
        val styledAttrs = context.obtainStyledAttributes(attrs, AppStyleables.IconTitlePreference, defStyle,
                defStyleRes)
        title = styledAttrs.getString(AppStyleables.IconTitlePreference_settingTitle)
        showIcon = styledAttrs.getBoolean(AppStyleables.IconTitlePreference_showIcon, false)
        iconResId = styledAttrs.getResourceId(AppStyleables.IconTitlePreference_settingIcon, 0)
        subtitle = styledAttrs.getString(AppStyleables.IconTitlePreference_settingSubTitle)
        showSwitch = styledAttrs.getBoolean(AppStyleables.IconTitlePreference_showSwitch, false)
        showJump = styledAttrs.getBoolean(AppStyleables.IconTitlePreference_showJump, false)

        // The TypedArray must be recycled once all values have been copied into fields.
        styledAttrs.recycle()
    }

    /**
     * The external listener is called first, and then the new state is stored so the next bind
     * restores it.
     */
    private fun dispatchCheckedChanged(superPreference: SuperPreference, v: CompoundButton,
                                       isChecked: Boolean) {
        superPreference.checkedChangeListener?.onCheckedChanged(v, isChecked)
        superPreference.checked = isChecked
    }

    /**
     * This updates only the field, so the switch shows the new state after the next bind.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    fun setCheckedChangeListener(checkedChangeListener: CompoundButton.OnCheckedChangeListener) {
        this.checkedChangeListener = checkedChangeListener
    }

    fun setLongClickListener(longClickListener: View.OnLongClickListener) {
        this.longClickListener = longClickListener
    }

    fun setSettingTitle(title: String) {
        this.title = title
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // These casts throw if the layout lacks any of the five ids.
        iconImageView = holder.findViewById(AppIds.setting_icon) as ImageView
        tv_title = holder.findViewById(AppIds.setting_title) as TextView
        sub_title = holder.findViewById(AppIds.setting_sub_title) as TextView
        `switch` = holder.findViewById(AppIds.setting_switch) as SwitchCompat
        jump = holder.findViewById(AppIds.setting_jump) as ImageView

        // The listener is detached before isChecked is restored, so binding a recycled view does
        // not report a change the user never made.
        `switch`!!.setOnCheckedChangeListener(null)
        `switch`!!.isChecked = this.checked
        `switch`!!.setOnCheckedChangeListener { buttonView, isChecked -> dispatchCheckedChanged(this, buttonView, isChecked) }
        // The long-click listener is attached to the icon only, and a null listener leaves the
        // icon without one.
        iconImageView!!.setOnLongClickListener(longClickListener)
        // When showIcon is true, settingIcon must be set, because resource id 0 is not a valid
        // drawable.
        if (showIcon) {
            iconImageView!!.visibility = View.VISIBLE
            iconImageView!!.setImageDrawable(context.getDrawable(iconResId))
            iconImageView!!.setImageDrawable(ResourcesCompat.getDrawable(context.resources, iconResId, null))
        } else {
            iconImageView!!.visibility = View.GONE
        }
        // isEmpty treats both null and "" as empty, so either one hides the subtitle.
        if (!TextUtils.isEmpty(subtitle)) {
            sub_title!!.visibility = View.VISIBLE
            sub_title!!.text = subtitle
        } else {
            sub_title!!.visibility = View.GONE
        }
        if (showSwitch) {
            `switch`!!.visibility = View.VISIBLE
        } else {
            `switch`!!.visibility = View.GONE
        }
        if (showJump) {
            jump!!.visibility = View.VISIBLE
        } else {
            jump!!.visibility = View.GONE
        }

        // A null title shows as empty text.
        tv_title!!.text = title

    }
}
