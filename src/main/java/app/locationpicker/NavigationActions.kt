package app.locationpicker

/**
 * Handles navigation and system actions.
 */

interface NavigationActions {
    fun openLocationSettings()
    fun navigateToDiscover()
    fun openAppSettings()
    /**
     * Closes the picker and reports RESULT_OK with refresh=true so the caller can reload.
     */
    fun finishWithRefresh()
}
