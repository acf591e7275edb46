/*
 * Tests unlocking a hidden store by code, listing it on SolbeNiaActivity and removing it again,
 * against a local Backend with a logged-in user. The unlock helper types a code and taps continue.
 * A wrong code must show an error and leave the user's unlockedStores empty. A right code finishes
 * the unlock screen and starts the list, which the test then builds from that intent. RecyclerView
 * rows exist only after layout, so the test measures and lays out the list itself before reading
 * or tapping rows.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.latestPopup
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock.UnlockHiddenStoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HiddenStoresTest {
    private val backend = Backend()

    @Before
    fun start() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * Returns the screen without waiting, so each test waits for the outcome it expects: an error,
     * or the screen finishing.
     */
    private fun unlock(code: String): UnlockHiddenStoreActivity {
        val screen = Robolectric.buildActivity(UnlockHiddenStoreActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.textField).setText(code)
        tap(screen.findViewById<Button>(R.id.btnContinue))
        return screen
    }

    @Test
    fun aWrongCodeIsShownAsAnErrorAndUnlocksNothing() {
        val screen = unlock("NOPE")
        val error = screen.findViewById<TextView>(R.id.tvError)
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.unlock_hidden_store_error), error.text.toString())
        // After a refused code the backend record still has no unlocked stores.
        assertTrue(backend.users.getValue("ana@example.org").unlockedStores.isEmpty())
    }

    @Test
    fun anUnlockedStoreIsListedAndCanBeRemovedAgain() {
        val unlockScreen = unlock("canteen")
        waitUntil { unlockScreen.isFinishing }
        val next: Intent = shadowOf(unlockScreen).nextStartedActivity
        // A valid code finishes the unlock screen and opens the unlocked stores list.
        assertEquals(SolbeNiaActivity::class.java.name, next.component!!.className)

        val list = Robolectric.buildActivity(SolbeNiaActivity::class.java, next).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.itemList)
        // The list is read through the activity's adapter. The wait needs the RecyclerView visible
        // and exactly one item loaded.
        waitUntil { rows.visibility == View.VISIBLE && list.adapter.items?.size == 1 }
        // RecyclerView binds view holders only during layout. Without measuring and laying it out
        // at 1080 by 1920, findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<TextView>(R.id.tvTitle).text.contains("Staff Canteen"))
        tap(row) // outside edit mode a row opens its store's item
        assertEquals(ItemViewActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)

        tap(list.findViewById(R.id.ibAction)) // edit mode: rows show their delete icon
        // A new layout pass rebinds the rows after the switch to edit mode, so the row's delete
        // icon can be found and tapped.
        rows.layout(0, 0, 1080, 1920)
        tap(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.ivDelete))
        // Deleting asks for confirmation first, so the store is removed only after the popup's
        // positive button is tapped.
        tap(latestPopup().contentView.findViewById<Button>(R.id.btnPositive))

        // Once the only store is removed the list shows its empty view, and the backend record has
        // no unlocked stores.
        waitUntil { list.findViewById<View>(R.id.noItems).visibility == View.VISIBLE }
        assertTrue(backend.users.getValue("ana@example.org").unlockedStores.isEmpty())
    }
}
