/*
 * Drives the app's API client against a local backend over HTTP. Before each test the app is
 * pointed at the backend as a saved server choice would do it: the certificate is trusted, the
 * server is written to settings and set on ApiClient. One test runs sign-up, login, item listing,
 * ordering and active-order listing. The other checks that a wrong password surfaces as a Retrofit
 * HttpException with code 401.
 */
package app.api

import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import backend.Backend
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ItemRequest
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.order.response.CreateOrderResponse
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class ApiClientBackendTest {
    private val backend = Backend()

    @Before
    fun pointTheAppAtTheBackend() {
        backend.trustItsCertificate()
        val domain = backend.start()
        // The app's own server setting, stored and applied as the debug server menu does.
        val server = Server("Local", domain, false)
        // commit writes synchronously, so the setting is stored before any client is built in the
        // tests.
        AppSettings2.appsettings.edit().putString("currentServer", server.toJson()).commit()
        ApiClient.server = server
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun logsInListsItemsNearALocationAndCreatesAnOrder() = runBlocking {
        // Built before any token exists and used only for sign-up and login; the client for item
        // and order calls is made with its first flag true after saveTokens.
        val anonymous = ApiClient(false, true).apiService
        anonymous.signUpByEmail(SignUpByEmailRequest(email = "ana@example.org", password = "secret", deviceType = "ANDROID"))
        val login = anonymous.loginByEmail(LoginByEmailRequest("ANDROID", "ana@example.org", "secret"))
        UserSession.getInstance().saveTokens(login.accessToken, login.refreshToken)
        val api = ApiClient(true, true).apiService

        val copenhagen = LatLngInfo(55.6761, 12.5683)
        val near = api.listItems(ListItemRequest(origin = copenhagen, radius = 5.0)).items
        // The order 1003, 1002, 1001 is the backend's answer for this origin and a 5 km radius.
        assertEquals(listOf("1003", "1002", "1001"), near.map { it.information.itemId })

        val created = api.createOrder("1001", CreateOrderRequest(2))
        assertEquals(CreateOrderResponse.CreateOrderState.SUCCESS, created.state)
        // Ordering 2 leaves 3 available, so item 1001 started with 5 in this backend's data.
        assertEquals(3, api.getItem("1001", ItemRequest(null, copenhagen)).itemsAvailable)
        // The new order must be the only active one, matched by its id.
        assertEquals(created.order!!.orderId, api.listActiveOrders(com.app.tgtg.model.remote.order.request.ListActiveOrdersRequest(null)).orderList!!.single().orderId)
    }

    @Test
    fun aWrongPasswordIsRefusedWith401() = runBlocking {
        val anonymous = ApiClient(false, true).apiService
        anonymous.signUpByEmail(SignUpByEmailRequest(email = "ana@example.org", password = "secret", deviceType = "ANDROID"))
        // runCatching captures the thrown exception so its type and status code can be checked.
        val error = runCatching { anonymous.loginByEmail(LoginByEmailRequest("ANDROID", "ana@example.org", "wrong")) }.exceptionOrNull()
        assertTrue(error is HttpException && error.code() == 401)
    }
}
