/*
 * A process-wide logger: every public d, e, i, v and w overload captures the caller's class, line
 * and thread, then hands its message to one of five internal level methods. Those build a
 * LogMessage only when their level switch is on. log() then queues it on logService only when the
 * global switch and the sensitivity mask also allow it. The queued task prints the message to each
 * registered sink on the executor's thread. Message text stays a lambda or a Message from msg()
 * until something invokes it, and a formatting failure becomes a logged warning plus the raw
 * format string.
 */
package de.ixmevex.logger

import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService

object L {
    const val SENSITIVITY_FLAG_NONE = 0 // no flag is set, always matches
    /**
     * Flags are single bits so callers can combine them with or. SENSITIVITY_FLAG_SECURITY or
     * SENSITIVITY_FLAG_LOCATION gives 0b11, and such a message then needs both bits set in
     * sensitivityLogFlag.
     */
    const val SENSITIVITY_FLAG_SECURITY = 0b1
    /**
     * A further flag has to take the next free bit (0b100). matchesSetSensitivityFlag compares
     * whole masks, so a value sharing bits with an existing flag would pass whenever that flag's
     * bit is allowed.
     */
    const val SENSITIVITY_FLAG_LOCATION = 0b10

    /**
     * Bit mask of the SENSITIVITY_FLAG_* values that may be logged. With 0, every message carrying
     * a flag is suppressed. See matchesSetSensitivityFlag.
     */
    @JvmStatic
    var sensitivityLogFlag: Int = 0

    /**
     * Used by every overload that takes no ModuleName.
     */
    @JvmStatic
    val DEFAULT_MODULE = ModuleName("Main")

    /**
     * Iteration in printToSinks works on a snapshot. A sink added or removed while a message is
     * printing does not disturb that pass. add() ignores a sink that is already present (by
     * equals).
     */
    internal val sinks = CopyOnWriteArraySet<LogSink>()

    /**
     * log() submits every accepted message here. Being a var, it can be replaced within the
     * module, but messages already submitted stay with the executor they were given to.
     */
    @JvmStatic
    internal var logService: ExecutorService = PrintOnExceptionThreadPoolExecutor(1, 1, "L")

    /**
     * Checked only in log(), after the level method has built the LogMessage. With it off, each
     * call still pays for the call-site capture and the LogMessage, but nothing is queued or
     * rendered.
     */
    @JvmStatic
    var isLoggingEnabled: Boolean = true

    /**
     * With this false, every v(...) call is discarded before a LogMessage exists, including the
     * lines that addSink, removeSink and setup log about the sinks.
     */
    @JvmStatic
    var isVerboseLoggingEnabled: Boolean = true

    /**
     * Every level switch starts as true, so all five levels log until a caller turns one off.
     */
    @JvmStatic
    var isDebugLoggingEnabled: Boolean = true

    /**
     * Gates i(...) only. An info message still needs isLoggingEnabled and a passing sensitivity
     * flag before it is queued.
     */
    @JvmStatic
    var isInfoLoggingEnabled: Boolean = true

    /**
     * Gates w(...), which includes the warnings that msg() logs when a format string cannot be
     * applied.
     */
    @JvmStatic
    var isWarnLoggingEnabled: Boolean = true

    /**
     * Errors get no exemption: with this false, an e call carrying a throwable records nothing at
     * all.
     */
    @JvmStatic
    var isErrorLoggingEnabled: Boolean = true

    /**
     * The wrapper type keeps d(ModuleName, String?) apart from d(String?, Any?).
     * d(ModuleName("Net"), "up") selects the module overload, while d("Net", "up") formats "Net"
     * with the argument "up". Equality is by value, as for any data class.
     */
    data class ModuleName(val value: String)

    /**
     * The text of a message supplier; a supplier that throws gives the exception's description
     * instead, and null gives "null".
     */
    @JvmStatic
    fun toStringSafe(message: () -> Any?): String =
        try {
            /**
             * Unlike the extension toStringSafe further down, a null result gives "null" here
             * rather than "", and the failure text differs. Both catch only Exception.
             */
            message().toString()
        } catch (e: Exception) {
            "Unable to render log message: $e"
        }

    /**
     * Call-site data captured on the logging thread before the message is queued. Later work on
     * logService cannot recover it.
     */
    data class LogInformation(
        val className: String,
        val lineNumber: Int,
        val threadName: String
    )

    /**
     * The sink is added even when verbose logging or isLoggingEnabled is off; only the "added"
     * line is then skipped.
     */
    @JvmStatic
    fun addSink(sink: LogSink) {
        /**
         * add() returns false for a duplicate, so re-adding a sink logs nothing. The message is
         * queued after the add, so the new sink receives its own "added" line when verbose logging
         * is on.
         */
        if (sinks.add(sink)) {
            // The sink's simple class name is read on the calling thread, before the message is
            // queued.
            v(MODULE) { "addSink(): Added new sink (${sink.javaClass.simpleName})" }
        }
    }

