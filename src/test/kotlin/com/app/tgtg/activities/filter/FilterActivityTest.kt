/*
 * Checks that choices made on `FilterActivity` reach the list tab of `MainActivity`. The helper
 * `filterTheList` logs in, opens the list tab, clicks its single `FilterButton` and builds
 * `FilterActivity` from the intent started for a result. It then runs the caller's choice on that
 * screen, taps apply and hands the result back to the main screen, so the tests only read store
 * names or the time label. The 400×1600 dp screen qualifier gives the `RecyclerView`s room to lay
 * out their rows; only laid-out children are seen by the child walks in this file.
 */
package com.app.tgtg.activities.filter

import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browse.filter.view.FilterButton
import app.util2.MainTab
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.settle
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.textsOf
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FilterActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    /** Opens the filter screen from the list page, makes the user's choice there and applies it: the list page. */
    private fun filterTheList(choose: FilterActivity.() -> Unit): MainActivity {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.LIST)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        // Clears the starts recorded while the main screen was set up, so the next read returns
        // the filter screen and not an earlier activity.
        shadowOf(main).clearNextStartedActivities()
        val filters = main.findViewById<RecyclerView>(R.id.filterList)
        (0 until filters.childCount).map { filters.getChildAt(it) }.filterIsInstance<FilterButton>().single().performClick()
        val opened = shadowOf(main).nextStartedActivityForResult

        val screen = Robolectric.buildActivity(FilterActivity::class.java, opened.intent).setup().get()
        screen.choose()
        // Applying sets the screen's result code and result intent, which the next line copies out
        // of its shadow.
        tap(screen.findViewById(R.id.btnPositive))
        // Delivers the filter screen's result to the main screen as the system would on return;
        // without this step the list page never learns of the choice.
        shadowOf(main).receiveResult(opened.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        settle()
        return main
    }

    @Test
    fun aCategoryChosenOnTheFilterScreenNarrowsTheList() {
        // Categories: show all, meals, bread and pastries, groceries, other.
        val main = filterTheList { findViewById<LinearLayout>(R.id.categoryContent).getChildAt(1).performClick() }
        // The list is compared exactly, so a store that the filter should have removed makes the
        // test fail.
        assertEquals(listOf("Lunch Bar - Centre"), main.findViewById<RecyclerView>(R.id.rvItemList).textsOf(R.id.storeName))
    }

    @Test
    fun aPickupWindowChosenOnTheFilterScreenNarrowsTheList() {
        val main = filterTheList {
            tap(findViewById(R.id.collectionTimeFrame))
            // The dialog is found by the tag the filter screen shows it under, the same tag
            // `SupportRangeTimePickerDialogFragmentTest` uses.
            val dialog = (supportFragmentManager.findFragmentByTag("collectionTimeRangeTag") as DialogFragment).dialog as AlertDialog
            // From and to, as the dialog lays them out.
            val pickers = dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as ViewGroup
            (pickers.getChildAt(0) as TimePicker).hour = 19
            (pickers.getChildAt(1) as TimePicker).hour = 22
            // Confirming the dialog writes the 19–22 range back to the filter screen before the
            // helper taps apply.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Of the bags near by (14-15, 18-19, 19-21 o'clock), the one picked up within 19:00-22:00.
        assertEquals(listOf("Corner Bakery - Norrebro"), main.findViewById<RecyclerView>(R.id.rvItemList).textsOf(R.id.storeName))
    }

    @Test
    fun aPickupWindowEndingAtMidnightShowsItAsAmOnTheFilterScreen() {
        // The label is captured inside the lambda because `filterTheList` returns the main screen,
        // while the text lives on the filter screen.
        var label = ""
        filterTheList {
            tap(findViewById(R.id.collectionTimeFrame))
            val dialog = (supportFragmentManager.findFragmentByTag("collectionTimeRangeTag") as DialogFragment).dialog as AlertDialog
            val pickers = dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as ViewGroup
            // From 19:00 to the picker's 0:00, the end of the day, on a 12-hour clock.
            (pickers.getChildAt(0) as TimePicker).hour = 19
            // Only the start hour is changed; the end picker keeps the value it opened with.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Lets the dialog's result reach the filter screen before its label is read.
            settle()
            label = findViewById<TextView>(R.id.collectionTime).text.toString()
        }
        // 19:00 is shown as 7:00 PM, and the end of the day appears as 12:00 AM rather than 0:00
        // or 24:00.
        assertEquals("7:00 PM - 12:00 AM", label)
    }
}
