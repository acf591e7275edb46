package app.api

import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.CancelOrderResponse
import com.app.tgtg.model.remote.EnvironmentListResult
import com.app.tgtg.model.remote.OrderListResult
import com.app.tgtg.model.remote.PushToken
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.StoreLocationListResult
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import com.app.tgtg.model.remote.discover.request.DiscoverItemsRequest
import com.app.tgtg.model.remote.discover.response.DiscoverItemsResponse
import com.app.tgtg.model.remote.solbenia.request.RemoveHiddenStoreRequest
import com.app.tgtg.model.remote.solbenia.request.UnlockHiddenStoreRequest
import com.app.tgtg.model.remote.solbenia.response.RemoveHiddenStoreResponse
import com.app.tgtg.model.remote.solbenia.response.UnlockHiddenStoreResponse
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.requests.GetPriceCalculationsRequest
import com.app.tgtg.model.remote.item.requests.ItemRequest
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.requests.TrackingEventsRequest
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ListItemResponse
import com.app.tgtg.model.remote.mapService.GeoLocation
import com.app.tgtg.model.remote.mapService.request.LocationRequest
import com.app.tgtg.model.remote.mapService.response.ReverseLookupResponse
import com.app.tgtg.model.remote.mapService.response.SearchLocationResponse
import com.app.tgtg.model.remote.order.AdditionalAuthRequest
import com.app.tgtg.model.remote.order.OrderInfo
import com.app.tgtg.model.remote.order.OrderRatingItem
import com.app.tgtg.model.remote.order.OrderResult
import com.app.tgtg.model.remote.order.request.CancelOrderRequest
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.order.request.CreatePaymentRequest
import com.app.tgtg.model.remote.order.request.ListActiveOrdersRequest
import com.app.tgtg.model.remote.order.request.ListOrdersRequest
import com.app.tgtg.model.remote.order.request.OrderConfirmedEmailRequest
import com.app.tgtg.model.remote.order.request.WouldBuyAgainRequest
import com.app.tgtg.model.remote.order.response.CreateOrderResponse
import com.app.tgtg.model.remote.order.response.PaymentResponse
import com.app.tgtg.model.remote.payment.PriceCalculation
import com.app.tgtg.model.remote.payment.request.DeleteCardRequest
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import com.app.tgtg.model.remote.payment.response.BiometricsResponse
import com.app.tgtg.model.remote.payment.response.DeleteCardResponse
import com.app.tgtg.model.remote.payment.response.PaymentMethodsReponse
import app.privacy.action.CommonMessageResult
import com.app.tgtg.model.remote.privacy.DeleteUserRequest
import com.app.tgtg.model.remote.privacy.ExportUserRequest
import com.app.tgtg.model.remote.store.requests.StoreRequest
import com.app.tgtg.model.remote.support.request.BusinessSupportRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import com.app.tgtg.model.remote.support.response.SupportPictureUploadResponse
import com.app.tgtg.model.remote.user.requests.ChangePasswordRequest
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.requests.LoginByThirdPartyRequest
import com.app.tgtg.model.remote.user.requests.ResendWelcomeEmailRequest
import com.app.tgtg.model.remote.user.requests.ResetPasswordRequest
import com.app.tgtg.model.remote.user.requests.SelfOnboardRequest
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest
import com.app.tgtg.model.remote.user.requests.SignUpByThirdPartyRequest
import com.app.tgtg.model.remote.user.response.LoginResponse
import com.app.tgtg.model.remote.voucher.request.AddVoucherRequest
import com.app.tgtg.model.remote.voucher.request.VoucherDetailRequest
import com.app.tgtg.model.remote.voucher.request.VoucherFilterRequest
import com.app.tgtg.model.remote.voucher.request.VoucherListRequest
import com.app.tgtg.model.remote.voucher.response.AddVoucherResponse
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import com.app.tgtg.model.remote.voucher.response.VoucherFilterResponse
import com.app.tgtg.model.remote.voucher.response.VoucherList

import io.reactivex.Maybe

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Retrofit definition of the backend API.
 */
interface ApiService {
    /**
     * Logs in with an e-mail address.
     *
     * @param data - the login request
     * @return a [LoginResponse] type that represents the REST API Json response
     */
    @POST("api/auth/v2/loginByEmail")
    suspend fun loginByEmail(@Body data: LoginByEmailRequest): LoginResponse

