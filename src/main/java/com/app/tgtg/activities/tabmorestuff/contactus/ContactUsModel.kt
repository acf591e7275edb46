/*
 * Implements SupportRepository for the contact-us screen, using the given activity for string
 * resources, the content resolver and error toasts. Orders come from OrderGateway, and the
 * support, refund and picture calls go through ApiClient.debugInstance on Dispatchers.IO. Each of
 * those calls tries once. On an HTTP 401 it refreshes tokens through ApiClient.defaultInstance,
 * stores them in UserSession and retries once. Any other failure, or a failed refresh, rethrows
 * the original exception. toUploadParts turns content Uris into the multipart parts that
 * uploadPictures sends.
 */
package com.app.tgtg.activities.tabmorestuff.contactus

import android.net.Uri
import app.util2.ItemViewUtils
import app.config.OrderGateway
import app.api.ApiClient
import app.cache.dao.UserSession
import app.base.BaseActivity
import app.contactus.SupportRepository
import app.client.core.ui.util.hasElements
import app.client.core.ui.util.hasHttpStatus
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.support.request.BusinessSupportRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import com.app.tgtg.model.remote.support.response.SupportPictureUploadResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URLConnection

class ContactUsModel(private val activity: BaseActivity) : SupportRepository {
    /**
     * Built from the same activity and used only by fetchOrders.
     */
    private val repository: OrderGateway = OrderGateway(activity)


    /**
     * Past orders come first, then active orders from loadOrderList(0). A part for which
     * hasElements is false is skipped, so the result can be an empty list.
     */
    override suspend fun fetchOrders(): List<Order> {
        val resPastOrders = repository.loadOrders()
        val activeResp = repository.loadOrderList(0)
        val resActiveOrders = activeResp?.orderList
        val orderList = ArrayList<Order>()
        if (hasElements(resPastOrders)) orderList.addAll(resPastOrders)
        if (hasElements(resActiveOrders)) orderList.addAll(resActiveOrders!!)
        return orderList
    }

