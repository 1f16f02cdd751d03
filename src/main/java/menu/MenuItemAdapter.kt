package menu

import acr.browser.lightning.R
import acr.browser.lightning.browser.menu.MenuSelection
import android.view.MenuItem

/**
 * Maps an options menu item to what it selects, or null for items of other menus.
 */
class MenuItemAdapter {
    fun adaptMenuItem(menuItem: MenuItem): MenuSelection? = when (menuItem.itemId) {
        android.R.id.home -> MenuSelection.BACK
        R.id.action_share -> MenuSelection.SHARE
        R.id.action_copy -> MenuSelection.COPY_LINK
        R.id.action_add_to_homescreen -> MenuSelection.ADD_TO_HOME
        R.id.action_add_bookmark -> MenuSelection.ADD_BOOKMARK
        else -> null
    }
}
