/*
 * Long-valued PreferenceLiveData that reads its key with getLong, which returns the default when
 * the key is absent.
 */
package app.util2

import android.content.SharedPreferences

class LongPreferenceLiveData(
  sharedPrefs: SharedPreferences,
  key: String, defaultValue: Long
) : PreferenceLiveData<Long>(sharedPrefs, key, defaultValue) {

  override fun readValue(key: String, defaultValue: Long): Long {
    return preferences.getLong(key, defaultValue)
  }
}