    override suspend fun submitSupportRequest(req: ConsumerSupportRequest): ConsumerSupportResponse =
        withContext(Dispatchers.IO) {
            // The subject is the topic's text, or the reason's when no topic is set
            val reasonRes = req.topic?.get() ?: req.reason!!.get()
            // apply changes the caller's object in place, so request and req are the same instance
            // and the caller's req also gets the subject.
            val request = req.apply {
                subject = activity.getString(reasonRes)
            }
            val debugApi = ApiClient.debugInstance



            // The try is the last expression of withContext, so whichever call completes, the
            // first or the retry, supplies the function's result.
            try {
                debugApi!!.apiService.createConsumerSupport(request)
            } catch (t: Exception) {
                // On a 401 the access token is refreshed once and the request is sent again
                if (hasHttpStatus(t, 401)) {
                    val defaultApi = ApiClient.defaultInstance
                    // A missing refresh token makes the !! throw NullPointerException from inside
                    // the catch, and that replaces the 401.
                    val refreshResp = defaultApi!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                    )
                    val refreshed = refreshResp.body()
                    // The refresh counts only with both a non-null body and a successful status.
                    // Otherwise the original 401 exception t is rethrown, not the refresh
                    // response.
                    if (refreshed != null && refreshResp.isSuccessful) {
                        UserSession.getInstance().saveTokens(refreshed.accessToken, refreshed.refreshToken)
                        // debugInstance is read again instead of reusing debugApi. There is only
                        // one retry, so a second 401 reaches the caller.
                        val retryApi = ApiClient.debugInstance
                        retryApi!!.apiService.createConsumerSupport(request)
                    } else throw t
                } else throw t
            }
        }

    override suspend fun submitBusinessSupport(req: BusinessSupportRequest): ResponseBody =
        withContext(Dispatchers.IO) {
            // Unlike the consumer path there is no topic fallback: a null reason throws
            // NullPointerException before any request is made.
            val reasonRes = req.reason!!.get()
            val request = req.apply {
                subject = activity.getString(reasonRes)
            }


            val debugApi = ApiClient.debugInstance
            try {
                debugApi!!.apiService.submitBusinessSupport(request)
            } catch (t: Exception) {
                if (hasHttpStatus(t, 401)) {
                    val defaultApi = ApiClient.defaultInstance
                    val refreshResp = defaultApi!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                    )
                    val refreshed = refreshResp.body()
                    if (refreshed != null && refreshResp.isSuccessful) {
                        UserSession.getInstance().saveTokens(refreshed.accessToken, refreshed.refreshToken)
                        val retryApi = ApiClient.debugInstance
                        retryApi!!.apiService.submitBusinessSupport(request)
                    } else throw t
                } else throw t
            }
        }


    /**
     * Sends the session's stored user data through updateUser and returns the server's result. The
     * outer catch takes every Throwable, including a failed refresh or a second 401, so network
     * errors never reach the caller here.
     */
    override suspend fun fetchUserData(): UserData =
        withContext(Dispatchers.IO) {
            try {
                val userData = UserSession.instance.userData

                val apiService = ApiClient.debugInstance!!.apiService

                try {
                    apiService.updateUser(userData)
                } catch (t: Exception) {

                    if (hasHttpStatus(t, 401)) {
                        val defaultApi = ApiClient.defaultInstance
                        val refreshResp = defaultApi!!.apiService.refreshToken(
                            RefreshToken().setToken(
                                UserSession.getInstance().refreshToken!!
                            )
                        )
                        val refreshed = refreshResp.body()
                        if (refreshed != null && refreshResp.isSuccessful) {
                            UserSession.getInstance().saveTokens(refreshed.accessToken, refreshed.refreshToken)
                            val retryApi = ApiClient.debugInstance
                            retryApi!!.apiService.updateUser(userData)
                        } else throw t
                    } else throw t
                }
            } catch (ignore: Throwable) {
                // Any failure falls back to the locally stored user data
                UserSession.instance.userData
            }
        }

    override suspend fun uploadPictures(parts: List<MultipartBody.Part>): SupportPictureUploadResponse =
        withContext(Dispatchers.IO) {
            // Despite its name, this holds the client; its apiService property is the service.
            val apiService = ApiClient.debugInstance
            try {
                apiService!!.apiService.uploadSupportFiles(parts)
            } catch (t: Exception) {
                if (hasHttpStatus(t, 401)) {
                    val defaultApi = ApiClient.defaultInstance
                    val refreshResp = defaultApi!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                    )
                    val refreshed = refreshResp.body()
                    if (refreshed != null && refreshResp.isSuccessful) {
                        UserSession.getInstance().saveTokens(refreshed.accessToken, refreshed.refreshToken)
                        val retryApi = ApiClient.debugInstance
                        retryApi!!.apiService.uploadSupportFiles(parts)
                    } else throw t
                } else throw t
            }
        }

    /**
     * Follows the same single-retry 401 pattern as the support calls; the request is passed
     * through unchanged.
     */
    override suspend fun submitRefundChoice(request: ConsumerRefundChoiceRequest): ResponseBody =
        withContext(Dispatchers.IO) {
            val debugApi = ApiClient.debugInstance
            try {
                debugApi!!.apiService.sendRefundChoice(request)
            } catch (t: Exception) {
                if (hasHttpStatus(t, 401)) {
                    val defaultApi = ApiClient.defaultInstance
                    val refreshResp = defaultApi!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                    )
                    val refreshed = refreshResp.body()
                    if (refreshed != null && refreshResp.isSuccessful) {
                        UserSession.getInstance().saveTokens(refreshed.accessToken, refreshed.refreshToken)
                        val retryApi = ApiClient.debugInstance
                        retryApi!!.apiService.sendRefundChoice(request)
                    } else throw t
                } else throw t
            }
        }

    /**
     * Each file is read fully into memory in 1 KB chunks, and its type is sniffed from the bytes,
     * not taken from the Uri. Parts are named supportPic0, supportPic1 and so on under the form
     * field files. The size limit applies to the sum of all files. For example, 4,000,000 +
     * 3,000,000 + 3,000,000 = 10,000,000 bytes exceeds 9,500,000 and throws FileTooBigException,
     * even though each file alone is under the limit.
     */
    override fun toUploadParts(files: List<Uri>): List<MultipartBody.Part> {
        val parts: MutableList<MultipartBody.Part> = ArrayList()
        var totalLength = 0L

        var index = 0
        for (file in files) {
            // openInputStream can return null, and the !! below then throws NullPointerException.
            val `is` = activity.contentResolver.openInputStream(file)
            val buffer = ByteArrayOutputStream()
            var nRead: Int
            val data = ByteArray(1024)
            // use closes the stream even when a read fails.
            `is`!!.use { stream ->
                while ((stream.read(data, 0, data.size).also { nRead = it }) != -1) {
                    buffer.write(data, 0, nRead)
                }
            }
            val fileContent = buffer.toByteArray()
            // The size added to the total is the number of bytes actually read from the Uri.
            totalLength += fileContent.size
            // ByteArrayInputStream supports mark and reset, which guessContentTypeFromStream needs
            // to peek at the leading bytes.
            val contentType = URLConnection.guessContentTypeFromStream(ByteArrayInputStream(fileContent))

            // Only PNG, JPEG and BMP images are accepted
            val extension = when (contentType) {
                "image/png" -> ".png"

                "image/jpeg" -> ".jpg"

                "image/bmp" -> ".bmp"

                // A type that cannot be sniffed, or any type other than the three above, aborts
                // the whole conversion, and no parts are returned for earlier files.
                null -> throw FileNotAllowedException()
                else -> throw FileNotAllowedException()
            }
            // Cannot be null here, because the null case already threw above.
            val contentTypeBody: MediaType = contentType!!.toMediaType()

            val fileBody = fileContent.toRequestBody(contentTypeBody)
            val fileName = "supportPic" + index + extension

            parts += MultipartBody.Part.createFormData("files", fileName, fileBody)

            index++
        }

        // Checked only after every file has been read, so an over-limit set is still loaded fully
        // into memory before being rejected.
        if (totalLength > 9_500_000) throw FileTooBigException()
        return parts
    }

    /**
     * Shows the error to the user as a toast on the owning activity.
     */
    override fun reportError(t: Throwable) {
        ItemViewUtils.showErrorToast(activity, t)
    }

    /**
     * Thrown by toUploadParts so callers can tell an oversized upload apart from a disallowed file
     * type.
     */
    class FileTooBigException : RuntimeException()
    class FileNotAllowedException : RuntimeException()
}