    /**
     * Logs in through a third party.
     *
     * @param data - the login request
     * @return a [LoginResponse] type that represents the REST API Json response
     */
    @POST("api/auth/v2/loginByThirdParty")
    suspend fun loginByThirdParty(@Body data: LoginByThirdPartyRequest): LoginResponse

    /**
     * Signs up with an e-mail address.
     *
     * @param data - the sign-up request
     * @return a [LoginResponse] type that represents the REST API Json response
     */
    @POST("api/auth/v2/signUpByEmail")
    suspend fun signUpByEmail(@Body data: SignUpByEmailRequest): LoginResponse

    /**
     * Signs up through a third party.
     *
     * @param date - the sign-up request
     * @return a [LoginResponse] type that represents the REST API Json response
     */
    @POST("api/auth/v2/signUpByThirdParty")
    suspend fun signUpByThirdParty(@Body date: SignUpByThirdPartyRequest): LoginResponse

    /**
     * Self onboarding.
     *
     * @param selfOnboardRequest - the onboarding request
     * @return the raw response body
     */
    @POST("api/selfonboarding/v1/selfonboard")
    suspend fun selfOnboard(@Body selfOnboardRequest: SelfOnboardRequest): ResponseBody

    /**
     * List items.
     *
     * @param request - the list request
     * @return a [ListItemResponse] type that represents the REST API Json response
     */
    @POST("api/item/v7/")
    suspend fun listItems(@Body request: ListItemRequest): ListItemResponse

    /**
     * Discover items.
     *
     * @param data - the discover request
     * @return a [DiscoverItemsResponse] type that represents the REST API Json response
     */
    @POST("api/item/v7/discover")
    suspend fun discoverItems(@Body data: DiscoverItemsRequest): DiscoverItemsResponse

    /**
     * Sends tracking events.
     *
     * @param request - the events to send
     * @return the raw response body
     */
    @POST("api/tracking/v1/events")
    suspend fun trackEvents(@Body request: TrackingEventsRequest): ResponseBody

    /**
     * Sets the favorite state of an item.
     *
     * @param itemId - The item id string for the network request
     * @param data - the favorite request
     * @return the raw response body
     */
    @POST("api/item/v7/{itemId}/setFavorite")
    suspend fun setFavorite(@Path(value = "itemId", encoded = true) itemId: String, @Body data: SetFavoriteRequest): ResponseBody

    /**
     * Get an item.
     *
     * @param itemId - The item id string for the network request
     * @param request - the item request
     * @return a [Item] type that represents the REST API Json response
     */
    @POST("api/item/v7/{itemId}")
    suspend fun getItem(@Path(value = "itemId", encoded = true) itemId: String, @Body request: ItemRequest): Item

    /**
     * List vouchers.
     *
     * @param request - the list request
     * @return a [VoucherList] type that represents the REST API Json response
     */
    @POST("api/voucher/v3/")
    suspend fun listVouchers(@Body request: VoucherListRequest): VoucherList

    /**
     * Get the price calculations of an item.
     *
     * @param itemId - The item id string for the network request
     * @param request - the calculation request
     * @return the full response wrapping a list of [PriceCalculation]
     */
    @POST("api/item/v7/{itemId}/getPriceCalculations")
    suspend fun getPriceCalculations(@Path(value = "itemId", encoded = true) itemId: String, @Body request: GetPriceCalculationsRequest): Response<List<PriceCalculation>>

    /**
     * Add a voucher.
     *
     * @param request - the voucher to add
     * @return the [AddVoucherResponse] as a reactive source
     */
    @POST("api/voucher/v3/add")
    fun addVoucher(@Body request: AddVoucherRequest): Maybe<AddVoucherResponse>

    /**
     * Get the app settings.
     *
     * @return a [AppSettings] type that represents the REST API Json response
     */
    @POST("api/app/v1/app_settings")
    suspend fun getAppSettings(): AppSettings

    /**
     * Get the user settings.
     *
     * @return a [UserSettings] type that represents the REST API Json response
     */
    @POST("api/app/v1/user_settings")
    suspend fun getUserSettings(): UserSettings

    /**
     * Get the user settings.
     *
     * @return a [UserSettings] type that represents the REST API Json response
     */
    @POST("api/app/v1/user_settings")
    suspend fun getUserSettingsRaw(): com.app.tgtg.model.remote.UserSettings

    /**
     * Update the user.
     *
     * @param data - the user data
     * @return a [UserData] type that represents the REST API Json response
     */
    @POST("api/user/v1/update")
    suspend fun updateUser(@Body data: UserData): UserData

