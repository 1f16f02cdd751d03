// Stand-in for the native xlog library: flush/close go to the app's own log appenders.
package com.dalbemex.xlog

import logging.LogManager

object Log {
    @JvmStatic
    fun appenderFlush() = LogManager.flush()

    @JvmStatic
    fun appenderClose() = LogManager.close()
}
