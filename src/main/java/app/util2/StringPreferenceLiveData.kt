/*
 * String-valued PreferenceLiveData that reads with getString, which returns defValue when the key
 * is absent.
 */
package app.util2

import android.content.SharedPreferences

class StringPreferenceLiveData(sharedPrefs: SharedPreferences, key: String, defValue: String) :
  PreferenceLiveData<String>(sharedPrefs, key, defValue) {

  override fun readValue(key: String, defValue: String): String {
    return preferences.getString(key, defValue)!!
  }
}
