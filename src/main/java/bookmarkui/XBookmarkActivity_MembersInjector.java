/*
 * Each static method writes one value into one field of the given XBookmarkActivity. The calls are
 * independent, so their order is free, and a repeated call replaces the earlier value.
 */
package bookmarkui;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;
import acr.browser.lightning.browser.bookmark.XBookmarkActivity;

import bookmarkdb.BookmarkDatabase;

import dialog.LightningDialogBuilder;

import importer.HtmlParser;
import importer.JsonParser;

import io.reactivex.rxjava3.core.Scheduler;

import logging.Logger;

/**
 * Static setters for XBookmarkActivity's injected fields. Both schedulers share one type, so only
 * the method name decides which field gets which.
 */
public final class XBookmarkActivity_MembersInjector {
  public static void injectBookmarkPresenter(XBookmarkActivity instance, BookmarkPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * The value stored here is the dialog builder, in the dialogs field.
   */
  public static void injectBookmarkState(XBookmarkActivity instance, LightningDialogBuilder dialogs) {
    instance.dialogs = dialogs;
  }

  public static void injectBookmarkRepository(XBookmarkActivity instance, BookmarkDatabase bookmarkRepository) {
    instance.bookmarkRepository = bookmarkRepository;
  }

  /**
   * The importer-named methods fill the parser fields: this one sets htmlParser, the next sets
   * jsonParser.
   */
  public static void injectNetscapeBookmarkFormatImporter(XBookmarkActivity instance, HtmlParser htmlParser) {
    instance.htmlParser = htmlParser;
  }

  public static void injectLegacyBookmarkImporter(XBookmarkActivity instance, JsonParser jsonParser) {
    instance.jsonParser = jsonParser;
  }

  public static void injectLogger(XBookmarkActivity instance, Logger logger) {
    instance.logger = logger;
  }

  /**
   * The database scheduler ends up in ioScheduler; callers pass the database one here and the main
   * one to injectMainScheduler.
   */
  public static void injectDatabaseScheduler(XBookmarkActivity instance, Scheduler ioScheduler) {
    instance.ioScheduler = ioScheduler;
  }

  public static void injectMainScheduler(XBookmarkActivity instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }
}
