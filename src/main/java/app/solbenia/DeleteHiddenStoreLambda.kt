/*
 * Starts a hidden-store removal: it swaps the list for a loading view, empties the adapter, and
 * runs the deletion in the view model's scope, which ends by reloading the unlocked stores.
 */
package app.solbenia

import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.SolbeNiaActivity
import com.app.tgtg.customview.TGTGLoadingView
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.launch

class DeleteHiddenStoreLambda(
    val activity: SolbeNiaActivity,
    val item: Item
) : Function0<Unit> {
    override fun invoke() {
        activity.findViewById<TGTGLoadingView>(R.id.loadingView).visibility = View.VISIBLE
        activity.findViewById<RecyclerView>(R.id.itemList).visibility = View.GONE
        // The items are changed directly, so a full data-set notification is needed.
        activity.adapter.items.clear()
        activity.adapter.notifyDataSetChanged()

        val viewModel = activity.viewModel
        viewModel.viewModelScope.launch {
            deleteHiddenStore(viewModel, item)
        }
    }
}
