package app.api

import app.cache.dao.AppSettings2
import com.app.tgtg.model.remote.Server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiClientServerTest {

    @Test
    fun theStoredServerSettingDecidesWhichServerTheClientsCall() {
        AppSettings2.init(RuntimeEnvironment.getApplication())
        // What the debug server menu stores; read when the app first needs the server.
        val stored = Server(name = "Staging", domain = "staging.backend.test", production = false)
        AppSettings2.appsettings.edit().putString("currentServer", stored.toJson()).commit()

        assertEquals(stored, ApiClient.server)
        assertEquals("https://staging.backend.test/", ApiClient.debugInstance!!.retrofit.baseUrl().toString())
        assertEquals("https://staging.backend.test/", ApiClient.defaultInstance!!.retrofit.baseUrl().toString())
    }
}
