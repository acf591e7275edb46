/*
 * Builds Retrofit access to the app's API on top of OkHttp, with 30-second timeouts, an
 * auth-header interceptor, optional extra interceptors, scalar and lenient JSON converters, and
 * RxJava2 call adapters. The companion keeps the selected server and three shared clients that are
 * created on first read. The three clients differ only in their authenticate and retry flags. Each
 * client reads the server's URL once, when it is constructed. On devices below API 22, enableTls12
 * adjusts the OkHttp builder before it is built.
 */
package app.api

import android.os.Build
import android.util.Log
import app.cache.dao.AppSettings2
import com.app.tgtg.model.remote.Server
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.security.KeyStore
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * authenticate is passed to AuthHeaderInterceptor, and allowRetryOnConnectionFailure goes to
 * OkHttp's retryOnConnectionFailure. Every instance builds its own OkHttpClient and Retrofit.
 */
class ApiClient(authenticate: Boolean, allowRetryOnConnectionFailure: Boolean, interceptors: List<Interceptor>? = null) {
    @JvmField
    val apiService: ApiService
    val retrofit: Retrofit

    init {
        val client = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)

            // When false, OkHttp does not silently retry a request after a connection problem, so
            // the failure reaches the caller.
            retryOnConnectionFailure(allowRetryOnConnectionFailure)

            addInterceptor(AuthHeaderInterceptor(authenticate))
            // Further interceptors run after the header one, in the given order.
            interceptors?.forEach { addInterceptor(it) }
        }

        // The base URL is read from server now, so a later change to server does not affect a
        // client that has already been built.
        val builder = Retrofit.Builder()
                .baseUrl(server.url)
                .client(enableTls12(client).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(
                    Json {
                        // isLenient accepts relaxed JSON syntax. ignoreUnknownKeys stops parsing
                        // from failing when the server adds fields the models lack.
                        isLenient = true
                        ignoreUnknownKeys = true
                    }.asConverterFactory("application/json".toMediaType())
                )
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        retrofit = builder.build()
        // Retrofit generates the ApiService implementation from the interface's annotations.
        apiService = retrofit.create(ApiService::class.java)
    }

    companion object {
        var instanceCount = 0
        /**
         * Stays null until server is first read or set; after that the stored setting is not read
         * again.
         */
        private var currentServer: Server? = null
        private var authorizedClient: ApiClient? = null
        private var anonymousClient: ApiClient? = null
        private var noRetryClient: ApiClient? = null

        /**
         * The server the app calls. Unless set, the one stored as JSON under "currentServer"
         * (the debug server menu saves it there), else the default [Server].
         */
        @JvmStatic
        var server: Server
            get() {
                if (currentServer == null) {
                    currentServer = AppSettings2.appsettings.getString("currentServer", null)
                        ?.let { Server.fromJson(it) } ?: Server()
                }
                return currentServer!!
            }
            set(value) {
                // Assigning a new server does not rebuild cached clients. They keep the old base
                // URL until their instance property is set to null and read again.
                currentServer = value
            }

        /** Client that sends the session's bearer token and retries on connection failure. */
        @JvmStatic
        var debugInstance: ApiClient?
            get() {
                // Built lazily with authenticate=true and retry=true. Setting this property to
                // null makes the next read build a fresh client for the current server.
                if (authorizedClient == null) {
                    authorizedClient = ApiClient(true, true)
                }
                return authorizedClient
            }
            set(value) {
                authorizedClient = value
            }

        /** Client without the bearer token (login, sign-up, token refresh, public lists). */
        @JvmStatic
        var defaultInstance: ApiClient?
            get() {
                // Built lazily with authenticate=false and retry=true.
                if (anonymousClient == null) {
                    anonymousClient = ApiClient(false, true)
                }
                return anonymousClient
            }
            set(value) {
                anonymousClient = value
            }

        /** Client that sends the bearer token and does not retry on connection failure. */
        @JvmStatic
        var testInstance: ApiClient?
            get() {
                // Built lazily with authenticate=true and retry=false.
                if (noRetryClient == null) {
                    noRetryClient = ApiClient(true, false)
                }
                return noRetryClient
            }
            set(value) {
                noRetryClient = value
            }

        // Forces TLS 1.2 on devices below API 22, where it is not enabled by default
        fun enableTls12(client: OkHttpClient.Builder): OkHttpClient.Builder {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    val trustManagerFactory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm()
                    )
                    // Initialising with a null KeyStore selects the platform's default trust
                    // store.
                    trustManagerFactory.init(null as KeyStore?)
                    val trustManagers = trustManagerFactory.trustManagers
                    // OkHttp's sslSocketFactory overload needs a single X509TrustManager to pair
                    // with the factory, so any other setup is rejected here.
                    if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                        throw IllegalStateException(
                            "Unexpected default trust managers:" + Arrays.toString(trustManagers)
                        )
                    }
                    val trustManager = trustManagers[0] as X509TrustManager
                    val sslContext = SSLContext.getInstance("TLSv1.2")
                    // Null arguments select the default key managers, trust managers and random
                    // source for the TLS 1.2 context.
                    sslContext.init(null, null, null)
                    val sslSocketFactory = sslContext.socketFactory
                    client.sslSocketFactory(Tls12SocketFactory(sslSocketFactory), trustManager)
                    // Starts from COMPATIBLE_TLS but limits it to TLS 1.2, keeping every cipher
                    // suite the socket enables.
                    val cs = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .allEnabledCipherSuites()
                        .build()
                    // The TLS 1.2 spec comes first, followed by MODERN_TLS. CLEARTEXT is included
                    // so plain http URLs are still permitted.
                    val specs = ArrayList<ConnectionSpec>()
                    specs.add(cs)
                    specs.add(ConnectionSpec.MODERN_TLS)
                    specs.add(ConnectionSpec.CLEARTEXT)
                    client.connectionSpecs(Collections.unmodifiableList(specs))
                } catch (exc: Exception) {
                    // The failure is logged, not thrown. The builder is returned with whichever
                    // steps had already completed, possibly including the socket factory.
                    Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc)
                }
            }
            // On API 22 and above the builder comes back unchanged.
            return client
        }
    }
}
