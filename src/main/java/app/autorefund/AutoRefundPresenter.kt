/*
 * Callbacks the auto-refund view sends for its two buttons and popup.
 */
package app.autorefund

public interface AutoRefundPresenter {
    fun onPositiveClicked()
    fun onNegativeClicked()
    fun onPostSendDismissed()
}
