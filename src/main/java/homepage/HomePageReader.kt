package homepage

import javax.inject.Inject

/** The home page's template, provided app-wide to the home page factory. */
class HomePageReader @Inject constructor()
