/*
 * Updates the repository's time skew if a repository exists, then refreshes the order even without
 * one.
 */
package app.order.repository

internal class UpdateTimeSkewJob(
    private val viewModel: OrderViewModel
) {
    suspend fun execute() {
        viewModel.orderRepository?.updateTimeSkew()
        viewModel.refreshOrder()
    }
}
