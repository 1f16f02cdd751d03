/*
 * Shows a tab switcher: a vertical list of tab previews built from tabViewStates, a bottom
 * TabLayout with a normal and a private entry, and buttons to add a tab or close all. The host
 * fills the list through setTabViewStates and registers a ViewScreenListener, and the fragment
 * forwards taps, swipes and close-all requests to it. Removing a row, by swipe or by its menu
 * button, drops the state from the list, notifies the adapter and the listener, then slides in a
 * notice that slides out two seconds later. noticeLength is measured in a posted runnable after
 * view setup and must be set before showNotice or hideNotice reads it.
 */
package acr.browser.lightning.browser.viewscreen

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.tabs.TabViewState
import browser.dpToPx
import acr.browser.lightning.AppIds
import acr.browser.lightning.AttrRes
import acr.browser.lightning.LayoutRes
import com.google.android.material.tabs.TabLayout
import io.reactivex.rxjava3.core.Completable
import kotlin.properties.Delegates
import tabs.TabSpacingDecoration
import theme.ThemeUtils.getColor
import theme.ThemeUtils.getDrawable

class ViewScreenFragment : Fragment() {
    /**
     * Width of the notice in pixels, set once from the posted runnable in onViewCreated; the
     * notNull delegate throws IllegalStateException if it is read before then.
     */
    private var noticeLength: Int by Delegates.notNull()
    private lateinit var contentView: ViewGroup
    private lateinit var bottomTabLayout: TabLayout
    private lateinit var adapter: ViewScreenAdapter
    private var listener: ViewScreenListener? = null
    /**
     * Passed to the adapter and to TabSpacingDecoration, so setTabViewStates refills it in place
     * and never reassigns it.
     */
    private val tabViewStates: MutableList<TabViewState> = ArrayList()

