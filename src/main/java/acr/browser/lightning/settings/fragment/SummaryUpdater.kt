/*
 * Holds one Preference and replaces its displayed summary with given text.
 */
package acr.browser.lightning.settings.fragment

import androidx.preference.Preference

class SummaryUpdater(private val preference: Preference) {

    fun updateSummary(text: String) {
        preference.summary = text
    }

}
