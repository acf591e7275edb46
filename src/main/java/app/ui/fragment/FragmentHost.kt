/*
 * Pairs a FragmentActivity with a Fragment so both travel as one value.
 */
package app.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FragmentHost(
        val fragmentActivity: FragmentActivity,
        val fragment: Fragment
)
