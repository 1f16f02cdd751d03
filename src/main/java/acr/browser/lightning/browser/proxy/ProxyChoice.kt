package acr.browser.lightning.browser.proxy

import preference.ValueCode

/**
 * The proxy that should be or is currently used, stored by its value.
 */
enum class ProxyChoice(override val value: Int) : ValueCode {
    /**
     * Stored by value, so never renumber; value 2 is unassigned here.
     */
    NONE(0),
    ORBOT(1),
    MANUAL(3);
}