    /**
     * Removal matches by equals. An equal but distinct instance removes the registered sink, and a
     * sink that is not present makes remove() return false, so nothing is logged.
     */
    @JvmStatic
    fun removeSink(sink: LogSink) {
        // The sink is removed before the message is queued, so it never sees its own removal line.
        if (sinks.remove(sink)) {
            // This goes through the public v(ModuleName, lambda) overload, so the captured call
            // site is removeSink itself. The class name "de.ixmevex.logger.L" is cut to "L".
            v(MODULE) { "removeSink(): Removed sink (${sink.javaClass.simpleName})" }
        }
    }

    /**
     * Replaces all sinks. An empty list leaves no sinks, and later messages are dropped silently
     * by printToSinks.
     */
    @JvmStatic
    fun setup(sinkList: List<LogSink>) {
        // Duplicates in sinkList collapse to one entry by equals. For [a, a, b] the log line
        // reports "2 sink(s)", taken from sinks.size, not from the list.
        sinks.run {
            // clear and addAll are two separate operations on the set. A printToSinks snapshot
            // taken between them sees no sinks and drops that message.
            clear()
            // Each sink is inserted in list order, and CopyOnWriteArraySet keeps insertion order,
            // so printToSinks calls the sinks in that order.
            addAll(sinkList)
        }
        // Logged after the replacement, so only the new sinks receive it.
        v(MODULE) { "setup(): Setup init with ${sinks.size} sink(s)" }
    }

    /**
     * Level gate for debug. When isDebugLoggingEnabled is false, no LogMessage is built and the
     * message lambda is never invoked. The same pattern holds for e, i, v and w.
     */
    internal fun d(
        moduleName: ModuleName = DEFAULT_MODULE,
        logInformation: LogInformation,
        throwable: Throwable? = null,
        sensitivityFlag: Int = SENSITIVITY_FLAG_NONE,
        message: () -> Any?
    ) {
        // Only the level decides here. The global switch and the sensitivity flag are checked
        // later in log(), once the LogMessage exists.
        if (isDebugLoggingEnabled) {
            // LogMessage receives the lambda itself, not its text, so the message is rendered
            // later, from wherever it is printed.
            log(
                LogMessage(
                    moduleName,
                    LogLevel.DEBUG,
                    throwable,
                    sensitivityFlag,
                    message,
                    logInformation.className,
                    logInformation.lineNumber,
                    logInformation.threadName
                )
            )
        }
    }

    /**
     * Same shape as d with LogLevel.ERROR. The defaults give an unnamed module DEFAULT_MODULE and
     * SENSITIVITY_FLAG_NONE, which always passes the mask.
     */
    internal fun e(
        moduleName: ModuleName = DEFAULT_MODULE,
        logInformation: LogInformation,
        throwable: Throwable? = null,
        sensitivityFlag: Int = SENSITIVITY_FLAG_NONE,
        message: () -> Any?
    ) {
        // Reading isErrorLoggingEnabled at call time means a switch flipped on another thread
        // applies from the next call onward.
        if (isErrorLoggingEnabled) {
            log(
                LogMessage(
                    moduleName,
                    LogLevel.ERROR,
                    throwable,
                    sensitivityFlag,
                    message,
                    logInformation.className,
                    logInformation.lineNumber,
                    logInformation.threadName
                )
            )
        }
    }

    /**
     * Must be called directly inside the public overload that the app calls. Frame 0 is this
     * method, frame 1 is that overload, and frame 2 is the app's call site. Adding another helper
     * layer in between would shift the index and report the wrong class and line.
     */
    internal fun generateLogInformation(): LogInformation {
        // Fewer than three frames means there is no caller frame to read. This fails loudly rather
        // than reporting a wrong location.
        val stackTrace = Throwable().stackTrace.takeIf { it.size >= 3 }
            ?: error("Synthetic stacktrace didn't have enough elements. Are you using proguard?")

        // element 2 is the caller of the public logging method
        return LogInformation(
            className = stackTrace[2].className.split(".").last().substringBefore("$"),
            lineNumber = stackTrace[2].lineNumber,
            threadName = Thread.currentThread().name
        )
    }

    /**
     * Same shape as d with LogLevel.INFO.
     */
    internal fun i(
        moduleName: ModuleName = DEFAULT_MODULE,
        logInformation: LogInformation,
        throwable: Throwable? = null,
        sensitivityFlag: Int = SENSITIVITY_FLAG_NONE,
        message: () -> Any?
    ) {
        // The level check comes before LogMessage construction, so a disabled info level costs
        // only the call-site capture.
        if (isInfoLoggingEnabled) {
            log(
                LogMessage(
                    moduleName,
                    LogLevel.INFO,
                    throwable,
                    sensitivityFlag,
                    message,
                    logInformation.className,
                    logInformation.lineNumber,
                    logInformation.threadName
                )
            )
        }
    }

