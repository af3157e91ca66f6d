package de.ixmevex.logger

private object LoggerILambda5 : () -> String {
    /**
     * Message supplier that always yields an empty string when evaluated.
     */
    override fun invoke(): String = ""
}
