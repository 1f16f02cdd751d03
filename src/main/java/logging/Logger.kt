/*
 * Builds log entries for one tag and hands them to LogManager.write, which drops entries below its
 * level and sends the rest to the appenders. Each public method picks a level and passes its
 * message and arguments through format. The Throwable overloads first format the message and then
 * add the printed stack trace on a new line. The companion holds the formatting, factory methods
 * that tag a logger by a class's simple name or a given string, and stack trace helpers.
 */
package logging

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * The one logger of the app (also imported as log.Logger, logs.Logger, logger.Logger,
 * app.log.Logger, app.logging.Logger and g5.Logger). Entries go to the appenders registered in
 * [LogManager]; errors also go to the error appenders.
 */
class Logger(val tag: String) {

    /**
     * The names below differ only in level: VERBOSE for verbose and trace, DEBUG for debug, d,
     * log, logf, logFormatted, print and debugf, INFO for the info ones, and WARN or ERROR for the
     * rest.
     */
    fun verbose(msg: String?, vararg args: Any?) = write(Log.VERBOSE, msg, args)
    fun trace(msg: String?, vararg args: Any?) = write(Log.VERBOSE, msg, args)
    fun debug(msg: String?, vararg args: Any?) = write(Log.DEBUG, msg, args)
    fun d(msg: String?, vararg args: Any?) = write(Log.DEBUG, msg, args)
    fun log(msg: String?, vararg args: Any?) = write(Log.DEBUG, msg, args)
    fun logf(msg: String?, vararg args: Any?) = write(Log.DEBUG, msg, args)
    fun logFormatted(msg: String?, vararg args: Any?) = write(Log.DEBUG, msg, args)
    fun print(msg: String?, vararg args: Any?) = write(Log.DEBUG, msg, args)
    fun info(msg: String?, vararg args: Any?) = write(Log.INFO, msg, args)
    fun infof(msg: String?, vararg args: Any?) = write(Log.INFO, msg, args)
    fun infoFormat(msg: String?, vararg args: Any?) = write(Log.INFO, msg, args)
    fun debugf(msg: String?, vararg args: Any?) = write(Log.DEBUG, msg, args)
    fun warn(msg: String?, vararg args: Any?) = write(Log.WARN, msg, args)
    /**
     * The message is formatted with its args before the stack is added, so write gets no args and
     * format leaves the combined text as it is.
     */
    fun warn(t: Throwable?, msg: String?, vararg args: Any?) = write(Log.WARN, withStack(msg, args, t), emptyArray())
    fun error(msg: String?, vararg args: Any?) = write(Log.ERROR, msg, args)
    fun logError(msg: String?, vararg args: Any?) = write(Log.ERROR, msg, args)
    /**
     * A CharSequence is written with no args, so a percent sign in it is never read as a pattern;
     * null becomes the text null.
     */
    fun error(msg: CharSequence?) = write(Log.ERROR, msg?.toString(), emptyArray())
    /**
     * A null throwable gives an empty entry, since stackTraceOf returns an empty string for null.
     */
    fun error(t: Throwable?) = write(Log.ERROR, stackTraceOf(t), emptyArray())
    fun error(t: Throwable?, msg: String?, vararg args: Any?) = write(Log.ERROR, withStack(msg, args, t), emptyArray())
    fun logException(t: Throwable?) = error(t)
    fun exception(t: Throwable?) = error(t)
    fun exception(t: Throwable?, msg: String?, vararg args: Any?) = error(t, msg, *args)
    /**
     * For example, exceptionIn(e, "load") writes exception in load, a line break, and then the
     * stack trace.
     */
    fun exceptionIn(t: Throwable?, where: String?) = error(t, "exception in %s", where)

    /** An entry worth reporting: tag of the event and its details. */
    fun report(event: String?, vararg args: Any?) =
        write(Log.ERROR, "report " + event + args.joinToString(" ", prefix = if (args.isEmpty()) "" else " "), emptyArray())

    private fun withStack(msg: String?, args: Array<out Any?>, t: Throwable?): String =
        format(msg, args) + "\n" + stackTraceOf(t)

    /**
     * Every public method ends here, so the level filter and appender routing in LogManager apply
     * to all of them.
     */
    private fun write(level: Int, msg: String?, args: Array<out Any?>) {
        LogManager.write(level, tag, format(msg, args))
    }

    companion object {
        /** Formats like String.format; without placeholders the arguments are appended. */
        private fun format(msg: String?, args: Array<out Any?>): String {
            // A null message is written as the text null instead of failing.
            val text = msg ?: "null"
            if (args.isEmpty()) return text
            // Without a percent sign the args are joined with spaces: "saved" with 3 and "ok"
            // gives saved 3 ok.
            if (!text.contains('%')) return text + " " + args.joinToString(" ")
            return try {
                // With a percent sign the text is a pattern: "%d items" with 3 gives 3 items.
                String.format(text, *args)
            } catch (e: Exception) {
                text + " " + args.joinToString(" ")
            }
        }

        /**
         * A logger made from a class is tagged with its simple name, so same-named classes in
         * different packages share a tag.
         */
        @JvmStatic fun getLogger(cls: Class<*>): Logger = Logger(cls.simpleName)
        @JvmStatic fun getLogger(tag: String): Logger = Logger(tag)
        @JvmStatic fun forClass(cls: Class<*>): Logger = Logger(cls.simpleName)
        @JvmStatic fun forTag(tag: String): Logger = Logger(tag)
        @JvmStatic fun create(cls: Class<*>): Logger = Logger(cls.simpleName)
        @JvmStatic fun create(tag: String): Logger = Logger(tag)
        @JvmStatic fun of(cls: Class<*>): Logger = Logger(cls.simpleName)
        @JvmStatic fun createLogger(cls: Class<*>): Logger = Logger(cls.simpleName)
        @JvmStatic fun createOnlineDebugLogger(cls: Class<*>): Logger = Logger(cls.simpleName)

        @JvmStatic
        fun stackTraceOf(t: Throwable?): String {
            if (t == null) return ""
            val sw = StringWriter()
            // use closes the PrintWriter after printing, so the whole trace is in the StringWriter
            // before it is read.
            PrintWriter(sw).use { t.printStackTrace(it) }
            return sw.toString()
        }

        /**
         * These aliases return the same text as stackTraceOf, which is empty for null.
         */
        @JvmStatic fun stackTraceString(t: Throwable?): String = stackTraceOf(t)
        @JvmStatic fun getStackTraceString(t: Throwable?): String = stackTraceOf(t)
        @JvmStatic fun stackTrace(t: Throwable?): String = stackTraceOf(t)
        @JvmStatic fun getStackTrace(t: Throwable?): String = stackTraceOf(t)
        @JvmStatic fun throwableText(t: Throwable?): String = stackTraceOf(t)
        @JvmStatic fun formatThrowable(t: Throwable?): String = stackTraceOf(t)
    }
}
