package logging

/**
 * Static logging by tag, through the one [Logger].
 */
object LogUtil {
    @JvmStatic fun debug(tag: String, msg: String?) = Logger(tag).debug(msg)
    @JvmStatic fun info(tag: String, msg: String?) = Logger(tag).info(msg)
    @JvmStatic fun warn(tag: String, msg: String?) = Logger(tag).warn(msg)
    @JvmStatic fun error(tag: String, msg: String?) = Logger(tag).error(msg)
}
