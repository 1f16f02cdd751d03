/*
 * Integer-coded choice of showing the domain, URL or title in the search box.
 */
package acr.browser.lightning.browser.search

import preference.ValueCode

enum class SearchBoxDisplayChoice(override val value: Int) : ValueCode {
    DOMAIN(0), URL(1), TITLE(2)
}
