/*
 * Declares what an item screen's view must offer its ItemPresenter: showing one Item and its state
 * (loading, empty, error, favorite, new label, sold-out counts) and an ordered list of description
 * modules, and taking callbacks for dismiss, refresh and favorite actions.
 */
package app.itemview

import app.itemview.description.BaseItemView
import app.lifecycle.PresenterAware
import com.app.tgtg.model.remote.item.response.Item

interface ItemViewContract : PresenterAware<ItemPresenter> {
    var enableAnimateView: Boolean
    fun setStatusAnimationEnabled(enabled: Boolean)
    fun setItem(item: Item)
    /**
     * The runOn methods hand the view lambdas to call later on user actions instead of returning
     * results.
     */
    fun runOnDismiss(action: () -> Unit)
    fun runOnRefresh(action: () -> Unit)
    fun setLoading(isLoading: Boolean)
    fun setEnabled(enabled: Boolean)
    fun showEmptyState()
    fun showError()
    fun showLoading()
    fun hideLoading()
    fun setIsFavorite(isFavorite: Boolean)
    fun setFavoriteVisible(isVisible: Boolean)
    fun runOnFavorite(action: () -> Unit)
    fun setNewLabel(isNewLabel: Boolean)
    fun setSoldOutCount(soldCount: Int, totalCount: Int)
    fun setModules(modules: ArrayList<BaseItemView>)
    fun showModuleAt(module: BaseItemView?, displayIndex: Int)
    fun hideModules()
    fun refreshView()
    fun showItemDetails(item: Item, action: String?)
    fun showSnackbar(snackbarText: String, isLengthLong: Boolean)
    fun showMessage(messageText: String, isCancelable: Boolean)
}
