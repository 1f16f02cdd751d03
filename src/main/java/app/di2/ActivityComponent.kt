package app.di2

import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.bookmark.BookmarkPresenter
import app.bookmark.inject.BottomMenuDialogFragment
import app.bookmark.inject.BookmarkFieldInjector
import elrevo.ElreVo
import suggestions.SuggestionsAdapter
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import browserscreen.BrowserActivity_MembersInjector
import dialog.LightningDialogBuilder

/**
 * The browser screen's injection graph: built per activity from the screen's own views and
 * intent, on top of the application graph.
 */
interface ActivityComponent {

    interface Builder {
        fun activity(activity: FragmentActivity): Builder
        fun frameLayout(frameLayout: FrameLayout): Builder
        fun linearLayout(linearLayout: LinearLayout): Builder
        fun view(view: View): Builder
        fun intent(intent: Intent): Builder
        fun privateMode(privateMode: Boolean): Builder
        fun build(): ActivityComponent
    }

    fun inject(activity: BrowserActivity)
}

/**
 * [ActivityComponent] wired by hand over [AppGraph]'s app-wide objects.
 */
class ActivityGraph private constructor(
    private val appGraph: AppGraph,
    private val activity: FragmentActivity,
    private val frameLayout: FrameLayout,
    private val intent: Intent,
    private val privateMode: Boolean
) : ActivityComponent {

    override fun inject(activity: BrowserActivity) {
        activity.userPreferences = appGraph.userPreferences
        BrowserActivity_MembersInjector.injectActivityMembers(
            activity, frameLayout, intent, privateMode,
            appGraph.bookmarkDatabase, appGraph.historyDatabase, appGraph.downloadsDatabase,
            appGraph.diskScheduler, appGraph.mainScheduler,
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager,
            appGraph.lightningDialogBuilder, appGraph.downloadHandler,
            // FeatureModule's ad blocker, read again for each request so the setting applies at once.
            { appGraph.adBlocker() }, appGraph.allowListModel()
        )
    }

    private class GraphBuilder(private val appGraph: AppGraph) : ActivityComponent.Builder {
        private var activity: FragmentActivity? = null
        private var frameLayout: FrameLayout? = null
        private var linearLayout: LinearLayout? = null
        private var view: View? = null
        private var intent: Intent? = null
        private var privateMode: Boolean? = null

        override fun activity(activity: FragmentActivity) = apply { this.activity = activity }
        override fun frameLayout(frameLayout: FrameLayout) = apply { this.frameLayout = frameLayout }
        override fun linearLayout(linearLayout: LinearLayout) = apply { this.linearLayout = linearLayout }
        override fun view(view: View) = apply { this.view = view }
        override fun intent(intent: Intent) = apply { this.intent = intent }
        override fun privateMode(privateMode: Boolean) = apply { this.privateMode = privateMode }

        override fun build(): ActivityComponent {
            checkNotNull(linearLayout) { "linearLayout must be set" }
            checkNotNull(view) { "view must be set" }
            return ActivityGraph(
                appGraph,
                checkNotNull(activity) { "activity must be set" },
                checkNotNull(frameLayout) { "frameLayout must be set" },
                checkNotNull(intent) { "intent must be set" },
                checkNotNull(privateMode) { "privateMode must be set" }
            )
        }
    }

    companion object {
        @JvmStatic
        fun builder(appGraph: AppGraph): ActivityComponent.Builder = GraphBuilder(appGraph)
    }
}

/**
 * The bottom menu's bookmark actions (a BookmarkPresenter over the app's bookmark store).
 */
fun ApplicationComponent.inject(fragment: BottomMenuDialogFragment) {
    val graph = this as AppGraph
    BookmarkFieldInjector.injectBookmarkManager(fragment, BookmarkPresenter(
        graph.bookmarkDatabase, ElreVo(graph.bookmarkDatabase), graph.lightningDialogBuilder, graph.mainScheduler, graph.databaseScheduler
    ))
}

/**
 * The address bar's suggestions: the history and bookmark entries whose title or url match.
 */
fun ApplicationComponent.inject(adapter: SuggestionsAdapter) {
    val graph = this as AppGraph
    adapter.entrySource = { query ->
        graph.historyDatabase.queryByTitle(query, 5, 1).blockingGet() + graph.bookmarkDatabase.searchBookmarks(query).blockingGet()
    }
}
