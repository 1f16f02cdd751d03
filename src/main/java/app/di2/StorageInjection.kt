package app.di2

import acr.browser.lightning.browser.bookmark.BookmarkPresenter
import acr.browser.lightning.browser.bookmark.XBookmarkActivity
import acr.browser.lightning.browser.bookmark.XBookmarkFolderSelectDialogFragment
import acr.browser.lightning.browser.download.DownloadManagerActivity
import acr.browser.lightning.browser.history.BrowsingHistoryActivity
import app.history.inject.HistoryActivityInjector
import bookmarkui.XBookmarkActivity_MembersInjector
import bookmarkui.XBookmarkFolderSelectDialogFragment_MembersInjector
import downloadui.DownloadManagerActivity_MembersInjector
import elrevo.ElreVo
import importer.HtmlParser
import importer.JsonParser
import logging.Logger

/**
 * Injection of the bookmark, history and download screens from the application graph's singletons
 * (a new BookmarkPresenter per screen, as in AppComponent2).
 */
private val ApplicationComponent.graph: AppGraph
    get() = this as AppGraph

private fun AppGraph.bookmarkPresenter() = BookmarkPresenter(
    bookmarkDatabase, ElreVo(bookmarkDatabase), lightningDialogBuilder, mainScheduler, databaseScheduler
)

fun ApplicationComponent.inject(activity: BrowsingHistoryActivity) {
    HistoryActivityInjector.injectHistoryDatabase(activity, graph.historyDatabase)
    HistoryActivityInjector.injectBookmarkManager(activity, graph.bookmarkPresenter())
    HistoryActivityInjector.injectIoScheduler(activity, graph.databaseScheduler)
    HistoryActivityInjector.injectMainScheduler(activity, graph.mainScheduler)
}

fun ApplicationComponent.inject(activity: DownloadManagerActivity) {
    DownloadManagerActivity_MembersInjector.injectDownloadsRepository(activity, graph.downloadsDatabase)
    DownloadManagerActivity_MembersInjector.injectDatabaseScheduler(activity, graph.databaseScheduler)
    DownloadManagerActivity_MembersInjector.injectMainScheduler(activity, graph.mainScheduler)
    DownloadManagerActivity_MembersInjector.injectUserPreferences(activity, graph.userPreferences)
}

fun ApplicationComponent.inject(activity: XBookmarkActivity) {
    XBookmarkActivity_MembersInjector.injectBookmarkPresenter(activity, graph.bookmarkPresenter())
    XBookmarkActivity_MembersInjector.injectBookmarkState(activity, graph.lightningDialogBuilder)
    XBookmarkActivity_MembersInjector.injectBookmarkRepository(activity, graph.bookmarkDatabase)
    XBookmarkActivity_MembersInjector.injectNetscapeBookmarkFormatImporter(activity, HtmlParser())
    XBookmarkActivity_MembersInjector.injectLegacyBookmarkImporter(activity, JsonParser())
    XBookmarkActivity_MembersInjector.injectLogger(activity, Logger.getLogger(XBookmarkActivity::class.java))
    XBookmarkActivity_MembersInjector.injectDatabaseScheduler(activity, graph.databaseScheduler)
    XBookmarkActivity_MembersInjector.injectMainScheduler(activity, graph.mainScheduler)
}

fun ApplicationComponent.inject(fragment: XBookmarkFolderSelectDialogFragment) {
    XBookmarkFolderSelectDialogFragment_MembersInjector.injectBookmarkPresenter(fragment, graph.bookmarkPresenter())
}
