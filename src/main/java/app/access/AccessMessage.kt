/*
 * Bundles an integer code with an optional string resource id.
 */
package app.access

class AccessMessage(
    val code: Int,
    loginType: LoginType?,
    val messageResId: Int?)
