package app.privacy.action

import kotlinx.serialization.Serializable

/**
 * The server's answer to a data export request: a message for the user.
 */
@Serializable
class CommonMessageResult(val message: String? = null)
