package backend

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.app.tgtg.gateway.local.LocalDatabase
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Each test's application starts as in a new process. Robolectric runs all tests in one JVM, where the process-wide
 * singletons that the app makes (androidx.startup's initializers: WorkManager, the process lifecycle; its Room
 * database) would stay bound to an earlier test's application and data; before each test's application is made
 * they are set back to what a new process has. Registered in META-INF/services.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDefaultInstance",
            WorkManagerImpl::class.java to "sDelegatedInstance", LocalDatabase::class.java to "instance")
            .forEach { (type, name) -> set(type, name, null, null) }
        val owner = ProcessLifecycleOwner.get()
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true,
            "mRegistry" to LifecycleRegistry(owner)).forEach { (name, value) -> set(ProcessLifecycleOwner::class.java, name, owner, value) }
    }

    private fun set(type: Class<*>, name: String, target: Any?, value: Any?) =
        type.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
}
