/*
 * Contract for a component that receives its presenter from outside through setPresenter.
 */
package app.lifecycle

interface PresenterAware<T> {
    fun setPresenter(presenter: T)
}
