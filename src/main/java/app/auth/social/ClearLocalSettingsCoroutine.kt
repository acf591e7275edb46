/*
 * Deletes all impressions through the local database's impression DAO, obtained from the given
 * context.
 */
package app.auth.social

import android.content.Context
import com.app.tgtg.gateway.local.LocalDatabase

suspend fun UserService.clearLocalSettingsCoroutine(context: Context) {
    val database: LocalDatabase = LocalDatabase.getInstance(context)

    database.impressionDao().clearAll()
}