    /**
     * Get the biometrics state of a payment.
     *
     * @param paymentId - The payment id for the network request
     * @return a [BiometricsResponse] type that represents the REST API Json response
     */
    @POST("api/payment/v3/{paymentId}/biometrics")
    suspend fun getBiometrics(@Path(value = "paymentId", encoded = true) paymentId: String): BiometricsResponse

    /**
     * Delete Saved Card.
     *
     * @param deleteCardRequest - Payment Information
     * @return a [DeleteCardResponse] type that represents the REST API Json response
     */
    @POST("api/paymentMethod/v1/savedpaymentmethod/delete")
    suspend fun deleteSavedCard(@Body deleteCardRequest: DeleteCardRequest): DeleteCardResponse

    /**
     * List available payment methods.
     *
     * @param data - Payment Information
     * @return a [PaymentMethodsReponse] type that represents the REST API Json response
     */
    @POST("api/paymentMethod/v1/")
    suspend fun listPaymentMethods(@Body data: PaymentMethodsRequest): PaymentMethodsReponse

    /**
     * List payment methods by item.
     *
     * @param itemId - The item id for the network request
     * @param data - Payment Information
     * @return a [PaymentMethodsReponse] type that represents the REST API Json response
     */
    @POST("api/paymentMethod/v1/item/{itemId}")
    suspend fun getItemPaymentMethods(@Path(value = "itemId", encoded = true) itemId: String, @Body data: PaymentMethodsRequest): PaymentMethodsReponse

    /**
     * Create payment.
     *
     * @param orderId - The order id for the network request
     * @param createPayment - Payment Information
     * @return a [PaymentResponse] type that represents the REST API Json response
     */
    @POST("api/order/v6/{orderId}/pay")
    suspend fun payOrder(@Path(value = "orderId", encoded = true) orderId: String, @Body createPayment: CreatePaymentRequest): PaymentResponse

    /**
     * Get a payment.
     *
     * @param paymentId - The payment id for the network request
     * @return a [PaymentResponse] type that represents the REST API Json response
     */
    @POST("api/payment/v3/{paymentId}")
    suspend fun getPayment(@Path(value = "paymentId", encoded = true) paymentId: String): PaymentResponse

    /**
     * Add additional payment authorization to existing payment.
     *
     * @param paymentId - The payment id for the network request
     * @param extraAuth - Additional authorization information
     * @return a [PaymentResponse] type that represents the REST API Json response
     */
    @POST("api/payment/v3/{paymentId}/additionalAuthorization")
    suspend fun addPaymentAuthorization(@Path(value = "paymentId", encoded = true) paymentId: String, @Body extraAuth: AdditionalAuthRequest): PaymentResponse

    /**
     * Rate an order.
     *
     * @param orderId - orderID string for the network request
     * @param orderRating - the rating
     * @return the full response
     */
    @POST("api/order/v6/{orderId}/rate")
    suspend fun rateOrder(@Path(value = "orderId", encoded = true) orderId: String, @Body orderRating: OrderRatingItem): Response<ResponseBody>

    /**
     * Get voucher details.
     *
     * @param voucherId - Voucher id for network request
     * @param request - wrapper request
     * @return a [VoucherDetails] type that represents the REST API Json response
     */
    @POST("api/voucher/v3/{voucherId}")
    suspend fun getVoucher(@Path(value = "voucherId", encoded = true) voucherId: String, @Body request: VoucherDetailRequest): VoucherDetails

    /**
     * List voucher store filters.
     *
     * @param voucherId to filter on
     * @param request - the filter request
     * @return a [VoucherFilterResponse] type that represents the REST API Json response
     */
    @POST("api/voucher/v3/{voucherId}/storeFilterList")
    suspend fun listVoucherStoreFilters(@Path(value = "voucherId", encoded = true) voucherId: String, @Body request: VoucherFilterRequest): VoucherFilterResponse

    /**
     * List all business location picker
     *
     * @return a [StoreLocationListResult] type that represents the REST API Json response
     */
    @POST("api/map/v1/listAllBusinessLocationPicker")
    suspend fun listBusinessLocations(): StoreLocationListResult

    /**
     * Get store data.
     *
     * @param storeId - The store id for the network request
     * @param request - wrapper request
     * @return a [StoreInformation] type that represents the REST API Json response
     */
    @POST("api/store/v4/{storeId}")
    suspend fun getStore(@Path(value = "storeId", encoded = true) storeId: String, @Body request: StoreRequest): StoreInformation