    /**
     * Both the global switch and the sensitivity filter are checked on the calling thread. Only
     * accepted messages are handed to logService, which prints them to the sinks.
     */
    internal fun log(logMessage: LogMessage) {
        // isLoggingEnabled overrides every per-level switch. When it is false, nothing is queued,
        // whatever the level.
        if (isLoggingEnabled && logMessage.sensitivityFlag.matchesSetSensitivityFlag()) {
            // The returned Future is discarded, so the caller neither waits for the sinks nor sees
            // their exceptions. Printing happens on logService's thread in the order that executor
            // runs its tasks.
            logService.submit(LogMessageRunnable(logMessage))
        }
    }

    /**
     * A flagged message passes only if every one of its bits is set in sensitivityLogFlag. Infix
     * and binds tighter than ==, so this reads (sensitivityLogFlag and this) == this. With
     * sensitivityLogFlag = 0b01, SECURITY (0b01) passes, but LOCATION (0b10) and SECURITY|LOCATION
     * (0b11) are dropped. With 0b11 all three pass. With the default 0, only unflagged messages
     * get through.
     */
    internal fun Int.matchesSetSensitivityFlag(): Boolean =
        this == SENSITIVITY_FLAG_NONE || sensitivityLogFlag and this == this

    /**
     * Called from logService, not from the thread that logged. A message can therefore reach sinks
     * after the calling code has moved on.
     */
    internal fun printToSinks(logMessage: LogMessage) {
        // takeIf gives null for an empty set, and the ?. chain then skips forEach. An exception
        // from one sink's print ends the loop, so the sinks after it miss that message.
        sinks.takeIf { it.isNotEmpty() }?.forEach { it.print(logMessage) }
    }

    /**
     * Turns a message lambda into text without throwing. A null result becomes "". An Exception
     * thrown by the lambda becomes a description string. Errors are not caught.
     */
    internal fun (() -> Any?).toStringSafe(): String = try {
        // For example, a lambda returning null gives "". A lambda throwing
        // IllegalStateException("x") gives "Log message invocation failed:
        // java.lang.IllegalStateException: x".
        invoke()?.toString() ?: ""
    } catch (e: Exception) {
        "Log message invocation failed: $e"
    }

    /**
     * Same shape as d with LogLevel.VERBOSE. The sink lines from addSink, removeSink and setup
     * arrive here through the public v overloads.
     */
    internal fun v(
        moduleName: ModuleName = DEFAULT_MODULE,
        logInformation: LogInformation,
        throwable: Throwable? = null,
        sensitivityFlag: Int = SENSITIVITY_FLAG_NONE,
        message: () -> Any?
    ) {
        // Verbose is the only level the sink bookkeeping lines use, so turning it off silences
        // them all.
        if (isVerboseLoggingEnabled) {
            log(
                LogMessage(
                    moduleName,
                    LogLevel.VERBOSE,
                    throwable,
                    sensitivityFlag,
                    message,
                    logInformation.className,
                    logInformation.lineNumber,
                    logInformation.threadName
                )
            )
        }
    }

    /**
     * Same shape as d with LogLevel.WARN. It also carries the formatting warnings raised inside
     * msg().
     */
    internal fun w(
        moduleName: ModuleName = DEFAULT_MODULE,
        logInformation: LogInformation,
        throwable: Throwable? = null,
        sensitivityFlag: Int = SENSITIVITY_FLAG_NONE,
        message: () -> Any?
    ) {
        // With warnings off, a failed format in msg() still falls back to the raw format string;
        // only the warning is lost.
        if (isWarnLoggingEnabled) {
            log(
                LogMessage(
                    moduleName,
                    LogLevel.WARN,
                    throwable,
                    sensitivityFlag,
                    message,
                    logInformation.className,
                    logInformation.lineNumber,
                    logInformation.threadName
                )
            )
        }
    }

    /**
     * As a () -> String it can be passed anywhere a message lambda is expected. The text is
     * produced only when invoked, not when the Message is created.
     */
    abstract class Message : () -> String {
        /**
         * Each invoke calls onPrintMessage again, so a Message rendered twice formats twice;
         * nothing is cached.
         */
        override fun invoke(): String = onPrintMessage()
        /**
         * Subclasses produce the text on demand. msg() builds them as anonymous objects around its
         * captured arguments.
         */
        abstract fun onPrintMessage(): String
    }

