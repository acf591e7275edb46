/*
 * Stand-in for the app's server (the API of app/api/ApiService.kt), which can't be had here: a small working
 * replacement that tests and the README's start command run on this machine. It serves HTTPS on localhost with a
 * certificate made at start, which Backend.trustItsCertificate() makes this JVM's runs trust. Its state lives in
 * memory and every answer is computed from the requests: users, passwords and tokens; stores and items from
 * stores.json beside this file; favourites, orders, vouchers, hidden stores, support tickets and tracking events.
 * Payments stay unpaid: like the billing stand-in, it refuses them unless a test's own call sets acceptPayments.
 * Facebook and Google users are known by the provider's access token, as the provider can't be asked here.
 */
package backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.security.KeyStore
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Backend(dataFile: File = File("stubs/backend/stores.json")) : Dispatcher() {

    class User(val id: String, var email: String, var password: String?, var name: String, var country: String?,
               var newsletter: Boolean, var push: Boolean, var phone: String? = null, var emailVerified: Boolean = false) {
        var pushToken: String? = null
        var phoneCountryCode: String? = null
        /** The store this user signed up through self-onboarding; it makes the user a business user. */
        var store: String? = null
        val favorites = linkedSetOf<String>()
        val unlockedStores = linkedSetOf<String>()
        val vouchers = linkedSetOf<String>()
        /** Cards saved on earlier payments: provider token -> the last four digits shown. */
        val savedCards = linkedMapOf<String, String>()
        /** Saved cards' biometrics-protected secrets: provider token -> the secret a biometric payment must send back. */
        val cardSecrets = HashMap<String, String>()
    }

    class Order(val id: String, val userId: String, val item: JsonObject, val store: JsonObject, val quantity: Int) {
        var state = "ACTIVE"
        var rating: JsonElement? = null
        var wouldBuyAgain: Boolean? = null
        /** Where the order confirmation was mailed on request. */
        var confirmationEmail: String? = null
        var created: String = now().toString()
        /** The day of its pickup (and redeem) window; a test sets it to move the pickup, today when not set. */
        var pickupDay: LocalDate? = null
    }

    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val mealsSavedImage = File(dataFile.parentFile, "meals_saved.png")
    private val country = data.getValue("country").jsonObject
    private val stores = data.getValue("stores").jsonArray.map { it.jsonObject }
    private val stock = HashMap<String, Int>()
    val users = LinkedHashMap<String, User>()
    private val accessTokens = HashMap<String, Pair<String, Long>>()
    private val refreshTokens = HashMap<String, String>()
    val orders = LinkedHashMap<String, Order>()
    val tickets = ArrayList<JsonObject>()
    val trackedEvents = ArrayList<JsonElement>()
    /** Paths the app called, in order, as tests check what the backend received. */
    val calledPaths = java.util.Collections.synchronizedList(ArrayList<String>())
    private val uploads = HashMap<String, Int>()
    private val refundOffers = HashMap<String, String>()
    /** Payments: id -> the order paid and the payment's state (CAPTURED, FAILED, or waiting for its 3-D Secure details). */
    private val payments = HashMap<String, Pair<Order, String>>()
    /** Payment id -> the token of the card that payment saved. */
    private val paymentCards = HashMap<String, String>()

    /** How long an access token is accepted; after that the app gets 401 and refreshes it. */
    var accessTokenLifetimeMillis = 60 * 60 * 1000L
    /** Billing stays unpaid unless a test's own call sets this. */
    var acceptPayments = false

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val server = MockWebServer()

    init {
        stores.forEach { s -> s.items().forEach { stock[it.str("item_id")!!] = it.int("stock") ?: 0 } }
    }

    /** Starts serving; returns the domain (host:port) that the app's server setting points at. */
    fun start(): String {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = this
        // HTTP/1.1 only: an HTTP/2 stream still being answered when a test stops the server can hold its shutdown.
        server.protocols = listOf(Protocol.HTTP_1_1)
        server.start()
        running.add(this)
        return "localhost:${server.port}"
    }

    fun stop() { running.remove(this); server.shutdown() }

    /** Makes this JVM's default trust store (which the app's OkHttp clients use) trust this server's certificate. */
    fun trustItsCertificate() {
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("backend", certificate.certificate) }
        val file = File.createTempFile("backend-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "backend".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "backend")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // HttpsURLConnection (which image loaders use) keeps its default factory for the JVM's life, so it is set too.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build().sslSocketFactory())
    }

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val path = request.requestUrl!!.encodedPath.removePrefix("/").trimEnd('/')
        calledPaths.add(path)
        val raw = request.body.readUtf8()
        val body = if (raw.trimStart().startsWith("{")) Json.parseToJsonElement(raw).jsonObject else JsonObject(emptyMap())
        try {
            route(path, body, request, raw)
        } catch (e: Failure) {
            error(e.status, e.code)
        }
    }

    private class Failure(val status: Int, val code: String) : Exception(code)

    private fun route(path: String, body: JsonObject, request: RecordedRequest, raw: String): MockResponse {
        val parts = path.split("/")
        fun user() = authorizedUser(request)
        return when {
            path == "api/auth/v2/signUpByEmail" -> signUp(body)
            path == "api/auth/v2/loginByEmail" -> login(body)
            path == "api/auth/v2/token/refresh" -> refresh(body)
            path == "api/auth/v2/logout" -> { user(); accessTokens.remove(bearer(request)); empty() }
            path == "api/auth/v2/loginByThirdParty" -> thirdPartyLogin(body)
            path == "api/auth/v2/signUpByThirdParty" -> thirdPartySignUp(body)
            path == "api/user/v1/resetPassword" -> {
                // The reset link would go out by mail; an unknown address is not revealed.
                users.values.find { it.email.equals(body.str("email"), true) }?.password = null
                empty()
            }
            path == "api/user/v1/changePassword" -> user().let { u ->
                if (u.password != body.str("old_password")) throw Failure(400, "PASSWORD_INCORRECT")
                u.password = body.str("new_password"); empty()
            }
            path == "api/user/v1" -> ok(userJson(user()))
            path == "api/user/v1/update" -> user().let { u ->
                body.str("name")?.let { u.name = it }
                body.str("email")?.let { if (it != u.email) { u.email = it; u.emailVerified = false } }
                body.str("phone_number")?.let { u.phone = it }
                body.str("phone_country_code")?.let { u.phoneCountryCode = it }
                body.str("country_id")?.let { u.country = it }
                body.bool("newsletter_opt_in")?.let { u.newsletter = it }
                body.bool("push_notifications_opt_in")?.let { u.push = it }
                ok(userJson(u))
            }
            parts.take(4) == listOf("api", "user", "v1", "confirmEmail") -> {
                val u = users[parts.getOrNull(4)] ?: throw Failure(404, "NOT_FOUND")
                u.emailVerified = true; empty()
            }
            path == "api/user/v1/resendWelcomeEmail" -> { user(); empty() }
            path == "api/app/v1/app_settings" -> ok(appSettings())
            path == "api/app/v1/user_settings" -> ok(userSettings(user()))
            path == "api/app/v1/savePushToken" -> { user().pushToken = body.str("push_token"); empty() }
            // The environment list (the debug server menu's meta host): every backend running here
            path == "env/v1/list.json" -> ok(buildJsonObject { put("entries", JsonArray(running.map { b -> buildJsonObject {
                put("name", "Local ${b.server.port}"); put("domain", "localhost:${b.server.port}"); put("production", false) } })) })
            path == "api/tracking/v1/events" -> { body["events"]?.jsonArray?.let { trackedEvents.addAll(it) }; empty() }
            path == "api/item/v7" -> listItems(user(), body)
            path == "api/item/v7/discover" -> discover(user(), body)
            parts.size == 5 && parts[2] == "v7" && parts[0] == "api" && parts[1] == "item" && parts[4] == "setFavorite" -> user().let { u ->
                itemAndStore(parts[3])
                if (body.bool("is_favorite") == true) u.favorites.add(parts[3]) else u.favorites.remove(parts[3])
                empty()
            }
            parts.size == 5 && parts[1] == "item" && parts[4] == "getPriceCalculations" -> priceCalculations(parts[3], body)
            parts.size == 4 && parts[1] == "item" -> user().let { u ->
                val (item, store) = itemAndStore(parts[3])
                ok(itemJson(u, item, store, origin(body)))
            }
            parts.size == 4 && parts[1] == "store" -> user().let { u ->
                val store = stores.find { it.str("store_id") == parts[3] } ?: throw Failure(404, "NOT_FOUND")
                ok(storeJson(store, origin(body), withItems = u))
            }
            path == "api/map/v1/listAllBusinessLocationPicker" -> ok(buildJsonObject {
                put("business_locations", JsonArray(visibleStores(user()).map { storeLocation(it) }))
            })
            parts.size == 5 && parts[1] == "order" && parts[3] == "create" -> createOrder(user(), parts[4], body)
            path == "api/order/v6/active" -> listOrders(user(), active = true)
            path == "api/order/v6/inactive" -> listOrders(user(), active = false)
            parts.size >= 4 && parts[1] == "order" -> orderAction(user(), parts[3], parts.getOrNull(4), body)
            path == "api/paymentMethod/v1" || (parts.size == 5 && parts[1] == "paymentMethod" && parts[3] == "item") ->
                user().let { u -> ok(buildJsonObject { put("payment_methods", paymentMethods(u, body)) }) }
            path == "api/paymentMethod/v1/savedpaymentmethod/delete" -> user().let { u ->
                ok(buildJsonObject { put("result", if (u.savedCards.remove(body.str("provider_token")) != null) "SUCCESS" else "NOT_FOUND") })
            }
            // The card a payment saved, which the app then keeps behind the device's biometrics.
            parts.size == 5 && parts[1] == "payment" && parts[4] == "biometrics" -> { user()
                ok(buildJsonObject { put("saved_payment_method_identifier", paymentCards[parts[3]] ?: throw Failure(404, "NOT_FOUND")) }) }
            parts.size >= 4 && parts[1] == "payment" -> payment(user(), parts[3], parts.getOrNull(4), body)
            path == "api/voucher/v3" -> user().let { u -> ok(buildJsonObject { put("vouchers", JsonArray(u.vouchers.map { voucherJson(voucher(it), brief = true) })) }) }
            path == "api/voucher/v3/add" -> addVoucher(user(), body)
            parts.size == 5 && parts[1] == "voucher" && parts[4] == "storeFilterList" -> user().let { u ->
                if (parts[3] !in u.vouchers) throw Failure(404, "NOT_FOUND")
                ok(buildJsonObject { put("stores", JsonArray(visibleStores(u).map { storeLocation(it) })) })
            }
            parts.size == 4 && parts[1] == "voucher" -> user().let { u ->
                if (parts[3] !in u.vouchers) throw Failure(404, "NOT_FOUND")
                ok(voucherJson(voucher(parts[3]), brief = false))
            }
            path == "api/hiddenstore/v2/unlock" -> user().let { u ->
                val store = stores.find { it.bool("hidden") == true && it.str("unlock_code").equals(body.str("unlock_code"), true) }
                val state = when { store == null -> "NOT_FOUND"; u.unlockedStores.add(store.str("store_id")!!) -> "OK"; else -> "ALREADY_UNLOCKED" }
                ok(buildJsonObject { put("state", state) })
            }
            path == "api/hiddenstore/v2/remove" -> user().let { u ->
                ok(buildJsonObject { put("state", if (u.unlockedStores.remove(body.str("store_id"))) "SUCCESS" else "NOT_FOUND") })
            }
            path == "api/support/v1/uploading/files" -> {
                user()
                val ids = Regex("Content-Disposition").findAll(raw).map { UUID.randomUUID().toString() }.toList()
                ids.forEach { uploads[it] = 1 }
                ok(buildJsonObject { put("file_ids", JsonArray(ids.map { JsonPrimitive(it) })) })
            }
            path == "api/support/v2/consumer" -> consumerSupport(user(), body)
            // The app sends the choice without a session: the offer's uuid names the ticket.
            path == "api/support/v2/consumer/refund/choice" -> { refundOffers.remove(body.str("refunding_uuid")) ?: throw Failure(404, "NOT_FOUND"); tickets.add(body); empty() }
            path == "api/support/v1/business" -> { tickets.add(body); empty() }
            parts[0] == "pages" -> page(parts.drop(1))
            path == "share/meals_saved.png" -> MockResponse().setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(mealsSavedImage.readBytes()))
            path == "api/location/v1/lookup" -> ok(buildJsonObject {
                put("name", nearestStore(body.dbl("latitude"), body.dbl("longitude"))?.str("city"))
            })
            // Places whose street, branch, postcode or city contain the query: the addresses of the stores one may see
            path == "api/location/v1/search" -> user().let { u ->
                val query = body.str("query").orEmpty().trim()
                ok(buildJsonObject { put("locations", JsonArray(visibleStores(u).filter { s -> query.length > 1 &&
                    listOf("address", "branch", "postal_code", "city").any { s.str(it)?.contains(query, true) == true } }.map { s -> buildJsonObject {
                    put("display_name", "${s.str("address")}, ${s.str("postal_code")} ${s.str("city")}")
                    put("center", buildJsonObject { put("latitude", s.dbl("latitude")); put("longitude", s.dbl("longitude")) })
                    put("radius", 1.0) } })) })
            }
            path == "api/selfonboarding/v1/selfonboard" -> user().let { u ->
                u.store = body.str("store_name") ?: throw Failure(400, "STORE_NAME_MISSING")
                u.country = body.str("country_id") ?: u.country
                tickets.add(body); empty()
            }
            parts.size == 5 && parts[1] == "gdpr" -> user().let { u ->
                if (u.id != parts[3]) throw Failure(403, "FORBIDDEN")
                if (parts[4] == "deleteUser") { users.values.remove(u); accessTokens.values.removeIf { it.first == u.id } }
                empty()
            }
            else -> throw Failure(404, "NOT_FOUND")
        }
    }

    /** The small pages behind the links the app opens or shares: the terms, the privacy policy, the blog and an item's sharing link. */
    private fun page(name: List<String>): MockResponse {
        val title = when {
            name == listOf("terms") -> "Terms and conditions - ${country.str("name")}"
            name == listOf("privacy") -> "Privacy policy - ${country.str("name")}"
            name == listOf("blog") -> "Blog - ${country.str("name")}"
            name.size == 2 && name[0] == "item" -> itemAndStore(name[1]).let { (item, store) -> "${item.str("name")} - ${store.str("store_name")}" }
            else -> throw Failure(404, "NOT_FOUND")
        }
        return MockResponse().setHeader("Content-Type", "text/html").setBody("<html><head><title>$title</title></head><body><h1>$title</h1></body></html>")
    }

    // --- users and tokens -------------------------------------------------------------------------------------------

    private fun signUp(body: JsonObject): MockResponse {
        val email = body.str("email")?.trim()?.lowercase() ?: throw Failure(400, "EMAIL_INVALID")
        if (!email.contains("@")) throw Failure(400, "EMAIL_INVALID")
        if (users.containsKey(email)) throw Failure(409, "EMAIL_ALREADY_IN_USE")
        val password = body.str("password")
        if (password.isNullOrEmpty()) throw Failure(400, "PASSWORD_INVALID")
        val user = User(UUID.randomUUID().toString(), email, password, email.substringBefore("@"), body.str("country_id"),
            body.bool("newsletter_opt_in") ?: false, body.bool("push_notification_opt_in") ?: true)
        users[email] = user
        return ok(loginResponse(user))
    }

    private fun login(body: JsonObject): MockResponse {
        val user = users[body.str("email")?.trim()?.lowercase()]
        if (user == null || user.password == null || user.password != body.str("password")) throw Failure(401, "UNAUTHORIZED")
        return ok(loginResponse(user))
    }

    /**
     * Facebook and Google users: the provider's access token stands for the identity the provider would tell (it can't
     * be asked here). An unknown one answers the code the app turns into its third-party sign-up.
     */
    private fun thirdPartyLogin(body: JsonObject): MockResponse {
        val user = users["${body.str("provider")}:${body.str("access_token")}"] ?: throw Failure(401, "THIRD_PARTY_FAILED_LOGIN")
        return ok(loginResponse(user))
    }

    /** Makes the user of a provider's token, in the request's country, with no email or name until the user gives them. */
    private fun thirdPartySignUp(body: JsonObject): MockResponse {
        val token = body.str("authorization_token") ?: throw Failure(400, "TOKEN_INVALID")
        val identity = "${body.str("authorization_provider")}:$token"
        if (users.containsKey(identity)) throw Failure(409, "USER_ALREADY_EXISTS")
        val user = User(UUID.randomUUID().toString(), "", null, "", body.str("country_id"),
            body.bool("newsletter_opt_in") ?: false, body.bool("push_notification_opt_in") ?: true)
        users[identity] = user
        return ok(loginResponse(user))
    }

    private fun refresh(body: JsonObject): MockResponse {
        val userId = refreshTokens.remove(body.str("refresh_token")) ?: throw Failure(401, "UNAUTHORIZED")
        val (access, refresh) = tokens(userId)
        return ok(buildJsonObject { put("access_token", access); put("refresh_token", refresh) })
    }

    private fun tokens(userId: String): Pair<String, String> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = userId to System.currentTimeMillis() + accessTokenLifetimeMillis
        refreshTokens[refresh] = userId
        return access to refresh
    }

    private fun bearer(request: RecordedRequest) = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()

    private fun authorizedUser(request: RecordedRequest): User {
        val (userId, expires) = accessTokens[bearer(request)] ?: throw Failure(401, "UNAUTHORIZED")
        if (System.currentTimeMillis() > expires) throw Failure(401, "UNAUTHORIZED")
        return users.values.find { it.id == userId } ?: throw Failure(401, "UNAUTHORIZED")
    }

    private fun loginResponse(user: User): JsonObject {
        val (access, refresh) = tokens(user.id)
        return buildJsonObject {
            put("access_token", access)
            put("refresh_token", refresh)
            put("startup_data", buildJsonObject {
                put("user", userJson(user))
                put("user_settings", userSettings(user))
                put("app_settings", appSettings())
                put("orders", buildJsonObject { put("orders", JsonArray(orders.values.filter { it.userId == user.id && it.isActive() }.map { orderJson(it) })) })
                put("vouchers", buildJsonObject { put("vouchers", JsonArray(user.vouchers.map { voucherJson(voucher(it), brief = true) })) })
            })
            put("user_count", users.size)
        }
    }

    private fun userJson(u: User) = buildJsonObject {
        put("user_id", u.id); put("name", u.name); put("email", u.email); put("phone_number", u.phone ?: "")
        put("phone_country_code", u.phoneCountryCode)
        put("newsletter_opt_in", u.newsletter); put("push_notifications_opt_in", u.push); put("country_id", u.country)
    }

    private fun userSettings(u: User) = buildJsonObject {
        put("is_user_email_verified", u.emailVerified)
        put("has_any_vouchers", u.vouchers.isNotEmpty())
        put("is_business", u.store != null)
        if (u.store != null) put("my_store_url", server.url("/mystore/${u.id}").toString())
        put("phone_country_code_suggestion", "45")
        put("terms_url", server.url("/pages/terms").toString()); put("blog_url", server.url("/pages/blog").toString())
        put("privacy_url", server.url("/pages/privacy").toString())
        // Bags collected in the country last month, with the picture and link the user can share.
        val lastMonth = now().minusMonths(1)
        put("meals_saved", buildJsonObject {
            put("country_iso_code", country.str("iso_code")); put("month", lastMonth.monthValue)
            put("meals_saved_last_month", orders.values.filter { it.state == "REDEEMED" && java.time.YearMonth.from(ZonedDateTime.parse(it.created)) == java.time.YearMonth.from(lastMonth) }.sumOf { it.quantity })
            put("image_url", server.url("/share/meals_saved.png").toString()); put("share_url", server.url("/share/meals_saved").toString())
        })
    }

    private fun appSettings() = buildJsonObject {
        put("countries", buildJsonArray { add(buildJsonObject { put("iso_code", country.str("iso_code")); put("name", country.str("name")) }) })
    }

    // --- stores and items ---------------------------------------------------------------------------------------------

    private fun JsonObject.items() = getValue("items").jsonArray.map { it.jsonObject }

    private fun visibleStores(u: User) = stores.filter { it.bool("hidden") != true || it.str("store_id") in u.unlockedStores }

    private fun itemAndStore(itemId: String): Pair<JsonObject, JsonObject> {
        for (s in stores) s.items().find { it.str("item_id") == itemId }?.let { return it to s }
        throw Failure(404, "NOT_FOUND")
    }

    private fun origin(body: JsonObject): Pair<Double, Double>? =
        (body["origin"] as? JsonObject)?.let { (it.dbl("latitude") ?: 0.0) to (it.dbl("longitude") ?: 0.0) }

    /** Great-circle distance in km. */
    private fun distance(origin: Pair<Double, Double>?, store: JsonObject): Double {
        origin ?: return 0.0
        val (lat1, lon1) = origin.first.rad() to origin.second.rad()
        val (lat2, lon2) = store.dbl("latitude")!!.rad() to store.dbl("longitude")!!.rad()
        val h = sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin((lon2 - lon1) / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(h))
    }

    private fun Double.rad() = Math.toRadians(this)

    private fun nearestStore(lat: Double?, lon: Double?) =
        if (lat == null || lon == null) null else stores.minByOrNull { distance(lat to lon, it) }

    private fun pickup(item: JsonObject, day: LocalDate = LocalDate.now(ZoneOffset.UTC)) = buildJsonObject {
        // With seconds, as the app reads them (yyyy-MM-dd'T'HH:mm:ss)
        put("start", day.atTime(item.int("pickup_start_hour")!!, 0).toInstant(ZoneOffset.UTC).toString())
        put("end", day.atTime(item.int("pickup_end_hour")!!, 0).toInstant(ZoneOffset.UTC).toString())
    }

    private fun price(minor: Int) = buildJsonObject {
        put("code", country.str("currency")); put("decimals", country.int("decimals")); put("minor_units", minor)
    }

    private fun storeLocation(store: JsonObject) = buildJsonObject {
        put("store_id", store.str("store_id"))
        put("address", address(store))
        put("location", latLng(store))
    }

    private fun latLng(store: JsonObject) = buildJsonObject { put("latitude", store.dbl("latitude")); put("longitude", store.dbl("longitude")) }

    private fun address(store: JsonObject) = buildJsonObject {
        put("address_line", store.str("address")); put("city", store.str("city")); put("postal_code", store.str("postal_code"))
        put("country", buildJsonObject { put("iso_code", country.str("iso_code")); put("name", country.str("name")) })
    }

    private fun storeJson(store: JsonObject, origin: Pair<Double, Double>?, withItems: User? = null): JsonObject = buildJsonObject {
        put("store_id", store.str("store_id")); put("store_name", store.str("store_name")); put("branch", store.str("branch"))
        put("description", store.str("description")); put("store_time_zone", country.str("time_zone"))
        put("distance", distance(origin, store)); put("hidden", store.bool("hidden") ?: false); put("we_care", store.bool("we_care") ?: false)
        put("store_location", buildJsonObject { put("address", address(store)); put("location", latLng(store)) })
        if (withItems != null) put("items", JsonArray(store.items().map { itemJson(withItems, it, store, origin) }))
    }

    private fun itemJson(u: User, item: JsonObject, store: JsonObject, origin: Pair<Double, Double>?): JsonObject {
        val id = item.str("item_id")!!
        val left = stock[id] ?: 0
        val pickup = pickup(item)
        return buildJsonObject {
            put("item", buildJsonObject {
                put("item_id", id); put("name", item.str("name")); put("description", item.str("description"))
                put("price_including_taxes", price(item.int("price")!!)); put("value_including_taxes", price(item.int("value")!!))
                put("taxation_policy", "PRICE_INCLUDES_TAXES")
                put("item_category", item.str("category")); put("diet_categories", item["diet"] ?: JsonArray(emptyList()))
                put("favorite_count", users.values.count { id in it.favorites })
            })
            put("store", storeJson(store, origin))
            put("display_name", "${store.str("store_name")} - ${store.str("branch")}")
            put("pickup_interval", pickup)
            put("pickup_location", buildJsonObject { put("address", address(store)); put("location", latLng(store)) })
            put("purchase_end", pickup.str("end"))
            put("items_available", left)
            put("distance", distance(origin, store))
            put("favorite", id in u.favorites)
            put("in_sales_window", left > 0)
            put("item_state", if (left > 0) "AVAILABLE" else "SOLD_OUT")
            put("user_purchase_limit", left)
            put("sharing_url", server.url("/pages/item/$id").toString())
        }
    }

    /** Items of the visible stores within the radius (km) of the origin, filtered as the request asks, nearest first. */
    private fun matchingItems(u: User, body: JsonObject): List<JsonObject> {
        val origin = origin(body)
        // 0 is "no radius chosen": the default 10 km that the app shows.
        val radius = body.dbl("radius")?.let { if (it == 0.0) 10.0 else it }
        val categories = body["item_categories"]?.let { (it as? JsonArray)?.map { c -> c.jsonPrimitive.content } }
        val diets = body["diet_categories"]?.let { (it as? JsonArray)?.map { c -> c.jsonPrimitive.content } }
        val phrase = body.str("search_phrase")?.takeIf { it.isNotBlank() }
        // The pickup window asked for, in minutes of the day ("HH:mm", 24:00 the day's end): items picked up within it.
        val earliest = body.str("pickup_earliest")?.let { minuteOfDay(it) } ?: 0
        val latest = body.str("pickup_latest")?.let { minuteOfDay(it) } ?: (24 * 60)
        return visibleStores(u)
            .filter { radius == null || origin == null || distance(origin, it) <= radius }
            .filter { body.bool("hidden_only") != true || it.bool("hidden") == true }
            .filter { body.bool("we_care_only") != true || it.bool("we_care") == true }
            .sortedBy { distance(origin, it) }
            .flatMap { s -> s.items().map { itemJson(u, it, s, origin) } }
            .filter { body.bool("favorites_only") != true || it.bool("favorite") == true }
            .filter { body.bool("with_stock_only") != true || (it.int("items_available") ?: 0) > 0 }
            .filter { categories.isNullOrEmpty() || it.obj("item").str("item_category") in categories }
            .filter { diets.isNullOrEmpty() || it.obj("item")["diet_categories"]!!.jsonArray.any { d -> d.jsonPrimitive.content in diets } }
            .filter { phrase == null || it.str("display_name")!!.contains(phrase, true) || it.obj("item").str("name")!!.contains(phrase, true) }
            .filter { it.obj("pickup_interval").let { p -> minuteOfDay(p.str("start")!!) < latest && minuteOfDay(p.str("end")!!) > earliest } }
    }

    /** Minutes since midnight of "HH:mm" or of a pickup time (an instant, on the clock pickup times are set by). */
    private fun minuteOfDay(time: String) = if (time.length == 5) time.substringBefore(":").toInt() * 60 + time.substringAfter(":").toInt()
        else java.time.Instant.parse(time).atZone(ZoneOffset.UTC).let { it.hour * 60 + it.minute }

    private fun listItems(u: User, body: JsonObject): MockResponse {
        val size = body.int("page_size") ?: 20
        val page = body.int("page") ?: 1
        val items = matchingItems(u, body).drop((page - 1) * size).take(size)
        return ok(buildJsonObject { put("items", JsonArray(items)) })
    }

    private fun discover(u: User, body: JsonObject): MockResponse {
        val items = matchingItems(u, body)
        val wanted = (body["bucket_identifiers"] as? JsonArray)?.map { it.jsonPrimitive.content }
        val buckets = linkedMapOf(
            "Favorites" to items.filter { it.bool("favorite") == true },
            "NearBy" to items.filter { (it.int("items_available") ?: 0) > 0 },
            "Meals" to items.filter { it.obj("item").str("item_category") == "MEAL" },
            "BakedGoods" to items.filter { it.obj("item").str("item_category") == "BAKED_GOODS" },
            "Groceries" to items.filter { it.obj("item").str("item_category") == "GROCERIES" },
            "Vegetarian" to items.filter { it.obj("item")["diet_categories"]!!.jsonArray.isNotEmpty() },
            "SoldOut" to items.filter { (it.int("items_available") ?: 0) == 0 },
            "Unlocked" to items.filter { it.obj("store").bool("hidden") == true },
        ).filter { (id, list) -> list.isNotEmpty() && (wanted == null || id in wanted) }
        val state = when {
            stores.none { body["origin"] == null || distance(origin(body), it) <= 100.0 } -> "NOT_LIVE_HERE"
            items.isEmpty() -> "NOTHING_WITHIN_DISTANCE"
            items.none { (it.int("items_available") ?: 0) > 0 } -> "SOLD_OUT"
            else -> "AVAILABLE"
        }
        // After the first bucket, where the app is live: the bags the seed data offers to donate, and the We Care card
        // while a We Care store is within reach.
        val cards = if (state == "NOT_LIVE_HERE") emptyList() else
            stores.flatMap { s -> s.items().filter { it.bool("donation") == true }.map { itemJson(u, it, s, origin(body)) } }
                .map { buildJsonObject { put("type", "DONATION"); put("donation", it) } } +
                listOfNotNull(buildJsonObject { put("type", "WE_CARE") }.takeIf { items.any { it.obj("store").bool("we_care") == true } })
        return ok(buildJsonObject {
            put("item_availability_status", state)
            put("groupings", JsonArray(buckets.map { (id, list) ->
                buildJsonObject {
                    put("type", "DISCOVER_BUCKET")
                    put("discover_bucket", buildJsonObject { put("bucket_identifier", id); put("items", JsonArray(list)) })
                }
            }.let { it.take(1) + cards + it.drop(1) }))
        })
    }

    private fun priceCalculations(itemId: String, body: JsonObject): MockResponse {
        val (item, _) = itemAndStore(itemId)
        val max = stock[itemId] ?: 0
        return ok(JsonArray((1..maxOf(max, 1)).map { q ->
            buildJsonObject {
                put("quantity", q); put("price_including_taxes", price(item.int("price")!! * q))
                put("price_excluding_taxes", price(item.int("price")!! * q)); put("total_tax_amount", price(0))
            }
        }))
    }

    // --- orders ---------------------------------------------------------------------------------------------------

    private fun Order.isActive() = state == "ACTIVE" || state == "CAPTURED" || state == "AUTHORIZED"

    private fun createOrder(u: User, itemId: String, body: JsonObject): MockResponse {
        val (item, store) = itemAndStore(itemId)
        if (store.bool("hidden") == true && store.str("store_id") !in u.unlockedStores) throw Failure(404, "NOT_FOUND")
        val quantity = body.int("item_count") ?: 1
        val left = stock[itemId] ?: 0
        val state = when {
            left == 0 -> "SOLD_OUT"
            quantity > left -> "INSUFFICIENT_STOCK"
            else -> "SUCCESS"
        }
        if (state != "SUCCESS") return ok(buildJsonObject { put("state", state) })
        stock[itemId] = left - quantity
        val order = Order(UUID.randomUUID().toString(), u.id, item, store, quantity)
        orders[order.id] = order
        return ok(buildJsonObject { put("state", state); put("order", orderJson(order)) })
    }

    private fun orderJson(o: Order) = buildJsonObject {
        // A paid order is an active order to the app; its payment's state stays on the payment answers.
        put("order_id", o.id); put("state", if (o.isActive()) "ACTIVE" else o.state); put("quantity", o.quantity)
        put("item_id", o.item.str("item_id")); put("item_name", o.item.str("name"))
        put("store_id", o.store.str("store_id")); put("store_name", o.store.str("store_name")); put("store_branch", o.store.str("branch"))
        put("price", price(o.item.int("price")!! * o.quantity))
        put("price_including_taxes", price(o.item.int("price")!! * o.quantity))
        val pickup = pickup(o.item, o.pickupDay ?: LocalDate.now(ZoneOffset.UTC))
        put("pickup_interval", pickup); put("redeem_interval", pickup)
        put("pickup_location", buildJsonObject { put("address", address(o.store)); put("location", latLng(o.store)) })
        put("time_of_purchase", o.created)
        put("cancel_until", pickup.str("start"))
        put("is_rated", o.rating != null)
        (o.rating as? JsonObject)?.get("overall")?.jsonObject?.int("score")?.let { put("overall_rating", it) }
        o.wouldBuyAgain?.let { put("would_buy_again", it) }
    }

    private fun listOrders(u: User, active: Boolean) = ok(buildJsonObject {
        put("current_time", now().toString())
        put("has_more", false)
        put("orders", JsonArray(orders.values.filter { it.userId == u.id && it.isActive() == active }.map { orderJson(it) }))
    })

    private fun orderAction(u: User, id: String, action: String?, body: JsonObject): MockResponse {
        val order = orders[id]?.takeIf { it.userId == u.id } ?: throw Failure(404, "NOT_FOUND")
        return when (action) {
            null -> ok(buildJsonObject { put("order", orderJson(order)) })
            // While checkout polls: a reserved order waits for its payment; a paid one is dispatched.
            "status" -> ok(buildJsonObject {
                put("id", order.id)
                put("state", when (order.state) { "ACTIVE" -> "WAITING"; "CANCELLED" -> "CANCELED"; else -> "DISPATCHED" })
            })
            "cancel" -> {
                if (!order.isActive()) return ok(buildJsonObject { put("state", "ALREADY_CANCELLED") })
                order.state = "CANCELLED"
                stock.merge(order.item.str("item_id")!!, order.quantity, Int::plus)
                ok(buildJsonObject { put("state", "SUCCESS") })
            }
            "redeem" -> { if (!order.isActive()) throw Failure(400, "ORDER_NOT_ACTIVE"); order.state = "REDEEMED"; empty() }
            "markNotCollected" -> { order.state = "NOT_COLLECTED"; empty() }
            "rate" -> { order.rating = body; empty() }
            "wouldBuyAgain" -> { order.wouldBuyAgain = body.bool("would_buy_again"); empty() }
            "sendOrderConfirmedEmail" -> { order.confirmationEmail = body.str("email") ?: throw Failure(400, "EMAIL_INVALID"); empty() }
            "pay" -> {
                val auth = body["authorization"]?.jsonObject?.get("authorization_payload") as? JsonObject
                // A saved card paid with biometrics counts only with the secret handed out when the card was saved.
                val secret = auth?.str("biometrics_protected_secret")
                val card = if (secret == null) null else auth?.str("payload")?.let { Json.parseToJsonElement(it).jsonObject.str("storedPaymentMethodId") }
                if (asksFor3DSecure(order, auth)) return pendingPayment(u, order, auth)
                val paid = acceptPayments && (secret == null || (card != null && u.cardSecrets[card] == secret))
                if (paid) order.state = "CAPTURED"
                val paymentId = UUID.randomUUID().toString()
                payments[paymentId] = order to if (paid) "CAPTURED" else "FAILED"
                // A paid payment that asked to save its card saves it (the card stand-in hands over no digits to show).
                val saved = if (paid && auth?.bool("save_payment_method") == true) "card-${UUID.randomUUID()}" else null
                saved?.let { u.savedCards[it] = ""; u.cardSecrets[it] = UUID.randomUUID().toString(); paymentCards[paymentId] = it }
                paymentAnswer(u, order, paymentId, if (paid) "CAPTURED" else "FAILED") {
                    saved?.let { put("biometrics_protected_secret", u.cardSecrets[it]) }
                }
            }
            else -> throw Failure(404, "NOT_FOUND")
        }
    }

    /**
     * A card payment (not a biometric one) above the country's limit asks for 3-D Secure: the answer is its first step
     * (the device fingerprint), and the payment waits for that step's details.
     */
    private fun asksFor3DSecure(order: Order, auth: JsonObject?) = auth?.str("biometrics_protected_secret") == null &&
        auth?.str("payment_type") in listOf("CREDITCARD", "BCMCCARD") && order.item.int("price")!! * order.quantity > country.int("three_ds_above")!!

    private fun pendingPayment(u: User, order: Order, auth: JsonObject?): MockResponse {
        val paymentId = UUID.randomUUID().toString()
        payments[paymentId] = order to "ADDITIONAL_AUTHORIZATION_REQUIRED"
        val action = buildJsonObject {
            put("type", "threeDS2Fingerprint"); put("paymentData", paymentId)
            put("paymentMethodType", auth?.str("payload")?.let { Json.parseToJsonElement(it).jsonObject.str("type") })
        }
        return paymentAnswer(u, order, paymentId, "ADDITIONAL_AUTHORIZATION_REQUIRED") { put("payload", action.toString()) }
    }

    /** A payment's state as the app polls it; the details of its 3-D Secure step end it, paid or refused as billing answers. */
    private fun payment(u: User, id: String, action: String?, body: JsonObject): MockResponse {
        val (order, state) = payments[id]?.takeIf { it.first.userId == u.id } ?: throw Failure(404, "NOT_FOUND")
        val now = when {
            action == null -> state
            action != "additionalAuthorization" -> throw Failure(404, "NOT_FOUND")
            state != "ADDITIONAL_AUTHORIZATION_REQUIRED" -> throw Failure(400, "PAYMENT_NOT_PENDING")
            // A challenge the shopper did not pass (transStatus N) is refused.
            acceptPayments && body["payload"]?.jsonObject?.str("details_payload")?.let { Json.parseToJsonElement(it).jsonObject.str("transStatus") } != "N" ->
                "CAPTURED".also { order.state = it }
            else -> "FAILED"
        }
        payments[id] = order to now
        return paymentAnswer(u, order, id, now)
    }

    /** A payment as the app reads it; a failed one says it was refused. */
    private fun paymentAnswer(u: User, order: Order, id: String, state: String, more: JsonObjectBuilder.() -> Unit = {}) = ok(buildJsonObject {
        put("order_id", order.id); put("user_id", u.id); put("payment_id", id); put("state", state)
        if (state == "FAILED") put("failure_reason", "REFUSED")
        more()
    })

    /** Of the types the app asks for, those the country uses (with their Adyen payment method); vouchers once the user has one; then the saved cards. */
    private fun paymentMethods(u: User, body: JsonObject) = buildJsonArray {
        val methods = country.obj("payment_methods")
        (body["supported_types"] as? JsonArray)?.map { it.jsonObject }?.forEach { provider ->
            provider["payment_types"]!!.jsonArray.map { it.jsonPrimitive.content }.filter { it in methods }.forEach { type ->
                add(buildJsonObject {
                    put("type", "adyenPaymentMethod"); put("payment_provider", provider.str("provider")); put("payment_type", type)
                    put("adyen_api_payload", methods.obj(type).toString())
                })
            }
        }
        if (u.vouchers.isNotEmpty()) add(buildJsonObject { put("type", "voucher"); put("payment_type", "VOUCHER") })
        u.savedCards.forEach { (token, last4) ->
            add(buildJsonObject {
                put("type", "adyenSavedPaymentMethod"); put("payment_provider", "ADYEN"); put("payment_type", "CREDITCARD")
                put("identifier", token); put("display_value", last4)
                put("adyen_api_payload", buildJsonObject { put("type", "scheme"); put("id", token); put("lastFour", last4) }.toString())
            })
        }
    }

    // --- vouchers and support ---------------------------------------------------------------------------------------------

    private fun voucher(id: String) = data.getValue("vouchers").jsonArray.map { it.jsonObject }.first { it.str("id") == id }

    private fun voucherJson(v: JsonObject, brief: Boolean) = buildJsonObject {
        val validTo = LocalDate.now(ZoneOffset.UTC).plusDays(v.int("valid_days")!!.toLong())
        val state = if (validTo.isBefore(LocalDate.now(ZoneOffset.UTC))) "EXPIRED" else "ACTIVE"
        put("id", v.str("id")); put("name", v.str("name")); put("state", state)
        if (!brief) {
            put("items_left", v.int("items")); put("number_of_items", v.int("items")); put("max_item_price", price(v.int("max_price")!!))
            put("country_id", country.str("iso_code"))
            // Valid through the last day, as a time the app reads (yyyy-MM-dd'T'HH:mm:ss)
            put("valid_to", validTo.atTime(23, 59, 59).toInstant(ZoneOffset.UTC).toString())
        }
    }

    private fun addVoucher(u: User, body: JsonObject): MockResponse {
        val v = data.getValue("vouchers").jsonArray.map { it.jsonObject }.find { it.str("code").equals(body.str("activation_code"), true) }
        val state = when {
            v == null -> "NOT_VALID"
            v.int("valid_days")!! < 0 -> "EXPIRED"
            // Each user may add a voucher once.
            v.str("id") in u.vouchers -> "USER_NOT_ELIGIBLE"
            else -> "SUCCESS"
        }
        if (state == "SUCCESS") u.vouchers.add(v!!.str("id")!!)
        return ok(buildJsonObject { put("state", state); if (v != null && state == "SUCCESS") put("voucher_details", voucherJson(v, brief = false)) })
    }

    private fun consumerSupport(u: User, body: JsonObject): MockResponse {
        body.str("order_id")?.let { id -> if (orders[id]?.userId != u.id) throw Failure(404, "NOT_FOUND") }
        (body["file_ids"] as? JsonArray)?.forEach { if (it.jsonPrimitive.content !in uploads) throw Failure(400, "UNKNOWN_FILE") }
        tickets.add(body)
        // A bad experience with one of the user's orders is offered a refund of its price, which the user accepts or refuses.
        val refunded = body.str("order_id")?.let { orders[it] }?.takeIf { body.str("reason") == "BAD_ORDER_EXPERIENCE" }
        val offer = refunded?.let { UUID.randomUUID().toString().also { id -> refundOffers[id] = it.id } }
        return ok(buildJsonObject {
            put("ticket_id", tickets.size.toString())
            if (refunded != null) { put("refunding_uuid", offer); put("refund_amount", price(refunded.item.int("price")!! * refunded.quantity)) }
        })
    }

    // --- helpers ------------------------------------------------------------------------------------------------------

    private fun ok(json: JsonElement) = MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(json.toString())

    private fun empty() = MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody("{}")

    private fun error(status: Int, code: String) = MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
        .setBody(buildJsonObject { put("errors", buildJsonArray { add(buildJsonObject { put("code", code) }) }) }.toString())

    private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
    private fun JsonObject.int(key: String) = (this[key] as? JsonPrimitive)?.intOrNull
    private fun JsonObject.dbl(key: String) = (this[key] as? JsonPrimitive)?.doubleOrNull
    private fun JsonObject.bool(key: String) = (this[key] as? JsonPrimitive)?.booleanOrNull
    private fun JsonObject.obj(key: String) = this[key]!!.jsonObject

    private companion object {
        val running = ArrayList<Backend>()
        fun now(): ZonedDateTime = ZonedDateTime.now(ZoneOffset.UTC)
    }
}