    /**
     * Create order request
     *
     * @param itemId - The item id for the network request
     * @param createOrder - wrapper request
     * @return a [CreateOrderResponse] type that represents the REST API Json response
     */
    @POST("api/order/v6/create/{itemId}")
    suspend fun createOrder(@Path(value = "itemId", encoded = true) itemId: String, @Body createOrder: CreateOrderRequest): CreateOrderResponse

    /**
     * Get the status of an order.
     *
     * @param orderId - The order id for the network request
     * @return a [OrderInfo] type that represents the REST API Json response
     */
    @POST("api/order/v6/{orderId}/status")
    suspend fun getOrderStatus(@Path(value = "orderId", encoded = true) orderId: String): OrderInfo

    /**
     * Get an order.
     *
     * @param orderId - The order id for the network request
     * @return a [OrderResult] type that represents the REST API Json response
     */
    @POST("api/order/v6/{orderId}")
    suspend fun getOrder(@Path(value = "orderId", encoded = true) orderId: String): OrderResult

    /**
     * Redeem an order.
     *
     * @param orderId - The order id for the network request
     * @return the raw response body
     */
    @POST("api/order/v6/{orderId}/redeem")
    suspend fun redeemOrder(@Path(value = "orderId", encoded = true) orderId: String): ResponseBody

    /**
     * Mark an order as not collected.
     *
     * @param orderId
     * @return the raw response body
     */
    @POST("api/order/v6/{orderId}/markNotCollected")
    suspend fun markNotCollected(@Path(value = "orderId", encoded = true) orderId: String): ResponseBody

    /**
     * Tell whether the user would buy again.
     *
     * @param orderId
     * @param wouldBuyAgainRequest
     * @return the raw response body
     */
    @POST("api/order/v6/{orderId}/wouldBuyAgain")
    suspend fun wouldBuyAgain(@Path(value = "orderId", encoded = true) orderId: String, @Body wouldBuyAgainRequest: WouldBuyAgainRequest): ResponseBody

    /**
     * Cancel an order.
     *
     * @param orderId
     * @param cancelOrderRequest
     * @return a [CancelOrderResponse] type that represents the REST API Json response
     */
    @POST("api/order/v6/{orderId}/cancel")
    suspend fun cancelOrder(@Path(value = "orderId", encoded = true) orderId: String, @Body cancelOrderRequest: CancelOrderRequest): CancelOrderResponse

    /**
     * Export user data request
     *
     * @param userId
     * @param data
     * @return the raw response body
     */
    @POST("api/gdpr/v1/{userId}/exportUserData")
    suspend fun exportUserData(@Path(value = "userId", encoded = true) userId: String, @Body data: ExportUserRequest): Response<CommonMessageResult>

    /**
     * Delete user request
     *
     * @param userId
     * @param data
     * @return the raw response body
     */
    @POST("api/gdpr/v1/{userId}/deleteUser")
    suspend fun deleteUser(@Path(value = "userId", encoded = true) userId: String, @Body data: DeleteUserRequest): Response<Unit>

    /**
     * List active orders
     *
     * @param request - the list request
     * @return a [OrderListResult] type that represents the REST API Json response
     */
    @POST("api/order/v6/active")
    suspend fun listActiveOrders(@Body request: ListActiveOrdersRequest): OrderListResult

    /**
     * List inactive orders
     *
     * @param request - the list request
     * @return a [OrderListResult] type that represents the REST API Json response
     */
    @POST("api/order/v6/inactive")
    suspend fun listInactiveOrders(@Body request: ListOrdersRequest): OrderListResult

    /**
     * Upload multiple support files
     *
     * @param imageFile
     * @return a [SupportPictureUploadResponse] type that represents the REST API Json response
     */
    @Multipart
    @POST("api/support/v1/uploading/files")
    suspend fun uploadSupportFiles(@Part imageFile: List<MultipartBody.Part>): SupportPictureUploadResponse

    /**
     * Create Consumer Support
     *
     * @param request
     * @return a [ConsumerSupportResponse] type that represents the REST API Json response
     */
    @POST("api/support/v2/consumer/")
    suspend fun createConsumerSupport(@Body request: ConsumerSupportRequest): ConsumerSupportResponse