    // Items can be dragged right and swiped left or right to close them
    private val swipeCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.RIGHT,
        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    ) {
        // Returning false means a drag never reorders rows, so list order always matches the
        // host's tab order.
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The adapter position is the index into tabViewStates, which removeTabAt also hands
            // to the listener.
            val position = viewHolder.bindingAdapterPosition
            removeTabAt(position)
        }
    }

    /**
     * Reads the "do_not_ask" flag from the "tab_manager" preferences; when it is true, tabs close
     * at once, otherwise only after the dialog reports onCloseAll.
     */
    private fun confirmCloseAll() {
        val sp = requireContext().getSharedPreferences("tab_manager", Context.MODE_PRIVATE)
        val checked = sp.getBoolean("do_not_ask", false)

        // Once the listener's completable completes, a new foreground tab is opened. If the
        // listener or its completable is null, nothing happens.
        fun onCloseAll() {
            listener?.getCloseAllCompletable()?.subscribe {
                listener?.addNewTab(true)
            }
        }
        if (checked) {
            onCloseAll()
            return
        }
        val dialog = CloseAllTabDialog(requireContext())
        dialog.setListener(object : CloseAllTabDialog.OnCloseAllListener {
            override fun onCloseAll() {
                // The dialog is dismissed only after the close-all completable completes, not at
                // the moment of the tap.
                listener?.getCloseAllCompletable()?.subscribe {
                    listener?.addNewTab(true)
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
    }

    /**
     * The margin is width minus the animated value. With width 1080 and noticeLength 400 the value
     * ends at 1080 - 340 = 740, so the margin ends at 340 and the notice is centred.
     */
    private fun showNotice() {
        val rlNotice = contentView.findViewById<RelativeLayout>(AppIds.rl_notice)
        val animator = ValueAnimator.ofInt(
            contentView.width - (contentView.width - noticeLength) / 2
        )
        // Makes the notice visible when the slide starts and schedules hideNotice once it ends.
        animator.addListener(ShowNoticeListener(rlNotice, this@ViewScreenFragment))
        animator.addUpdateListener(AnimatorUpdateListener { animation ->
            val lp = rlNotice.layoutParams as RelativeLayout.LayoutParams
            lp.leftMargin =
                contentView.width - (animation.animatedValue as Int)
            rlNotice.layoutParams = lp
        })
        animator.duration = 200
        animator.start()
    }

    /**
     * Slides the notice from its centred margin to the right edge. With width 1080 and
     * noticeLength 400 the margin goes from 340 to 1080 in 100 ms, half the time of the slide-in.
     */
    private fun hideNotice() {
        val rlNotice = contentView.findViewById<RelativeLayout>(AppIds.rl_notice)
        val animator = ValueAnimator.ofInt(
            (contentView.width - noticeLength) / 2,
            contentView.width
        )
        // At the end the notice is set INVISIBLE, not GONE, so it keeps its place in the layout
        // for the next showNotice.
        animator.addListener(HideNoticeListener(rlNotice))
        animator.addUpdateListener(AnimatorUpdateListener { animation ->
            val lp = rlNotice.layoutParams as RelativeLayout.LayoutParams
            lp.leftMargin = animation.animatedValue as Int
            rlNotice.layoutParams = lp
        })
        animator.duration = 100
        animator.start()
    }

    private fun initButtons() {
        // The add button opens a foreground tab. The delete-all button goes through the preference
        // check and dialog in confirmCloseAll.
        contentView.findViewById<ImageView>(AppIds.iv_add_new_tab).setOnClickListener {
            listener?.addNewTab(true)
        }

        contentView.findViewById<ImageView>(AppIds.iv_delete_all_tab).setOnClickListener {
            confirmCloseAll()
        }
    }

    @Suppress("DEPRECATION")
    private fun initBottomTabs() {
        // Both entries inflate the same item layout and differ only in icon, title colour and
        // click target. Clicks are set on the custom views, so each entry calls the listener
        // directly.
        bottomTabLayout = contentView.findViewById(AppIds.bottom_tab_layout)
        val tabNormal = bottomTabLayout.newTab()
        var view = View.inflate(context,LayoutRes.view_screen_tab_item, null)
        // The title colour is set only while the fragment has a context with resources.
        if (context?.resources != null) {
            view.findViewById<TextView>(AppIds.tv_title)
                .setTextColor(getColor(requireContext(), AttrRes.colorViewScreenTabDefault))
        }
        view.findViewById<ImageView>(AppIds.iv_icon).setImageDrawable(
                getDrawable(
                    requireContext(),
                    AttrRes.iconViewScreenTabDefault
                )
            )
        view.setOnClickListener { listener?.openNormalTab() }
        tabNormal.customView = view
        bottomTabLayout.addTab(tabNormal)

        // 隐身
        val tabIncognito = bottomTabLayout.newTab()
        view = View.inflate(context, LayoutRes.view_screen_tab_item, null)
        tabIncognito.customView = view
        view.findViewById<ImageView>(AppIds.iv_icon).setImageDrawable(
                getDrawable(
                    requireContext(),
                    AttrRes.iconViewScreenTabIncognito
                )
            )
        if (context?.resources != null) {
            view.findViewById<TextView>(AppIds.tv_title)
                .setTextColor(getColor(requireContext(), AttrRes.colorViewScreenTabIncognito))
        }
        view.setOnClickListener { listener?.openIncognitoTab() }
        // Only the private entry's title is set in code. The normal entry keeps the text from the
        // layout.
        view.findViewById<TextView>(AppIds.tv_title).text = "private"
        bottomTabLayout.addTab(tabIncognito)
    }

    /**
     * The list entry is removed before notifyItemRemoved so the adapter's count already matches.
     * The listener then gets the same index to close its own tab.
     */
    private fun removeTabAt(position: Int) {
        tabViewStates.removeAt(position)
        adapter.notifyItemRemoved(position)
        listener?.onTabRemoved(position)
        showNotice()
    }

    /**
     * Every use of listener is null-safe, so events before registration are dropped.
     */
    fun setOnNewTabAddListener(onNewTabAddListener: ViewScreenListener) {
        listener = onNewTabAddListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every later view lookup goes through contentView, so the other methods work only after
        // this has run.
        contentView = View.inflate(activity, LayoutRes.fragment_view_screen, null) as ViewGroup
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBottomTabs()
        val recyclerView = contentView.findViewById<RecyclerView>(AppIds.rv_view_screen)

        // Attaches the swipe-to-close behaviour defined by swipeCallback.
        ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        adapter = ViewScreenAdapter(requireContext())
        adapter.setTabViewStates(tabViewStates)
        adapter.setItemListener(object : ViewScreenAdapter.OnItemListener {
            override fun onItemClick(position: Int) {
                listener?.onTabSelected(position)
            }

            override fun onMenuClick(itemView: View) {
                // The index is the clicked row's position in the RecyclerView. Removal then
                // follows the same steps as removeTabAt. A row already removed (a second quick tap
                // on its close button) has no position and is left alone.
                val index = recyclerView.getChildAdapterPosition(itemView).takeIf { it != RecyclerView.NO_POSITION } ?: return
                tabViewStates.removeAt(index)
                adapter.notifyItemRemoved(index)
                listener?.onTabRemoved(index)
                showNotice()
            }
        })
        // 15 dp of spacing is converted to pixels for TabSpacingDecoration, which also reads the
        // shared list.
        val spacing = dpToPx(15, requireContext())

        recyclerView.addItemDecoration(
            TabSpacingDecoration(spacing,tabViewStates)
        )
        recyclerView.adapter = adapter
        // Forces a full rebind, because setTabViewStates may have filled the list before the
        // adapter existed.
        adapter.notifyDataSetChanged()
        initButtons()
        // Posted so it runs after the current setup work, once layout has had a chance to measure
        // the notice. It also scrolls so the last tab shows.
        Handler(Looper.getMainLooper()).post {
            noticeLength = contentView.findViewById<RelativeLayout>(AppIds.rl_notice).width
            recyclerView.scrollToPosition(tabViewStates.size - 1)
        }
    }

    /**
     * Replaces the contents without notifying the adapter, so it has to be called before the view
     * is created or be followed by a refresh.
     */
    fun setTabViewStates(tabViewStateList: MutableList<TabViewState>) {
        tabViewStates.clear()
        tabViewStates.addAll(tabViewStateList)
    }

    /**
     * Keeps a reference to the fragment so the delayed runnable can call hideNotice.
     */
    class ShowNoticeListener(
        private val rlNotice: RelativeLayout,
        private val fragment: ViewScreenFragment,
    ) : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            rlNotice.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            // The notice stays centred for 2000 ms before hideNotice slides it out.
            Handler(Looper.getMainLooper()).postDelayed(Runnable { fragment.hideNotice() }, 2000)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    class HideNoticeListener(private val rlNotice: RelativeLayout) : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            rlNotice.visibility = View.INVISIBLE
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Positions are indices into tabViewStates. A null completable from getCloseAllCompletable
     * makes close-all do nothing.
     */
    interface ViewScreenListener {
        fun addNewTab(foreground: Boolean)
        fun onTabRemoved(position: Int)
        fun onTabSelected(position: Int)
        fun openNormalTab()
        fun openIncognitoTab()
        fun getCloseAllCompletable(): Completable?
    }
}
