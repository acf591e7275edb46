/*
 * Fetches app settings from the API only when none are cached, creating the shared client if
 * needed. It then selects the session user's country and publishes the sorted country list. A
 * failed fetch returns before either step.
 */
package app.store.signup

import app.api.ApiClient
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession

suspend fun StoreSignupViewModel.getCountriesList() {
    try {
        // Settings are only fetched when nothing has been cached yet
        if (AppSettingsManager.instance.settings.isEmpty()) {
            if (ApiClient.defaultInstance == null) {
                ApiClient.defaultInstance = ApiClient(false, true)
            }
            val response = ApiClient.defaultInstance!!.apiService.getAppSettings()
            AppSettingsManager.instance.appSettings = response
        }

    } catch (e: Exception) {
        return
    }

    try {
        for (c in AppSettingsManager.instance.sortedCountries.orEmpty()) {
            // There is no break, so every match is assigned and the last country with a duplicate
            // iso wins.
            if (c.iso == UserSession.instance.userData.countryIso) {
                country = c
            }
        }
        lazyLiveData.value.value = AppSettingsManager.instance.sortedCountries
    } catch (e: Exception) {
    }

}
