package app.alert

/** How often an alert is repeated: [maxRetries] plays, [delayMillis] apart. */
data class Repeat(var maxRetries: Int, var delayMillis: Long)