    /**
     * This is the single-argument builder. A null arg is replaced by the String "null": "id=%s"
     * with null renders "id=null", but "id=%d" with null fails, because "null" is a String, and
     * renders "id=%d".
     */
    @JvmStatic
    fun msg(format: String?, arg: Any? = null): Message {
        // format and arg are captured by reference and only read when the Message is invoked. A
        // mutable argument changed after the call therefore prints its later state.
        return object : Message() {
            override fun onPrintMessage(): String {
                // A null or blank format is returned as is (null as "") without formatting. "   "
                // stays "   ", and no placeholder is parsed.
                return if (format.isNullOrBlank()) format ?: ""
                else {
                    // Errors raised by String.format, such as IllegalFormatConversionException for
                    // "%d" with a String, are Exceptions and end in the catch below.
                    try {
                        // Locale.US keeps the output the same on every device. "%.1f" with 1.5
                        // gives "1.5", never "1,5".
                        String.format(
                            Locale.US,
                            format.orEmpty(),
                            arg ?: "null"
                        )
                    } catch (e: Exception) {
                        // The warning text is a plain lambda, not a Message, so rendering it
                        // cannot fail formatting again and start a loop. Its call site is this
                        // anonymous class, so its class name is cut to "L".
                        w(MODULE, e) { "printToSinks(): Unable to format string ${format.orEmpty()} with $arg" }
                        // The raw format is returned unformatted: "count=%d" with "x" prints
                        // "count=%d".
                        format ?: ""
                    }
                }
            }
        }
    }

    /**
     * This builder takes any number of arguments. The array is captured as is and read only when
     * the Message is rendered.
     */
    @JvmStatic
    fun msg(format: String?, vararg args: Any?): Message {
        // Like the single-argument builder, the text is rebuilt on each invoke, from the args
        // array as it is at that moment.
        return object : Message() {
            override fun onPrintMessage(): String {
                // With no args the format is returned untouched. A literal such as "100%" is never
                // parsed here and cannot fail.
                return if (format.isNullOrBlank() || args.isEmpty()) format ?: ""
                else {
                    args.map { it ?: "null" }
                    // Java's Formatter ignores arguments beyond the placeholders. Too few
                    // arguments raise MissingFormatArgumentException: "%s-%s" with only "a" falls
                    // back to "%s-%s".
                    try {
                        // Locale.US again, so numbers and dates format the same way whatever the
                        // device locale.
                        String.format(
                            Locale.US,
                            format.orEmpty(),
                            *args
                        )
                    } catch (e: Exception) {
                        // args.asList() prints the arguments as a list, such as "[1, x]", instead
                        // of an array identity.
                        w(MODULE, e) {"printToSinks(): Unable to format string ${format.orEmpty()} with ${args.asList()}" }
                        // Same fallback as the single-argument builder: the raw format string, or
                        // "" when it is null.
                        format ?: ""
                    }
                }
            }
        }
    }

