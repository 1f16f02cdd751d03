/*
 * Models a version update response with URL, signature, force flag, description map, forced
 * version list and tip ranges.
 */
package acr.browser.lightning.vpn.repository.entities.http

class VersionUpdateInfoBean : Rsp() {
    var result: VersionInfo? = null

    inner class VersionInfo {
        var updateDescMap: Map<String, String>? = null
        var updateForce: List<Long>? = null
        var updateTip: List<TipUpdateInfo>? = null
        var updateUrl: String = ""
        var forceUpdate: Int = 0
        var updateFileSign: String = ""

        /**
         * Gives a version span from versionNumberLowest to versionNumberHighest; both default to
         * 0.
         */
        inner class TipUpdateInfo {
            var versionNumberHighest: Long = 0L
            var versionNumberLowest: Long = 0L
        }
    }

}
