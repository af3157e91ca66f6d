/*
 * Maps a log sink to its runtime class's simple name for setup summaries.
 */
package de.ixmevex.logger

internal object LoggerSetupSinkNameLambda : (LogSink) -> String {
    override fun invoke(sink: LogSink): String = sink::class.java.simpleName
}
