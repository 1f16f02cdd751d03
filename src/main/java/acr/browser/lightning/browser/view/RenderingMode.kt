/*
 * Lists page rendering modes, each with the integer value it exposes through ValueCode.
 */
package acr.browser.lightning.browser.view

import preference.ValueCode

enum class RenderingMode(override val value: Int) : ValueCode {
    NORMAL(0),
    INVERTED(1),
    GRAYSCALE(2),
    INVERTED_GRAYSCALE(3),
    INCREASE_CONTRAST(4);
}
