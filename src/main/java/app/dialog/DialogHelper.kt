/*
 * Builds and shows dialogs for an Activity: confirm prompts, radio-group sort pickers, item lists,
 * single-choice lists, message prompts, text input and caller-configured builders. Each method
 * inflates or configures a view, connects its listeners to a caller callback or to DialogItem
 * click actions, and shows the dialog. The builder-based methods then pass the shown dialog to
 * applyDialogSize to cap its width. No state is kept between calls; every dialog lives only in its
 * own listeners' closures.
 */
package app.dialog

import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import acr.browser.lightning.DimenRes
import acr.browser.lightning.LayoutRes
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picker.ItemListAdapter
import app.util.ContextUtils

/**
 * Callback that receives the text from showTextInputDialog's field when the positive button is
 * pressed.
 */
typealias DialogUrl = (String) -> Unit

object DialogHelper {

    @JvmStatic
    fun showDeleteConfirmDialog(
        activity: Activity,
        title: String,
        checkListener: (Boolean) -> Unit
    ) {
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        val inflate = LayoutInflater.from(activity)
            .inflate(LayoutRes.dialog_video_list_delete_confirm, null)
        inflate.findViewById<TextView>(AppIds.download_confirm_dialog_title).text = title
        val create =
            AlertDialog.Builder(activity)
                .setView(inflate)
                .create()
        val deleteOk = inflate.findViewById<TextView>(AppIds.download_confirm_dialog_ok)
        // Each button reports its choice first and then dismisses; closing by back or an outside
        // tap calls checkListener with nothing.
        deleteOk.setOnClickListener {
            checkListener.invoke(true)
            create.dismiss()
        }
        val deleteNo = inflate.findViewById<TextView>(AppIds.download_confirm_dialog_no)
        deleteNo.setOnClickListener {
            checkListener.invoke(false)
            create.dismiss()
        }
        // A transparent window background leaves only the inflated layout's own drawing visible,
        // without the default dialog background.
        create.window?.setBackgroundDrawableResource(android.R.color.transparent)
        create.show()
    }

    @JvmStatic
    fun showVideoSortDialog(
        activity: Activity,
        sortType: Int,
        checkListener: (Int) -> Unit
    ) {
        val sortDialog = AlertDialog.Builder(activity)
        val sortDialogLayout =
            LayoutInflater.from(activity)
                .inflate(LayoutRes.dialog_video_list_sort_type, null)
        sortDialog.setView(sortDialogLayout)
        val create = sortDialog.create()
        val rgSortType = sortDialogLayout.findViewById<RadioGroup>(AppIds.rg_sort_type)
        // Preselects the button for sortType before the listener is attached, so this initial
        // check does not fire checkListener; a sortType outside 0..3 leaves nothing checked.
        when (sortType) {
            0 -> rgSortType.check(AppIds.rb_type_0)
            1 -> rgSortType.check(AppIds.rb_type_1)
            2 -> rgSortType.check(AppIds.rb_type_2)
            3 -> rgSortType.check(AppIds.rb_type_3)
        }
        // Maps the checked id back to its index, for example rb_type_2 gives 2, and then
        // dismisses; an id outside the four still dismisses without a callback.
        rgSortType.setOnCheckedChangeListener { _, i ->
            if (i == AppIds.rb_type_0) {
                checkListener.invoke(0)
            } else if (i == AppIds.rb_type_1) {
                checkListener.invoke(1)
            } else if (i == AppIds.rb_type_2) {
                checkListener.invoke(2)
            } else if (i == AppIds.rb_type_3) {
                checkListener.invoke(3)
            }
            create.dismiss()
        }
        create.window?.setBackgroundDrawableResource(android.R.color.transparent)
        create.show()
    }

