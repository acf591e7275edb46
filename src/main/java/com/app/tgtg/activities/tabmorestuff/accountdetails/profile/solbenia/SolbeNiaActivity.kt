/*
 * Shows the user's unlocked hidden stores, with a loading view, an empty message with an unlock
 * button, and a toolbar edit toggle. onCreate wires the adapter callbacks and three LiveData
 * observers on SolbeNiaViewModel, then asks it to fetch stores. The store list sets countLiveData,
 * and countLiveData in turn sets the action icon and the adapter mode. Navigation requests posted
 * to viewModel.navigator become activity starts. Single-top targets are started for result with
 * code 234, so that onActivityResult can refetch the list and show a success snackbar.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.util.Consumer
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.SnackbarHelper
import app.nav.ActivityTarget
import app.nav.NavigationTarget
import app.base.BaseActivity
import app.util.setFilteredOnClickListener
import app.solbenia.DeleteHiddenStoreLambda
import app.solbenia.SolbeNiaAdapter
import app.solbenia.SolbeNiaViewModel
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.android.synthetic.main.hidden_stores_view.*

class SolbeNiaActivity : BaseActivity() {

    // Obtained through viewModels(), so the same instance survives configuration changes of this
    // activity.
    val viewModel : SolbeNiaViewModel by viewModels()
    // Created in onCreate, where its item, rating and self-removal callbacks are attached before
    // the list is shown.
    lateinit var adapter : SolbeNiaAdapter
    private lateinit var layoutManager : LinearLayoutManager

    // Refetches after any returning activity, because an unlock may have changed the list. The
    // snackbar appears only for request 234 with RESULT_OK, after 600 ms.
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.fetchUnlockedStores()
        if(requestCode == 234 && resultCode == Activity.RESULT_OK) {
            SnackbarHelper(this).run {
                setMessage(R.string.hidden_stores_unlock_succes_message)
                delay = 600L
                scheduleShow()
            }
        }
    }

    override fun onBackPressed() {
        // When this is the only screen in its task, back opens the main screen instead of leaving
        // the app.
        if(isTaskRoot) {
            Navigator.openMain(this)
        } else {
            super.onBackPressed()
        }
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hidden_stores_view)
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)

        tvToolbarTitle.setText(R.string.hidden_stores_toolbar_title)
        // Starts with only the loading view showing; the observers below reveal either the list or
        // the empty message once data arrives.
        loadingView.visibility = View.VISIBLE
        noItems.visibility = View.GONE
        btnUnlockStore.visibility = View.GONE
        btnUnlockStore.setFilteredOnClickListener {
            viewModel.openUnlockScreen()
        }
        ivToolbarBack.setFilteredOnClickListener { onBackPressed() }

        adapter = SolbeNiaAdapter(this)

        // Items arrive untyped and are cast to Item. Removal asks for confirmation first, and the
        // delete runs in DeleteHiddenStoreLambda with this activity and the tapped item.
        adapter.itemConsumer = Consumer { itemObj ->
            val item = itemObj as Item

            ConfirmPopupBuilder(this).run {
                setTitle(R.string.hidden_stores_remove_popup)
                setPositiveText(R.string.hidden_stores_remove_popup_yes)
                positiveColor = R.color.danger
                setPositiveAction(DeleteHiddenStoreLambda(this@SolbeNiaActivity, item))
                setNegativeText(R.string.hidden_stores_remove_popup_no)
                show()
            }
        }

        // Opening an item goes through viewModel.navigator rather than starting the activity here,
        // so navigationObserver builds the intent and plays the transition. The item is passed
        // both whole and by its id.
        adapter.ratingConsumer = Consumer { itemObj ->
            val item = itemObj as Item
            val data = Bundle()
            data.putParcelable("item", item)
            data.putString("item_id", item.information.itemId)
            viewModel.navigator.value = ActivityTarget(ItemViewActivity::class.java, data)
        }

        adapter.selfRemovalRunnable = Runnable { viewModel.openUnlockScreen() }

        itemList.apply {
            adapter = this@SolbeNiaActivity.adapter
            // Default row params are full width and wrap height, so each row spans the list.
            this@SolbeNiaActivity.layoutManager = object : LinearLayoutManager(this@SolbeNiaActivity, LinearLayoutManager.VERTICAL, false) {
                override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Stays hidden until itemsObserver receives a non-empty list and fades it in.
            visibility = View.GONE

            setAdapter(adapter)
            layoutManager = this@SolbeNiaActivity.layoutManager
            addItemDecoration(BottomSpaceDecoration(20))

            itemAnimator = DefaultItemAnimator()
        }

        ibAction.apply {
            visibility = View.GONE
            setImageResource(R.drawable.ic_pen_light_icon)
            // Switches into edit state from the initial state, otherwise back to the initial state
            setOnClickListener {
                val state = viewModel.countLiveData.value
                if (state == null || state != INITIAL_STATE) viewModel.countLiveData.value = INITIAL_STATE else viewModel.countLiveData.value = EDIT_STATE
            }
        }

        // Shows the pen icon in INITIAL_STATE and the done icon in EDIT_STATE. NO_ITEMS_STATE
        // hides the action and the list and shows the empty message and the unlock button. Any
        // value, including the unmatched ones, is pushed to adapter.mode, and the whole list is
        // rebound.
        val stateObserver = Observer<Int> {
            when(it) {
                INITIAL_STATE -> {
                    ibAction.setImageResource(R.drawable.ic_pen_light_icon)
                    loadingView.visibility = View.GONE
                    ibAction.visibility = View.VISIBLE
                }
                EDIT_STATE -> {
                    ibAction.setImageResource(R.drawable.ic_done_24px)
                    loadingView.visibility = View.GONE
                    ibAction.visibility = View.VISIBLE
                }
                NO_ITEMS_STATE -> {
                    ibAction.visibility = View.GONE
                    loadingView.visibility = View.GONE
                    itemList.visibility = View.GONE
                    noItems.visibility = View.VISIBLE
                    btnUnlockStore.visibility = View.VISIBLE
                }
            }

            adapter.mode = it
            adapter.notifyDataSetChanged()
        }

        // An empty list fades in the empty message over 800 ms after a 500 ms delay and moves to
        // NO_ITEMS_STATE. A non-empty list goes to the adapter and resets the state to
        // INITIAL_STATE, which also ends edit mode after a refetch.
        val itemsObserver = Observer<List<Item>> {
            if(it.isEmpty()) {
                noItems.run {
                    alpha = 0f
                    visibility = View.VISIBLE
                    btnUnlockStore.visibility = View.VISIBLE
                    animate().alpha(1f).setStartDelay(500L).setDuration(800L).start()
                }
                viewModel.countLiveData.value = NO_ITEMS_STATE
            } else {
                adapter.items = it
                adapter.notifyDataSetChanged()
                noItems.visibility = View.GONE
                btnUnlockStore.visibility = View.GONE

                itemList.run {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate().alpha(1f).setStartDelay(500L).setDuration(800L).start()
                }
                viewModel.countLiveData.value = INITIAL_STATE
            }
        }

        val navigationObserver = Observer<NavigationTarget> { target ->
            if(target !is ActivityTarget) return@Observer
            // A singleTop target is started for result so that coming back reaches
            // onActivityResult with 234; other targets start normally.
            if(target.singleTop) startActivityForResult(target.createIntent(this), 234)
            else startActivity(target.createIntent(this))
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }

        // The observers are tied to this activity's lifecycle and registered before the fetch
        // below, so the first result reaches them.
        viewModel.countLiveData.observe(this, stateObserver)
        viewModel.storesLiveData.observe(this, itemsObserver)
        viewModel.navigator.observe(this, navigationObserver)

        // Callers can pass SHOW_UNLOCK_SUCCESS to show the same success snackbar that
        // onActivityResult shows.
        if(intent.getBooleanExtra("SHOW_UNLOCK_SUCCESS", false)) {
            SnackbarHelper(this).run {
                setMessage(R.string.hidden_stores_unlock_succes_message)
                delay = 600L
                scheduleShow()
            }
        }

        applyToolbarPadding()
        viewModel.fetchUnlockedStores()
    }

    // Adds a fixed 20 px gap below every row.
    class BottomSpaceDecoration(spacing : Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = 20
        }
    }

    // These are the values stored in countLiveData and adapter.mode. INITIAL_STATE is public, and
    // the other two are private.
    companion object {
        const val INITIAL_STATE = 0

        private const val EDIT_STATE = 1
        private const val NO_ITEMS_STATE = 2
    }
}
