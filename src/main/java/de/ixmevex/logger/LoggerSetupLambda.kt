/*
 * Produces the setup-complete log text, giving the count of L.sinks and each sink's class name,
 * comma-separated.
 */
package de.ixmevex.logger

private object LoggerSetupLambda : () -> String {
    override fun invoke(): String {
        val count = L.sinks.size
        val names = L.sinks.joinToString(
            separator = ", ",
            transform = LoggerSetupSinkNameLambda
        )

        return "setup(): Log setup completed ($count sinks: $names)"
    }
}
