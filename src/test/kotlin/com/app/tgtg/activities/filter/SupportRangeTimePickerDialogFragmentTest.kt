/*
 * Tests the range time picker dialog fragment on its own, inside a plain `FragmentActivity` with
 * an AppCompat theme. `open` builds the fragment with a callback that appends every saved range to
 * a list, passes a start of 8:30 and an end of 24:00 as arguments, shows it, and drains pending
 * transactions and the main looper so the `AlertDialog` exists. `pickers` finds the `TimePicker`s
 * by walking the dialog window's view tree. The three tests cover saving, cancelling, and an
 * activity recreated while the dialog is open.
 */
package com.app.tgtg.activities.filter

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportRangeTimePickerDialogFragmentTest {

    private fun open(activity: FragmentActivity, picked: MutableList<List<Int>>): AlertDialog {
        // The callback receives from-hour, from-minute, to-hour and to-minute, and each call adds
        // one four-number list, so the number of lists counts how often a range was saved.
        val dialog = SupportRangeTimePickerDialogFragment(activity, activity) { fh, fm, th, tm -> picked.add(listOf(fh, fm, th, tm)) }
        dialog.arguments = Bundle().apply {
            // `TO_HOURS` of 24 marks midnight at the end of the day; a `TimePicker` only holds
            // hours 0–23, which is why the end picker is expected to show 0.
            putInt("FROM_HOURS", 8); putInt("FROM_MINUTES", 30); putInt("TO_HOURS", 24); putInt("TO_MINUTES", 0)
        }
        dialog.show(activity.supportFragmentManager, "collectionTimeRangeTag")
        // `show` only commits a transaction, so it is run now, and idling the looper runs any work
        // posted while the dialog is built.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.dialog as AlertDialog
    }

    private fun pickers(dialog: AlertDialog): List<TimePicker> {
        val found = mutableListOf<TimePicker>()
        fun walk(view: View) {
            // The walk is depth-first in child order, so the pickers come back in layout order,
            // with the start picker first.
            if (view is TimePicker) found.add(view) else if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(dialog.window!!.decorView)
        return found
    }

    private fun activity(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before `setup()` because AppCompat dialogs need a `Theme.AppCompat`
        // theme once views are created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        return controller.setup().get()
    }

    @Test
    fun savingHandsTheRangeOnAndReadsMidnightAsTheEndOfTheDay() {
        val activity = activity()
        val picked = mutableListOf<List<Int>>()
        val dialog = open(activity, picked)
        // Destructuring needs at least two pickers in the dialog and takes the first two found.
        val (from, to) = pickers(dialog)
        assertEquals(8, from.hour)
        assertEquals(30, from.minute)
        // The 24 from the arguments is shown as 0 on the end picker.
        assertEquals(0, to.hour)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one save happened, and the end picker's 0 was handed on as 24, the end of the
        // day, rather than as 0.
        assertEquals(listOf(listOf(8, 30, 24, 0)), picked)
    }

    @Test
    fun cancellingLeavesTheRangeAlone() {
        val activity = activity()
        val picked = mutableListOf<List<Int>>()
        val dialog = open(activity, picked)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An empty list means the callback never ran on cancel.
        assertNull(picked.firstOrNull())
    }

    @Test
    fun aScreenRecreatedWhileTheDialogIsOpenClosesTheDialog() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        open(controller.setup().get(), mutableListOf())
        // As on a rotation: the system builds the screen and its fragments anew
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("collectionTimeRangeTag"))
    }
}
