package de.ixmevex.logger

private object LoggerWLambda2 : () -> String {
    /**
     * Message supplier that always yields an empty string when evaluated.
     */
    override fun invoke(): String = ""
}
