package listpage

import javax.inject.Inject

/** The list page template shared by the download and history page factories. */
class ListPageReader @Inject constructor()
