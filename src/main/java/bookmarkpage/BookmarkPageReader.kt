package bookmarkpage

import javax.inject.Inject

/** The bookmark page's template, provided app-wide to the bookmark page factory. */
class BookmarkPageReader @Inject constructor()
