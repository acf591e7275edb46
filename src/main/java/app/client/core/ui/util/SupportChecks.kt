package app.client.core.ui.util

import app.util.isHttpStatusCode

/**
 * The contact-us model's checks: a list that holds at least one element, and an HTTP error of the
 * given status.
 */
fun hasElements(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()

fun hasHttpStatus(t: Throwable, statusCode: Int): Boolean = t.isHttpStatusCode(statusCode)
