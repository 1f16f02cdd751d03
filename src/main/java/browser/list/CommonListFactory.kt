/*
 * Builds the option lists shown in CommonListDialog as ArrayLists, which is the serializable list
 * type the dialog reads back from its bundle. Each entry holds a flag, a drawable id, a localized
 * label and a number that identifies the option.
 */
package browser.list

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppStrings
import acr.browser.lightning.browser.history.bean.CommonListBean
import android.content.res.Resources


/**
 * The option numbers overlap between lists, so a caller must know which list it showed to read a
 * tapped option.
 */
object CommonListFactory {

/**
 * History item options are numbered 1 (add bookmark) and 2 (delete).
 */
fun historyItemOptions(resources: Resources) = ArrayList(
    arrayOf(
        CommonListBean(true,
            AppDrawables.ui_browsinghistory_icon_bookmark_sel,
            resources.getString(AppStrings.history_operate_add_bookmark),
            1),
        CommonListBean(true,
            AppDrawables.ui_browsinghistory_icon_bigdelete_sel,
            resources.getString(AppStrings.history_operate_delete),
            2),
    ).asList()
)

/**
 * Download item options are numbered 1 (share), 2 (rename), 3 (open source page) and 4 (delete).
 */
fun downloadItemOptions(resources: Resources) = ArrayList(
    arrayOf(
        CommonListBean(true,
            AppDrawables.ui_home_more_icon_share_nor,
            resources.getString(AppStrings.download_share),
            1),
        CommonListBean(true,
            AppDrawables.ui_devicedownload_icon_editor_sel_black,
            resources.getString(AppStrings.download_rename),
            2),
        CommonListBean(true,
            AppDrawables.ui_devicedownload_icon_newpage_sel,
            resources.getString(AppStrings.download_open_source_page),
            3),
        CommonListBean(true,
            AppDrawables.ui_home_more_icon_delete_nor,
            resources.getString(AppStrings.download_delete),
            4),
    ).asList()
)

/**
 * The sort menu continues from 5 (delete all) to 6 (sort), and both entries pass false as the
 * flag.
 */
fun downloadSortOptions(resources: Resources) = ArrayList(
    arrayOf(
        CommonListBean(false,
            AppDrawables.ui_browsinghistory_icon_bookmark_sel,
            resources.getString(AppStrings.download_delete_all),
            5),
        CommonListBean(false,
            AppDrawables.ui_browsinghistory_icon_bigdelete_sel,
            resources.getString(AppStrings.download_sort),
            6),
    ).asList()
)

/**
 * Clear-history ranges are numbered 1 to 4, from last hour to whole time, and each passes 0 as the
 * drawable id.
 */
fun historyClearOptions(resources: Resources) = ArrayList(
    arrayOf(
        CommonListBean(false,
            0,
            resources.getString(AppStrings.history_clear_last_hour),
            1),
        CommonListBean(false,
            0,
            resources.getString(AppStrings.history_clear_today),
            2),
        CommonListBean(false,
            0,
            resources.getString(AppStrings.history_clear_last_week),
            3),
        CommonListBean(false,
            0,
            resources.getString(AppStrings.history_clear_whole_time),
            4),
    ).asList()
)
}
