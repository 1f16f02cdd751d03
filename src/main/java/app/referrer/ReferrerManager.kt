/*
 * Fetches the Google Play install referrer details and keeps them in referrerDetails for other
 * code to read. connect builds a client and starts its connection. On an OK setup result, a new
 * thread reads the details, stores them and ends the connection; every other result is only
 * logged. referrerDetails stays null until a read succeeds, and both fields are volatile because
 * they are written from the listener and that thread.
 */
package app.referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import logging.Logger

object ReferrerManager {
    private val logger = Logger.getLogger(ReferrerManager::class.java)

    @Volatile
    private var referrerClient: InstallReferrerClient? = null

    @Volatile
    @JvmStatic
    var referrerDetails: ReferrerDetails? = null

    fun connect(context: Context) {
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient?.startConnection(ReferrerStateListener())
    }

    internal class ReferrerStateListener : InstallReferrerStateListener {
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                // The connection is ended in finally whether or not the read throws. That call has
                // its own try, so a failure there is only logged.
                InstallReferrerClient.InstallReferrerResponse.OK -> Thread {
                    try {
                        logger.info("onInstallReferrerSetupFinished")
                        referrerDetails = referrerClient?.installReferrer
                    } catch (e: Exception) {
                        logger.error(e.message)
                    } finally {
                        try {
                            referrerClient?.endConnection()
                        } catch (e: Exception) {
                            logger.error(e.message)
                        }
                    }
                }.start()

                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> logger.info(
                    "onInstallReferrerSetupFinished:FEATURE_NOT_SUPPORTED"
                )

                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> logger.info(
                    "onInstallReferrerSetupFinished:SERVICE_UNAVAILABLE"
                )

                else -> logger.info("onInstallReferrerSetupFinished none")
            }
        }

        override fun onInstallReferrerServiceDisconnected() {}
    }
}
