/*
 * Lets a host report which MainTab the main screen currently shows.
 */
package app.main

import app.util2.MainTab

interface ScreenHost {
    fun getScreenState(): MainTab

}