    /**
     * Send the consumer's refund choice
     *
     * @param request
     * @return the raw response body
     */
    @POST("api/support/v2/consumer/refund/choice")
    suspend fun sendRefundChoice(@Body request: ConsumerRefundChoiceRequest): ResponseBody

    /**
     * Create business support
     *
     * @param request
     * @return the raw response body
     */
    @POST("api/support/v1/business/")
    suspend fun submitBusinessSupport(@Body request: BusinessSupportRequest): ResponseBody

    /**
     * Resend welcome mail
     *
     * @param resendWelcomeEmailRequest
     * @return the raw response body
     */
    @POST("api/user/v1/resendWelcomeEmail")
    suspend fun resendWelcomeEmail(@Body resendWelcomeEmailRequest: ResendWelcomeEmailRequest): ResponseBody

    /**
     * Reverse location lookup
     *
     * @param location
     * @return the [ReverseLookupResponse] as a reactive source
     */
    @POST("api/location/v1/lookup")
    fun reverseLookup(@Body location: GeoLocation): Maybe<ReverseLookupResponse>

    /**
     * Search for a location
     *
     * @param locationRequest
     * @return the [SearchLocationResponse] as a reactive source
     */
    @POST("api/location/v1/search")
    fun searchLocation(@Body locationRequest: LocationRequest): Maybe<SearchLocationResponse>

    /**
     * Confirm mail link
     *
     * @param token
     * @return the full response
     */
    @POST("api/user/v1/confirmEmail/{token}")
    suspend fun confirmEmail(@Path(value = "token", encoded = true) token: String): Response<ResponseBody>

    /**
     * Save push token
     *
     * @param pushToken
     * @return the full response
     */
    @POST("api/app/v1/savePushToken")
    suspend fun savePushToken(@Body pushToken: PushToken): Response<ResponseBody>

    /**
     * Refresh token
     *
     * @param refreshToken
     * @return the full response wrapping a [RefreshTokenResult]
     */
    @POST("api/auth/v2/token/refresh")
    suspend fun refreshToken(@Body refreshToken: RefreshToken): Response<RefreshTokenResult>

    /**
     * Get user data
     *
     * @return a [UserData] type that represents the REST API Json response
     */
    @POST("api/user/v1/")
    suspend fun getUser(): UserData

    /**
     * Refresh token
     *
     * @param refreshToken
     * @return the full response wrapping a [RefreshTokenResult] as a reactive source
     */
    @POST("api/auth/v2/token/refresh")
    fun refreshTokenRx(@Body refreshToken: RefreshToken): Maybe<Response<RefreshTokenResult>>

    /**
     * Reset password
     *
     * @param data
     * @return the raw response body
     */
    @POST("api/user/v1/resetPassword")
    suspend fun resetPassword(@Body data: ResetPasswordRequest): ResponseBody

    /**
     * Change password
     *
     * @param data
     * @return the raw response body
     */
    @POST("api/user/v1/changePassword")
    suspend fun changePassword(@Body data: ChangePasswordRequest): ResponseBody

    /**
     * List available environments
     *
     * @return a [EnvironmentListResult] type that represents the REST API Json response
     */
    @GET("https://meta.service.example/env/v1/list.json")
    suspend fun getEnvironmentList(): EnvironmentListResult

    /**
     * Logout user from current session
     */
    @POST("api/auth/v2/logout")
    suspend fun logout()

    /**
     * Sends the order confirmed e-mail
     *
     * @param receiptId
     * @param data
     * @return the raw response body
     */
    @POST("api/order/v2/{receiptId}/sendOrderConfirmedEmail")
    suspend fun sendOrderConfirmedEmail(@Path("receiptId", encoded = true) receiptId: String, @Body data: OrderConfirmedEmailRequest): ResponseBody

    /**
     * Unlock a hidden store
     *
     * @param request - wrapper request
     * @return the [UnlockHiddenStoreResponse] as a reactive source
     */
    @POST("api/hiddenstore/v2/unlock")
    fun unlockHiddenStore(@Body request: UnlockHiddenStoreRequest): Maybe<UnlockHiddenStoreResponse>

    /**
     * Remove a hidden store
     *
     * @param request - wrapper request
     * @return a [RemoveHiddenStoreResponse] type that represents the REST API Json response
     */
    @POST("api/hiddenstore/v2/remove")
    suspend fun removeHiddenStore(@Body request: RemoveHiddenStoreRequest): RemoveHiddenStoreResponse
}
