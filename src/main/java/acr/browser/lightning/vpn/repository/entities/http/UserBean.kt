/*
 * Models a user response with IDs, token and discover settings, plus an auditing check.
 */
package acr.browser.lightning.vpn.repository.entities.http

class UserBean : Rsp() {

    companion object {
        const val AUDITING = 1
    }

    var result: Result? = null

    inner class Result {
        var userID: Long = 0L
        var tokenID: String = ""
        var checkEnv: Int = 1
        var discoverIsoList: List<String> = listOf()
        var discoverUrl = ""
    }

    /**
     * True when result is null or its checkEnv equals 1, which is also the default.
     */
    fun auditing(): Boolean {
        return result?.let {
            it.checkEnv == 1
        } ?: true
    }

}
