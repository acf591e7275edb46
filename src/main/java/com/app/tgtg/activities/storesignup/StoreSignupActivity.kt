/*
 * Hosts the store sign-up navigation flow and chooses its first screen from the launching intent.
 * The navigation graph is inflated by hand so its start destination can be changed before the
 * graph is attached: a true SKIP_INTRO extra starts on the name step, anything else on the main
 * intro step.
 */
package com.app.tgtg.activities.storesignup

import android.os.Bundle
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.base.BaseActivity
import com.app.tgtg.R

class StoreSignupActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_signup_view)

        findViewById<TextView>(R.id.tvToolbarTitle).text = resources.getString(R.string.join_tgtg_toolbar_title)
        applyToolbarPadding()
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.store_signup_fragment) as NavHostFragment?
        val navController = navHostFragment!!.navController
        val navGraph = navController.navInflater.inflate(R.xml.join_tgtg_navigation)

        // A missing SKIP_INTRO extra defaults to false, so the intro screen is shown.
        if (intent.getBooleanExtra("SKIP_INTRO", false)) {
            navGraph.setStartDestination(R.id.storeSignupNameFragment)
        } else {
            navGraph.setStartDestination(R.id.storeSignupMainFragment)
        }

        navController.setGraph(navGraph, null)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the left-to-right slide replaces the default closing animation.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }

}
