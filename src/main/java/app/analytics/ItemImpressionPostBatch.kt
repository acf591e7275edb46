/*
 * Sends stored item impressions to the tracking endpoint in batches and puts them back into the
 * local impression table when sending fails. postImpressions loads up to the batch size from the
 * table and hands it to postBatch, which encodes each record as JSON, posts the batch, and on a
 * 401 refreshes the session tokens and retries once. It shares the manager's flushing flag and
 * uses the manager's context to reach the database.
 */
package app.analytics

import android.util.Log
import app.api.ApiClient
import app.cache.dao.UserSession
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.requests.TrackingEventRequest
import com.app.tgtg.model.remote.item.requests.TrackingEventsRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import app.util.isHttpStatusCode

internal suspend fun ItemImpressionManager.postBatch(events: List<ImpressionRecord>): Boolean {
  // In these cases it returns false without restoring rows itself; postImpressions then puts the
  // batch back.
  if (!UserSession.getInstance().isLoggedIn || events.isEmpty() || this.flushing) return false

  return try {
    val requestEvents = events.mapNotNull { rec ->
      val json = try { Json.encodeToString(ImpressionRecord.serializer(), rec) } catch (se: SerializationException) { FirebaseCrashlytics.getInstance().recordException(se); null }
      json?.let { TrackingEventRequest(eventType = "IMPRESSIONS", data = it, timestamp = rec.timeStampUtc, sessionId = rec.sessionId) }
    }

    // True here means every record failed to encode; the caller then restores nothing, so those
    // rows are not retried.
    if (requestEvents.isEmpty()) return true

    try {
      if (ApiClient.debugInstance == null) {
        ApiClient.debugInstance = ApiClient(true, true, null)
      }
      val api = ApiClient.debugInstance!!
      val userId = UserSession.getInstance().userData.userId
      api.apiService.trackEvents(TrackingEventsRequest(userId = userId, events = requestEvents))
    } catch (e: Exception) {
      // Any error other than HTTP 401 goes straight to the outer catch, which restores the batch.
      if (!e.isHttpStatusCode(401)) throw e

      // Refresh and retry once
      if (ApiClient.defaultInstance == null) {
        ApiClient.defaultInstance = ApiClient(false, true)
      }
      val authApi = ApiClient.defaultInstance!!
      // A missing refresh token throws here and lands in the outer catch like any other failure.
      val refreshRequest = RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
      val refreshResp = authApi.apiService.refreshToken(refreshRequest)
      val body = refreshResp.body()
      if (body != null && refreshResp.isSuccessful()) {
        UserSession.getInstance().saveTokens(body.accessToken, body.refreshToken)
        if (ApiClient.debugInstance == null) {
          ApiClient.debugInstance = ApiClient(true, true, null)
        }
        val retryApi = ApiClient.debugInstance!!
        val userId = UserSession.getInstance().userData.userId
        retryApi.apiService.trackEvents(TrackingEventsRequest(userId = userId, events = requestEvents))
      } else {
        // If the refresh is refused, the original 401 is rethrown.
        throw e
      }
    }

    Log.d("ItemImpressionManager", "POST: Success")
    true
  } catch (t: Throwable) {
    // Clears flushing so that a later call is not turned away by the check at the top.
    this.flushing = false
    FirebaseCrashlytics.getInstance().recordException(t)

    Log.e("ItemImpressionManager", "API error", t)
    // On failure, put back into local storage
    LocalDatabase.getInstance(this.context).impressionDao().replaceAll(events)
    false
  }
}

/**
 * Largest number of stored impressions sent in one batch.
 */
private const val IMPRESSION_BATCH_SIZE = 50

/**
 * Takes the next batch of stored impressions out of the table and posts it. A batch that was not
 * sent goes back into the table for a later run (rows keep their ids, so none is stored twice).
 */
internal suspend fun postImpressions(manager: ItemImpressionManager) {
  val impressionDao = LocalDatabase.getInstance(manager.context).impressionDao()
  val events = impressionDao.loadRecent(IMPRESSION_BATCH_SIZE)
  if (events.isEmpty()) return
  if (!manager.postBatch(events)) {
    impressionDao.replaceAll(events)
  }
}
