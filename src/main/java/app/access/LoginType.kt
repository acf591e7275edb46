/*
 * Access methods; analytics name FACEBOOK_USER and GOOGLE_USER, and report the rest as Email.
 */
package app.access

enum class LoginType {
    EMAIL_USER, FACEBOOK_USER, GOOGLE_USER, EXISTING_USER
}
