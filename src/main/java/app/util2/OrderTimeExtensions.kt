package app.util2

/**
 * Receiver-style forms of the TimeUtil clock helpers, as the order gateway and repository call
 * them.
 */
fun String?.fromUtcMillis(): Long = TimeUtil.parseUtcMillis(this)

fun currentTime(): Long = TimeUtil.getCorrectedTimeMillis()

fun getCorrectedTimeMillis(): Long = TimeUtil.getCorrectedTimeMillis()
