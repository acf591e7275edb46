/*
 * Share destinations, stored as button tags to identify each button.
 */
package app.share

enum class ShareTarget {
    FACEBOOK, SNAPCHAT, INSTAGRAM, TWITTER, OTHER
}
