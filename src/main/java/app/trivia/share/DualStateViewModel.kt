package app.trivia.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Both holders are created on first access and accept values of any type.
 */
class DualStateViewModel: ViewModel() {
    val firstState: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    val secondState: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
}
