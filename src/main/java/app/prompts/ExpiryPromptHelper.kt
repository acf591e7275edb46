package app.prompts

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the count of order ratings the user has submitted, which the expiry-date prompt is
 * planned around. One instance per process.
 */
class ExpiryPromptHelper private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val submittedRatings: Int
        get() = prefs.getInt(KEY_RATINGS_SUBMITTED, 0)

    fun onRatingSubmit() {
        prefs.edit().putInt(KEY_RATINGS_SUBMITTED, submittedRatings + 1).apply()
    }

    companion object {
        private const val PREFS_NAME = "expiry_prompt"
        private const val KEY_RATINGS_SUBMITTED = "ratings_submitted"

        @Volatile
        private var instance: ExpiryPromptHelper? = null

        @JvmStatic
        fun getInstance(context: Context): ExpiryPromptHelper =
            instance ?: synchronized(this) {
                instance ?: ExpiryPromptHelper(context).also { instance = it }
            }
    }
}
