package acr.browser.lightning.settings.fragment

import acr.browser.lightning.settings.preference.SuperPreference
import android.os.Bundle
import androidx.annotation.XmlRes
import androidx.preference.PreferenceFragmentCompat

/**
 * The base of the settings screens: loads the screen's preference XML and wires its switch rows.
 */
abstract class AbstractSettingsFragment : PreferenceFragmentCompat() {

    /**
     * The XML resource holding this screen's preferences.
     */
    @XmlRes
    protected abstract fun providePreferencesXmlResource(): Int

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(providePreferencesXmlResource())
    }

    /**
     * Shows [isChecked] on the row of [preferenceKey] and hands each change of its switch to
     * [onCheckChange].
     */
    protected fun superTogglePreference(
        preferenceKey: String,
        isChecked: Boolean,
        onCheckChange: (Boolean) -> Unit
    ): SuperPreference = findPreference<SuperPreference>(preferenceKey)!!.apply {
        setChecked(isChecked)
        setCheckedChangeListener { _, checked -> onCheckChange(checked) }
    }
}
