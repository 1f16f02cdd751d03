package permissions

import javax.inject.Inject

/**
 * The app-wide model of the permissions sites were granted, handed to the tab chrome client.
 */
class SitePermissionsModel @Inject constructor()
