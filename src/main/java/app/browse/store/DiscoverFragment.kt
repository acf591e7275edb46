/*
 * Builds the discover screen by creating a view object and a presenter that is given a model, a
 * navigator, the activity's animate flag and this fragment as its coroutine scope, then starts the
 * presenter. Coroutines in that scope run on the main dispatcher and are cancelled when the view
 * is destroyed. Intent results and outside callers can ask the presenter to refresh.
 */
package app.browse.store

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.discover.ActivityDiscoverNavigator
import app.discover.DiscoverModel
import app.discover.DiscoverPresenter
import app.discover.DiscoverPresenter2
import app.discover.DiscoverView
import app.discover.DiscoverView2
import app.util2.MainTab
import com.app.tgtg.activities.main.MainActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

class DiscoverFragment : MyStoreBaseFragment(), CoroutineScope {
    private val job: Job = Job()
    /**
     * Each coroutine launched here is a child of job; cancelChildren stops them but leaves job
     * active, so a recreated view can launch again.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private lateinit var mainActivity: MainActivity
    private lateinit var view: DiscoverPresenter
    private lateinit var discoverPresenter: DiscoverView

    override fun getScreenState() = MainTab.DISCOVER

    fun handleRefresh(data: Intent) {
        // A missing extra counts as false, so only intents carrying refresh set to true trigger a
        // reload.
        if (data.getBooleanExtra("refresh", false)) {
            view.onBucketsLoaded()
            discoverPresenter.setRefreshing(true)
        }
    }

    fun refreshDiscover() {
        discoverPresenter.setRefreshing(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The cast throws ClassCastException if the host is not MainActivity.
        mainActivity = activity as MainActivity
        view = DiscoverView2(mainActivity)
        discoverPresenter = DiscoverPresenter2(
            DiscoverModel(mainActivity),
            view,
            ActivityDiscoverNavigator(mainActivity),
            mainActivity.shouldAnimate,
            this
        )
        // The flag is read before it is cleared, so only the first presenter built after it was
        // set gets true.
        mainActivity.shouldAnimate = false
        view.setPresenter(discoverPresenter)
        discoverPresenter.start()
        // The view object itself is the fragment's root view.
        return view as View
    }

    override fun onResume() {
        super.onResume()
        discoverPresenter.onResume()
    }

    override fun onDestroyView() {
        job.cancelChildren()
        super.onDestroyView()
    }
}
