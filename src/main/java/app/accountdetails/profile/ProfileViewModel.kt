/*
 * Holds the profile's user data as LiveData that is created on first access and kept for the
 * ViewModel's lifetime.
 */
package app.accountdetails.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.UserData

class ProfileViewModel : ViewModel() {
    val userData: MutableLiveData<UserData> by lazy(LiveDataInitializer)

    object LiveDataInitializer : Function0<MutableLiveData<UserData>> {
        override fun invoke(): MutableLiveData<UserData> = MutableLiveData()
    }
}
