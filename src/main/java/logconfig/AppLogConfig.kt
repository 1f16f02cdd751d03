package logconfig

import android.content.Context
import android.util.Log
import config.BuildFlags
import logging.LogManager

/**
 * Log settings of the process: the log file name (main process or other) and the lowest level
 * written.
 */
class AppLogConfig private constructor() {
    @Volatile
    var fileName: String = "app.log"
        private set

    fun configure(context: Context, isMainProcess: Boolean) {
        fileName = if (isMainProcess) "app.log" else "app_" + android.os.Process.myPid() + ".log"
        LogManager.level = if (BuildFlags.isDebug) Log.VERBOSE else Log.INFO
    }

    companion object {
        private val INSTANCE = AppLogConfig()

        @JvmStatic
        fun getInstance(): AppLogConfig = INSTANCE
    }
}
