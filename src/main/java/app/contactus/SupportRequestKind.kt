/*
 * Tells setSupportKindTitle which selector a title belongs to: reason, topic or order.
 */
package app.contactus

enum class SupportRequestKind {
    REASON, TOPIC, ORDER
}
