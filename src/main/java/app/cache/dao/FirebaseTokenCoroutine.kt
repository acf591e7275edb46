/*
 * Returns the Firebase messaging token only when the stored "_googlePlayAvailable" flag is true,
 * blocking on Tasks.await; otherwise returns null.
 */
package app.cache.dao

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

object FirebaseTokenCoroutine {

    suspend fun getFirebaseToken(): String? {
        return if(AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) Tasks.await(FirebaseMessaging.getInstance().token) as String? else null
    }
}
