/*
 * Defines a closed set of UI events: five plain signals, plus two event types that carry a
 * callback to run.
 */
package app.model.filters

sealed class UiEvent {
    object Submit : UiEvent()
    object Reset : UiEvent()
    object Close : UiEvent()
    object Cancel : UiEvent()
    object Dismiss : UiEvent()

    /**
     * Each instance carries its own callback, so these are classes rather than singleton objects.
     */
    class ActionEvent(val action: () -> kotlin.Unit) : UiEvent()
    class CallbackEvent(val action: () -> kotlin.Unit) : UiEvent()
}