    @JvmStatic
    fun showSortDialog(activity: Activity, sortType: Int, checkListener: (Int) -> Unit) {
        val inflate = LayoutInflater.from(activity).inflate(LayoutRes.dialog_list_sort_type, null)
        val create = AlertDialog.Builder(activity).setView(inflate).create()
        val rgSortType = inflate.findViewById<RadioGroup>(AppIds.rg_sort_type)
        // Same preselection as showVideoSortDialog but over six buttons, so sortType 4 or 5 is
        // also shown; anything outside 0..5 checks nothing.
        when (sortType) {
            0 -> rgSortType.check(AppIds.rb_type_0)
            1 -> rgSortType.check(AppIds.rb_type_1)
            2 -> rgSortType.check(AppIds.rb_type_2)
            3 -> rgSortType.check(AppIds.rb_type_3)
            4 -> rgSortType.check(AppIds.rb_type_4)
            5 -> rgSortType.check(AppIds.rb_type_5)
        }
        // Each of the six ids reports its index before the dialog closes; an unmatched id only
        // dismisses.
        rgSortType.setOnCheckedChangeListener { _, i ->
            when (i) {
                AppIds.rb_type_0 -> checkListener(0)
                AppIds.rb_type_1 -> checkListener(1)
                AppIds.rb_type_2 -> checkListener(2)
                AppIds.rb_type_3 -> checkListener(3)
                AppIds.rb_type_4 -> checkListener(4)
                AppIds.rb_type_5 -> checkListener(5)
            }
            create.dismiss()
        }
        create.window?.setBackgroundDrawableResource(android.R.color.transparent)
        create.show()
    }

