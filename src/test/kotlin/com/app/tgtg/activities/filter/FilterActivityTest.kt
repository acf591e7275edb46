package com.app.tgtg.activities.filter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.browse.filter.view.FilterButton
import app.util2.MainTab
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.settle
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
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

    @Test
    fun aCategoryChosenOnTheFilterScreenNarrowsTheList() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.LIST)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        shadowOf(main).clearNextStartedActivities()
        val filters = main.findViewById<RecyclerView>(R.id.filterList)
        (0 until filters.childCount).map { filters.getChildAt(it) }.filterIsInstance<FilterButton>().single().performClick()
        val opened = shadowOf(main).nextStartedActivityForResult

        val screen = Robolectric.buildActivity(FilterActivity::class.java, opened.intent).setup().get()
        // Categories: show all, meals, bread and pastries, groceries, other.
        screen.findViewById<LinearLayout>(R.id.categoryContent).getChildAt(2).performClick()
        screen.findViewById<View>(R.id.btnPositive).performClick()
        shadowOf(main).receiveResult(opened.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        settle()

        assertEquals(listOf("Corner Bakery - Norrebro"), main.findViewById<RecyclerView>(R.id.rvItemList).textsOf(R.id.storeName))
    }
}
