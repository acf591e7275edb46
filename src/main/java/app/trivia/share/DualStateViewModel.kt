/*
 * Holds two lazily created LiveData streams, one delivering a Trivia and one a Boolean, each
 * wrapped in SingleEvent.
 */
package app.trivia.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.event.SingleEvent
import com.app.tgtg.model.remote.trivia.Trivia

class DualStateViewModel: ViewModel() {
    val firstState: MutableLiveData<SingleEvent<Trivia>> by lazy { MutableLiveData<SingleEvent<Trivia>>() }
    val secondState: MutableLiveData<SingleEvent<Boolean>> by lazy { MutableLiveData<SingleEvent<Boolean>>() }
}