    /**
     * Uses the same layout and flow as showDeleteConfirmDialog: OK reports true, No reports false,
     * and each then dismisses.
     */
    @JvmStatic
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        checkCallback: (Boolean) -> Unit
    ) {
        val inflate = LayoutInflater.from(activity)
            .inflate(LayoutRes.dialog_video_list_delete_confirm, null)
        inflate.findViewById<TextView>(AppIds.download_confirm_dialog_title).text = title
        val create =
            AlertDialog.Builder(activity)
                .setView(inflate)
                .create()
        val deleteOk = inflate.findViewById<TextView>(AppIds.download_confirm_dialog_ok)
        deleteOk.setOnClickListener {
            checkCallback.invoke(true)
            create.dismiss()
        }
        val deleteNo = inflate.findViewById<TextView>(AppIds.download_confirm_dialog_no)
        deleteNo.setOnClickListener {
            checkCallback.invoke(false)
            create.dismiss()
        }
        create.window?.setBackgroundDrawableResource(android.R.color.transparent)
        create.show()
    }

    /**
     * Width is the smaller of dialog_max_size and the screen width minus dialog_padding on both
     * sides, and height wraps content. For example, a 600px max with 24px padding on a 1080px
     * screen gives min(600, 1032) = 600, while on a 480px screen it gives 432.
     */
    @JvmStatic
    fun applyDialogSize(context: Context, dialog: Dialog) {
        val maxSize = context.resources.getDimensionPixelSize(DimenRes.dialog_max_size)
        val dpMargin = context.resources.getDimensionPixelSize(DimenRes.dialog_padding)
        val fixSize = ContextUtils.getScreenWidth(context) - dpMargin * 2
        val size = maxSize.coerceAtMost(fixSize)
        dialog.window?.setLayout(size, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @JvmStatic
    fun showListDialog(
        activity: Activity,
        title: String?,
        vararg items: DialogItem,
    ) {
        val builder = AlertDialog.Builder(activity)

        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(LayoutRes.list_dialog, null)
        val dialogTitle = dialogView.findViewById<TextView>(AppIds.dialog_title)
        val dialogList = dialogView.findViewById<RecyclerView>(AppIds.dialog_list)
        // Only items whose isSelected() is true are listed, so a false selected flag hides an item
        // here rather than marking it.
        val iteralList = items.filterTo(mutableListOf(), { it.isSelected() })

        // The adapter shows each row by resolving the item's title string resource against the
        // activity.
        val listAdapter = ItemListAdapter(iteralList, { item ->
            activity.getString(item.title)
        })

        // A null or empty title leaves whatever text the layout's title view already has.
        title?.takeIf { it.isNotEmpty() }?.let {
            dialogTitle.text = title
        }

        dialogList.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = listAdapter
            it.setHasFixedSize(true)
        }

        builder.setView(dialogView)

        // Show returns the dialog that the click listener below dismisses; a row tap runs that
        // item's action and then closes the dialog.
        val result = builder.show()
        applyDialogSize(builder.context, result)

        listAdapter.setOnItemClickListener { selection ->
            selection.invokeClick()
            result.dismiss()
        }
    }

    /**
     * Unlike showListDialog, this lists every item and uses isSelected() only to choose the
     * preselected row.
     */
    fun showSingleChoiceDialog(activity: Activity, titleResId: Int, vararg items: DialogItem) {
        val builder = AlertDialog.Builder(activity)

        builder.setTitle(titleResId)

        val titles = items.map { activity.getString(it.title) }
            .toTypedArray()

        // indexOfFirst gives -1 when no item is selected, which AlertDialog treats as no
        // preselection; if several are selected, only the first is checked.
        val selectedIndex = items.indexOfFirst { selectionItem -> selectionItem.isSelected() }
        // A tap runs that item's action at once but leaves the dialog open; the OK button with a
        // null listener simply closes it.
        builder.setSingleChoiceItems(titles, selectedIndex) { _, pos ->
            items[pos].invokeClick()
        }
        builder.setPositiveButton(activity.getString(AppStrings.action_ok), null)

        val result = builder.show()
        applyDialogSize(builder.context, result)
    }

    @JvmStatic
    fun showMessageDialog(
        activity: Activity,
        titleResId: Int,
        messageResId: Int,
        messageArguments: Array<Any>? = null,
        positiveButton: DialogItem,
        negativeButton: DialogItem,
        onCancel: () -> Unit,
    ) {
        // With arguments the message is formatted through getString(id, args), and with null it is
        // the plain string.
        val text =
            messageArguments?.let { activity.getString(messageResId, *it) }
                ?: activity.getString(messageResId)

        val builder = AlertDialog.Builder(activity)
        builder.apply {
            setTitle(titleResId)
            setMessage(text)
            // onCancel runs for a back press or an outside tap, not for the two buttons, whose
            // clicks run their DialogItem actions and dismiss.
            setOnCancelListener { onCancel() }
            setPositiveButton(positiveButton.title) { _, _ -> positiveButton.invokeClick() }
            setNegativeButton(negativeButton.title) { _, _ -> negativeButton.invokeClick() }
        }
        val dialog = builder.show()
        applyDialogSize(builder.context, dialog)
    }

    @JvmStatic
    fun showListDialogById(activity: Activity, @StringRes titleResId: Int, vararg items: DialogItem) {
        val title = activity.getString(titleResId)
        showListDialog(activity, title, *items)
    }

    /**
     * Does nothing when activity is null; otherwise block configures the builder before it is
     * shown and sized.
     */
    fun showCustomDialog(activity: Activity?, block: (AlertDialog.Builder, Activity) -> Unit) {
        activity?.let { nonNullContext ->
            val builder = AlertDialog.Builder(nonNullContext)
            block.invoke(builder, nonNullContext)
            builder.show().also {
                applyDialogSize(builder.context, it)
            }
        }
    }

    @JvmStatic
    fun showTextInputDialog(
        activity: Activity,
        @StringRes title: Int,
        @StringRes hint: Int,
        defaultValue: String?,
        @StringRes positiveButton: Int,
        textInputListener: DialogUrl
    ) {
        // The field is prefilled only when defaultValue is non-null. The listener reads the text
        // at click time, so it gets whatever the user typed. With no negative button, closing by
        // back or an outside tap sends no callback.
        val view = LayoutInflater.from(activity).inflate(LayoutRes.dialog_edit_text, null)
        val editText = view.findViewById<EditText>(AppIds.dialog_edit_text)
        editText.setHint(hint)
        defaultValue?.let {
            editText.setText(defaultValue)
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(positiveButton) { _, _ ->
                textInputListener.invoke(editText.text.toString())
            }
        val dialog = builder.show()
        applyDialogSize(builder.context, dialog)
    }
}
