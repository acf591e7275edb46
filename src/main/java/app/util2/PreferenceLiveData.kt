/*
 * Exposes one SharedPreferences key as LiveData, with subclasses supplying readValue. The value is
 * reloaded whenever the LiveData becomes active, and while it stays active a change listener
 * re-reads it on each write to that key.
 */
package app.util2

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class PreferenceLiveData<T>(
  sharedPrefs: SharedPreferences,
  @JvmField val key: String, defaultValue: T
) : LiveData<T>() {
  @JvmField val preferences: SharedPreferences = sharedPrefs
  private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, s ->
    if (s == key) {
      value = readValue(s, defaultValue)
    }
  }
  @JvmField val defaultValue: T
  abstract fun readValue(key: String, defaultValue: T): T
  override fun onActive() {
    // Reading on activation picks up writes that happened while no listener was registered.
    value = readValue(key, defaultValue)
    preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
  }

  override fun onInactive() {
    preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
  }

  init {
    this.defaultValue = defaultValue
  }
}
