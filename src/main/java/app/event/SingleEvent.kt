/*
 * Wraps a value with a flag that EventObserver sets once the value has been delivered.
 */
package app.event

class SingleEvent<T>(val content: T) {
    var handled = false
}