    /**
     * Every public overload captures the call site with generateLogInformation() as an argument.
     * That capture runs before the level check, so it happens on every call.
     */
    @JvmStatic
    fun d(text: String?) {
        // Called as L.d("ready") from com.example.MainActivity$onCreate$1, the captured class name
        // is "MainActivity". The module stays DEFAULT_MODULE, "Main".
        d(logInformation = generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun e(text: String?) {
        // An error logged with text only carries no throwable. Use the throwable overloads to have
        // one printed alongside the text.
        e(logInformation = generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun i(text: String?) {
        i(logInformation = generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun v(text: String?) {
        v(logInformation = generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun w(text: String?) {
        w(logInformation = generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun d(text: String?, arg: Any?) {
        // L.d("count=%d", 3) renders "count=3" when printed. L.d("count=%d", "x") queues a
        // formatting warning, and the entry shows "count=%d".
        d(logInformation = generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun e(text: String?, arg: Any?) {
        e(logInformation = generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun i(text: String?, arg: Any?) {
        i(logInformation = generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun v(text: String?, arg: Any?) {
        v(logInformation = generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun w(text: String?, arg: Any?) {
        w(logInformation = generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun d(text: String?, vararg args: Any?) {
        // *args spreads the caller's array into msg's vararg. L.d("%s of %d", "a", 2) renders "a
        // of 2".
        d(logInformation = generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun e(text: String?, vararg args: Any?) {
        e(logInformation = generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun i(text: String?, vararg args: Any?) {
        i(logInformation = generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun v(text: String?, vararg args: Any?) {
        v(logInformation = generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun w(text: String?, vararg args: Any?) {
        w(logInformation = generateLogInformation(), message = msg(text, *args))
    }

    /**
     * Throwable-only overloads pass an empty message. The output text comes from the throwable
     * alone, and a null throwable leaves an empty entry.
     */
    @JvmStatic
    fun d(throwable: Throwable?) {
        d(logInformation = generateLogInformation(), throwable = throwable, message = { "" })
    }

    @JvmStatic
    fun e(throwable: Throwable?) {
        // The message is a constant lambda, not msg(null), so no format handling runs. The entry
        // still passes the level and flag checks and is queued even for a null throwable.
        e(logInformation = generateLogInformation(), throwable = throwable, message = { "" })
    }

    @JvmStatic
    fun i(throwable: Throwable?) {
        i(logInformation = generateLogInformation(), throwable = throwable, message = { "" })
    }

    @JvmStatic
    fun v(throwable: Throwable?) {
        v(logInformation = generateLogInformation(), throwable = throwable, message = { "" })
    }

    @JvmStatic
    fun w(throwable: Throwable?) {
        w(logInformation = generateLogInformation(), throwable = throwable, message = { "" })
    }

    @JvmStatic
    fun d(throwable: Throwable?, text: String?) {
        // The throwable goes into the LogMessage beside the text, and msg never sees it.
        d(logInformation = generateLogInformation(), throwable = throwable, message = msg(text))
    }

    @JvmStatic
    fun e(throwable: Throwable?, text: String?) {
        e(logInformation = generateLogInformation(), throwable = throwable, message = msg(text))
    }

    @JvmStatic
    fun i(throwable: Throwable?, text: String?) {
        i(logInformation = generateLogInformation(), throwable = throwable, message = msg(text))
    }

    @JvmStatic
    fun v(throwable: Throwable?, text: String?) {
        v(logInformation = generateLogInformation(), throwable = throwable, message = msg(text))
    }

    @JvmStatic
    fun w(throwable: Throwable?, text: String?) {
        w(logInformation = generateLogInformation(), throwable = throwable, message = msg(text))
    }

    @JvmStatic
    fun d(throwable: Throwable?, text: String?, arg: Any?) {
        // If the format fails, msg logs its own warning with the formatting exception; this
        // throwable stays on the original entry.
        d(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun e(throwable: Throwable?, text: String?, arg: Any?) {
        e(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun i(throwable: Throwable?, text: String?, arg: Any?) {
        i(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun v(throwable: Throwable?, text: String?, arg: Any?) {
        v(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun w(throwable: Throwable?, text: String?, arg: Any?) {
        w(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun d(throwable: Throwable?, text: String?, vararg args: Any?) {
        // The throwable is passed by name, so the remaining defaults keep the module at
        // DEFAULT_MODULE and the flag at SENSITIVITY_FLAG_NONE.
        d(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun e(throwable: Throwable?, text: String?, vararg args: Any?) {
        e(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun i(throwable: Throwable?, text: String?, vararg args: Any?) {
        i(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun v(throwable: Throwable?, text: String?, vararg args: Any?) {
        v(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun w(throwable: Throwable?, text: String?, vararg args: Any?) {
        w(logInformation = generateLogInformation(), throwable = throwable, message = msg(text, *args))
    }

    /**
     * The sensitivityFlag overloads are filtered in log(). A flag whose bits are not all in
     * sensitivityLogFlag is dropped after the level check passes.
     */
    @JvmStatic
    fun d(sensitivityFlag: Int, text: String?) {
        // With the default sensitivityLogFlag of 0, L.d(SENSITIVITY_FLAG_LOCATION, "at x") passes
        // the level check but is dropped in log() before anything is queued.
        d(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun e(sensitivityFlag: Int, text: String?) {
        e(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun i(sensitivityFlag: Int, text: String?) {
        i(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun v(sensitivityFlag: Int, text: String?) {
        v(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun w(sensitivityFlag: Int, text: String?) {
        w(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun d(sensitivityFlag: Int, text: String?, arg: Any?) {
        // With sensitivityLogFlag = 0b01, L.d(SENSITIVITY_FLAG_SECURITY, "key=%s", k) is queued,
        // while the same call with SENSITIVITY_FLAG_LOCATION is not.
        d(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun e(sensitivityFlag: Int, text: String?, arg: Any?) {
        e(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun i(sensitivityFlag: Int, text: String?, arg: Any?) {
        i(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun v(sensitivityFlag: Int, text: String?, arg: Any?) {
        v(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun w(sensitivityFlag: Int, text: String?, arg: Any?) {
        w(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun d(sensitivityFlag: Int, text: String?, vararg args: Any?) {
        // Passing 0 as the flag equals SENSITIVITY_FLAG_NONE, so the message passes whatever
        // sensitivityLogFlag holds.
        d(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun e(sensitivityFlag: Int, text: String?, vararg args: Any?) {
        e(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun i(sensitivityFlag: Int, text: String?, vararg args: Any?) {
        i(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun v(sensitivityFlag: Int, text: String?, vararg args: Any?) {
        v(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun w(sensitivityFlag: Int, text: String?, vararg args: Any?) {
        w(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    /**
     * Both (sensitivityFlag, throwable) and (throwable, sensitivityFlag) exist. Either argument
     * order resolves to the same call.
     */
    @JvmStatic
    fun d(sensitivityFlag: Int, throwable: Throwable?) {
        // Throwable and flag are both passed by name, so their order here does not depend on the
        // internal parameter order.
        d(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun e(sensitivityFlag: Int, throwable: Throwable?) {
        e(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun i(sensitivityFlag: Int, throwable: Throwable?) {
        i(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun v(sensitivityFlag: Int, throwable: Throwable?) {
        v(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun w(sensitivityFlag: Int, throwable: Throwable?) {
        w(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun d(throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        // The throwable comes first here and the flag second; the named arguments route both to
        // the same internal parameters as the flag-first overloads.
        d(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun e(throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        e(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun i(throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        i(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun v(throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        v(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun w(throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        w(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun d(throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        // A dropped flag means the arg is never formatted, because the Message is only rendered
        // after it has been queued.
        d(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun e(throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        e(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun i(throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        i(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun v(throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        v(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun w(throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        w(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun d(throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        // Same as above with a spread argument array.
        d(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun e(throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        e(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun i(throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        i(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun v(throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        v(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun w(throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        w(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    /**
     * The lambda is invoked only if the level and sensitivity checks pass. Expensive string
     * building belongs inside it.
     */
    @JvmStatic
    fun d(message: () -> Any?) {
        // A Kotlin call such as L.d { "x=$x" } selects this overload. The lambda is passed
        // unchanged, and failures inside it become text through toStringSafe where it is rendered.
        d(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun e(message: () -> Any?) {
        e(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun i(message: () -> Any?) {
        i(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun v(message: () -> Any?) {
        v(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun w(message: () -> Any?) {
        w(logInformation = generateLogInformation(), message = message)
    }

    /**
     * A Message already is a () -> Any? and is forwarded as is, without wrapping.
     */
    @JvmStatic
    fun d(message: Message) {
        // A Message argument selects this overload over the lambda one, because Message is the
        // more specific type. Both forward identically.
        d(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun e(message: Message) {
        e(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun i(message: Message) {
        i(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun v(message: Message) {
        v(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun w(message: Message) {
        w(logInformation = generateLogInformation(), message = message)
    }

    @JvmStatic
    fun d(throwable: Throwable?, message: () -> Any?) {
        // The throwable and the lambda are independent: a lambda returning null still leaves the
        // throwable on the entry.
        d(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun e(throwable: Throwable?, message: () -> Any?) {
        e(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun i(throwable: Throwable?, message: () -> Any?) {
        i(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun v(throwable: Throwable?, message: () -> Any?) {
        v(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun w(throwable: Throwable?, message: () -> Any?) {
        w(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun d(throwable: Throwable?, message: Message) {
        // A msg(...) result combined with a throwable; formatting still waits until the entry is
        // printed.
        d(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun e(throwable: Throwable?, message: Message) {
        e(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun i(throwable: Throwable?, message: Message) {
        i(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun v(throwable: Throwable?, message: Message) {
        v(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun w(throwable: Throwable?, message: Message) {
        w(logInformation = generateLogInformation(), throwable = throwable, message = message)
    }

    @JvmStatic
    fun d(sensitivityFlag: Int, message: () -> Any?) {
        // A lambda whose flag fails the mask is never invoked, since log() drops the entry before
        // submit. Flagged text costs nothing when filtered.
        d(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun e(sensitivityFlag: Int, message: () -> Any?) {
        e(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun i(sensitivityFlag: Int, message: () -> Any?) {
        i(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun v(sensitivityFlag: Int, message: () -> Any?) {
        v(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun w(sensitivityFlag: Int, message: () -> Any?) {
        w(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun d(sensitivityFlag: Int, message: Message) {
        // Same filtering for a Message: its onPrintMessage never runs when the flag is dropped.
        d(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun e(sensitivityFlag: Int, message: Message) {
        e(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun i(sensitivityFlag: Int, message: Message) {
        i(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun v(sensitivityFlag: Int, message: Message) {
        v(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun w(sensitivityFlag: Int, message: Message) {
        w(logInformation = generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun d(throwable: Throwable?, sensitivityFlag: Int) {
        // Mirror of the flag-first overload. Both reach the internal d with the same named
        // throwable and sensitivityFlag.
        d(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun e(throwable: Throwable?, sensitivityFlag: Int) {
        e(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun i(throwable: Throwable?, sensitivityFlag: Int) {
        i(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun v(throwable: Throwable?, sensitivityFlag: Int) {
        v(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun w(throwable: Throwable?, sensitivityFlag: Int) {
        w(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = { "" })
    }

    @JvmStatic
    fun d(throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        // All three optional parts are given by name; only the module keeps its default.
        d(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun e(throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        e(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun i(throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        i(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun v(throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        v(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun w(throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        w(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun d(throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        // Same as above with a Message.
        d(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun e(throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        e(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun i(throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        i(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun v(throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        v(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun w(throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        w(logInformation = generateLogInformation(), throwable = throwable, sensitivityFlag = sensitivityFlag, message = message)
    }

    /**
     * Module overloads pass moduleName positionally. It must stay the first parameter of the
     * internal d/e/i/v/w.
     */
    @JvmStatic
    fun d(moduleName: ModuleName, text: String?) {
        // L.d(ModuleName("Net"), "up") tags the entry with module "Net" instead of "Main".
        // logInformation must stay second, since it is also passed positionally.
        d(moduleName, generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, text: String?) {
        e(moduleName, generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, text: String?) {
        i(moduleName, generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, text: String?) {
        v(moduleName, generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, text: String?) {
        w(moduleName, generateLogInformation(), message = msg(text))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, text: String?, arg: Any?) {
        // Module overloads with an argument behave like the plain ones; only the module tag
        // differs.
        d(moduleName, generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, text: String?, arg: Any?) {
        e(moduleName, generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, text: String?, arg: Any?) {
        i(moduleName, generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, text: String?, arg: Any?) {
        v(moduleName, generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, text: String?, arg: Any?) {
        w(moduleName, generateLogInformation(), message = msg(text, arg))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, text: String?, vararg args: Any?) {
        // Same spread of args into msg as the overloads without a module.
        d(moduleName, generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, text: String?, vararg args: Any?) {
        e(moduleName, generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, text: String?, vararg args: Any?) {
        i(moduleName, generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, text: String?, vararg args: Any?) {
        v(moduleName, generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, text: String?, vararg args: Any?) {
        w(moduleName, generateLogInformation(), message = msg(text, *args))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?) {
        // The throwable is the third positional argument and the flag keeps its default, so this
        // entry always passes the sensitivity check.
        d(moduleName, generateLogInformation(), throwable, message = { "" })
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?) {
        e(moduleName, generateLogInformation(), throwable, message = { "" })
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?) {
        i(moduleName, generateLogInformation(), throwable, message = { "" })
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?) {
        v(moduleName, generateLogInformation(), throwable, message = { "" })
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?) {
        w(moduleName, generateLogInformation(), throwable, message = { "" })
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, text: String?) {
        // Same positional order: module, call site, throwable, then the message by name.
        d(moduleName, generateLogInformation(), throwable, message = msg(text))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, text: String?) {
        e(moduleName, generateLogInformation(), throwable, message = msg(text))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, text: String?) {
        i(moduleName, generateLogInformation(), throwable, message = msg(text))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, text: String?) {
        v(moduleName, generateLogInformation(), throwable, message = msg(text))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, text: String?) {
        w(moduleName, generateLogInformation(), throwable, message = msg(text))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, text: String?, arg: Any?) {
        // As before, a failed format logs a warning with module MODULE, not with the module given
        // here.
        d(moduleName, generateLogInformation(), throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, text: String?, arg: Any?) {
        e(moduleName, generateLogInformation(), throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, text: String?, arg: Any?) {
        i(moduleName, generateLogInformation(), throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, text: String?, arg: Any?) {
        v(moduleName, generateLogInformation(), throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, text: String?, arg: Any?) {
        w(moduleName, generateLogInformation(), throwable, message = msg(text, arg))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, text: String?, vararg args: Any?) {
        // Same as above with a spread argument array.
        d(moduleName, generateLogInformation(), throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, text: String?, vararg args: Any?) {
        e(moduleName, generateLogInformation(), throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, text: String?, vararg args: Any?) {
        i(moduleName, generateLogInformation(), throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, text: String?, vararg args: Any?) {
        v(moduleName, generateLogInformation(), throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, text: String?, vararg args: Any?) {
        w(moduleName, generateLogInformation(), throwable, message = msg(text, *args))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, sensitivityFlag: Int, text: String?) {
        // The flag is named, so throwable keeps its null default between the positional arguments
        // and the flag.
        d(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, sensitivityFlag: Int, text: String?) {
        e(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, sensitivityFlag: Int, text: String?) {
        i(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, sensitivityFlag: Int, text: String?) {
        v(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, sensitivityFlag: Int, text: String?) {
        w(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, sensitivityFlag: Int, text: String?, arg: Any?) {
        // The module and flag are independent: the mask check in log() does not look at the
        // module.
        d(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, sensitivityFlag: Int, text: String?, arg: Any?) {
        e(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, sensitivityFlag: Int, text: String?, arg: Any?) {
        i(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, sensitivityFlag: Int, text: String?, arg: Any?) {
        v(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, sensitivityFlag: Int, text: String?, arg: Any?) {
        w(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, arg))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        // Same as above with a spread argument array.
        d(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        e(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        i(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        v(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        w(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = msg(text, *args))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, sensitivityFlag: Int, throwable: Throwable?) {
        // The trailing lambda is the message argument. throwable and sensitivityFlag fill the
        // third and fourth positions.
        d(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun e(moduleName: ModuleName, sensitivityFlag: Int, throwable: Throwable?) {
        // The public order is flag then throwable. The call swaps them into the internal order, so
        // the (moduleName, throwable, sensitivityFlag) overloads log identically.
        e(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun i(moduleName: ModuleName, sensitivityFlag: Int, throwable: Throwable?) {
        i(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun v(moduleName: ModuleName, sensitivityFlag: Int, throwable: Throwable?) {
        v(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun w(moduleName: ModuleName, sensitivityFlag: Int, throwable: Throwable?) {
        w(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        // Fully positional. The order moduleName, logInformation, throwable, sensitivityFlag,
        // message must match the internal signature.
        d(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        // Every argument is positional here, so swapping throwable and sensitivityFlag in the
        // internal signature would stop this from compiling, since the types differ.
        e(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        i(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        v(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?) {
        w(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        // Same positional order, with msg(text, arg) as the fifth argument.
        d(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, arg))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        e(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, arg))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        i(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, arg))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        v(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, arg))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, arg: Any?) {
        w(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, arg))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        // Same as above with a spread argument array.
        d(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, *args))
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        e(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, *args))
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        i(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, *args))
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        v(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, *args))
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, text: String?, vararg args: Any?) {
        w(moduleName, generateLogInformation(), throwable, sensitivityFlag, msg(text, *args))
    }

    @JvmStatic
    fun d(moduleName: ModuleName, message: () -> Any?) {
        // The lambda is named because the throwable and flag parameters between it and
        // logInformation keep their defaults.
        d(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun e(moduleName: ModuleName, message: () -> Any?) {
        e(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun i(moduleName: ModuleName, message: () -> Any?) {
        i(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun v(moduleName: ModuleName, message: () -> Any?) {
        v(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun w(moduleName: ModuleName, message: () -> Any?) {
        w(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun d(moduleName: ModuleName, message: Message) {
        // Same as the lambda form; a Message is already a () -> Any?.
        d(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun e(moduleName: ModuleName, message: Message) {
        e(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun i(moduleName: ModuleName, message: Message) {
        i(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun v(moduleName: ModuleName, message: Message) {
        v(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun w(moduleName: ModuleName, message: Message) {
        w(moduleName, generateLogInformation(), message = message)
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, message: () -> Any?) {
        // Throwable is positional and the lambda is named; the flag stays SENSITIVITY_FLAG_NONE.
        d(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, message: () -> Any?) {
        e(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, message: () -> Any?) {
        i(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, message: () -> Any?) {
        v(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, message: () -> Any?) {
        w(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, message: Message) {
        // Same as above with a Message.
        d(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, message: Message) {
        e(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, message: Message) {
        i(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, message: Message) {
        v(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, message: Message) {
        w(moduleName, generateLogInformation(), throwable, message = message)
    }

    @JvmStatic
    fun d(moduleName: ModuleName, sensitivityFlag: Int, message: () -> Any?) {
        // The flag is named and the throwable is left null.
        d(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun e(moduleName: ModuleName, sensitivityFlag: Int, message: () -> Any?) {
        e(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun i(moduleName: ModuleName, sensitivityFlag: Int, message: () -> Any?) {
        i(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun v(moduleName: ModuleName, sensitivityFlag: Int, message: () -> Any?) {
        v(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun w(moduleName: ModuleName, sensitivityFlag: Int, message: () -> Any?) {
        w(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun d(moduleName: ModuleName, sensitivityFlag: Int, message: Message) {
        // Same as above with a Message; a dropped flag means onPrintMessage never runs.
        d(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun e(moduleName: ModuleName, sensitivityFlag: Int, message: Message) {
        e(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun i(moduleName: ModuleName, sensitivityFlag: Int, message: Message) {
        i(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun v(moduleName: ModuleName, sensitivityFlag: Int, message: Message) {
        v(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun w(moduleName: ModuleName, sensitivityFlag: Int, message: Message) {
        w(moduleName, generateLogInformation(), sensitivityFlag = sensitivityFlag, message = message)
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int) {
        // The trailing { "" } fills the message slot, so the entry's text is empty and only the
        // throwable carries content.
        d(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int) {
        e(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int) {
        i(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int) {
        v(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int) {
        w(moduleName, generateLogInformation(), throwable, sensitivityFlag) { "" }
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        // Fully positional: the caller's lambda lands in the last slot unchanged.
        d(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        e(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        i(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        v(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: () -> Any?) {
        w(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun d(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        // Same as above with a Message.
        d(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun e(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        e(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun i(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        i(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun v(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        v(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    @JvmStatic
    fun w(moduleName: ModuleName, throwable: Throwable?, sensitivityFlag: Int, message: Message) {
        // This last overload still captures the call site first, so its cost is paid even when the
        // warn level is off.
        w(moduleName, generateLogInformation(), throwable, sensitivityFlag, message)
    }

    /**
     * Wraps one accepted message for logService. run() hands it to every current sink.
     */
    private class LogMessageRunnable(val logMessage: LogMessage) : Runnable {
        /**
         * This runs on logService's thread, so the sinks see the message after the logging call
         * has returned.
         */
        override fun run() {
            // printToSinks reads the sink set when this runs, not when the entry was queued. A
            // sink added in between still receives the message.
            printToSinks(logMessage)
        }

        /**
         * Builds the message text through toStringSafe, so a failing message lambda cannot make
         * toString throw.
         */
        override fun toString(): String {
            // Building this string invokes the message lambda once more, so any side effect in the
            // lambda runs again here.
            return "LogMessageRunnable(tag='${logMessage.tag}', priority=${logMessage.logLevel.rawValue}, throwable=${logMessage.throwable}, message=${logMessage.message.toStringSafe()})"
        }
    }
}
