/*
 * Suspending data access for the support flow: loading orders and user data, uploading pictures,
 * and submitting consumer, refund-choice and business requests. Picked image Uris go through
 * toUploadParts first, which turns them into multipart parts for uploadPictures. toUploadParts and
 * reportError are not suspending; reportError takes any Throwable.
 */
package app.contactus

import android.net.Uri
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.support.request.BusinessSupportRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import com.app.tgtg.model.remote.support.response.SupportPictureUploadResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody

interface SupportRepository {
    suspend fun fetchOrders(): List<Order>

    suspend fun uploadPictures(parts: List<MultipartBody.Part>): SupportPictureUploadResponse

    suspend fun submitSupportRequest(
        request: ConsumerSupportRequest
    ): ConsumerSupportResponse

    suspend fun submitRefundChoice(request: ConsumerRefundChoiceRequest): ResponseBody

    suspend fun submitBusinessSupport(request: BusinessSupportRequest): ResponseBody

    suspend fun fetchUserData(): UserData

    fun toUploadParts(uris: List<Uri>): List<MultipartBody.Part>

    fun reportError(error: Throwable)
}
