/*
 * Builds the option lists for bookmark-related menus, each as a fresh ArrayList of CommonListBean
 * taking a flag, an icon drawable id, a label and a numeric id. In every list the ids start at 1
 * and rise by one in menu order. Because the ids restart in each list, a selected id only has
 * meaning together with the list it came from. Lists whose first argument is false pass 0 for the
 * icon, while lists whose first argument is true supply a drawable for every item.
 */
package app.bookmark

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppStrings
import acr.browser.lightning.browser.history.bean.CommonListBean
import android.content.res.Resources

object BookmarkMenus {

/**
 * Two entries without icons: add bookmark (id 1) and add to favorites (id 2).
 */
fun getAddBookmarkOptions(resources: Resources): ArrayList<CommonListBean> {
    return arrayListOf(
        CommonListBean(
            false,
            0,
            resources.getString(AppStrings.action_add_bookmark),
            1
        ),
        CommonListBean(
            false,
            0,
            resources.getString(AppStrings.x_bookmark_add_bookmark_to_favorites),
            2
        )
    )
}

/**
 * Seven actions on a single bookmark, with ids 1 to 7. The new-tab and incognito rows use the same
 * icon, so only their label and id tell them apart.
 */
fun getBookmarkOptions(resources: Resources): ArrayList<CommonListBean> {
    return arrayListOf(
        CommonListBean(
            true,
            AppDrawables.ui_bookmark_icon_newpage_nor,
            resources.getString(AppStrings.dialog_open_new_tab),
            1
        ),
        CommonListBean(
            true,
            AppDrawables.ui_bookmark_icon_backgroundopen_nor,
            resources.getString(AppStrings.dialog_open_background_tab),
            2
        ),
        CommonListBean(
            true,
            AppDrawables.ui_bookmark_icon_newpage_nor,
            resources.getString(AppStrings.dialog_open_incognito_tab),
            3
        ),
        CommonListBean(
            true,
            AppDrawables.ui_bookmark_icon_enditor_nor,
            resources.getString(AppStrings.dialog_edit_bookmark),
            4
        ),
        CommonListBean(
            true,
            AppDrawables.ui_bookmark_icon_move_nor,
            resources.getString(AppStrings.dialog_move_bookmark),
            5
        ),
        CommonListBean(
            true,
            AppDrawables.ui_home_more_icon_share_nor,
            resources.getString(AppStrings.dialog_share),
            6
        ),
        CommonListBean(
            true,
            AppDrawables.ui_home_more_icon_delete_nor,
            resources.getString(AppStrings.dialog_remove_bookmark),
            7
        ),
    )
}

/**
 * Rename is id 1 and remove is id 2, which are the same ids as the first two bookmark actions
 * above.
 */
fun getFolderOptions(resources: Resources): ArrayList<CommonListBean> {
    return arrayListOf(
        CommonListBean(
            true,
            AppDrawables.ui_devicedownload_icon_editor_sel_black,
            resources.getString(AppStrings.dialog_rename_folder),
            1
        ),
        CommonListBean(
            true,
            AppDrawables.ui_home_more_icon_delete_nor,
            resources.getString(AppStrings.dialog_remove_folder),
            2
        ),
    )
}

/**
 * Management actions with ids 1 to 4: add bookmark, add folder, export and import.
 */
fun getBookmarkManageOptions(resources: Resources): ArrayList<CommonListBean> {
    return arrayListOf(
        CommonListBean(
            false,
            0,
            resources.getString(AppStrings.action_add_bookmark),
            1
        ),
        CommonListBean(
            false,
            0,
            resources.getString(AppStrings.x_bookmark_add_folder),
            2
        ),
        CommonListBean(
            false,
            0,
            resources.getString(AppStrings.export_bookmarks),
            3
        ),
        CommonListBean(
            false,
            0,
            resources.getString(AppStrings.import_backup),
            4
        )
    )
}
}
