/*
 * Combines two LiveData sources: each emission from either is paired with the other's current
 * value, possibly still null, and published as this mediator's value.
 */
package viewstate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class PairMediatorLiveData<F, S>(
    firstLiveData: LiveData<F>,
    secondLiveData: LiveData<S>
) : MediatorLiveData<Pair<
    F?, S?>>() {

    init {
        addSource(firstLiveData) { second: F ->
            value = (
                second to
                secondLiveData.value
            )
        }

        addSource(secondLiveData) { second: S ->
            value = (
                firstLiveData.value to
                second
            )
        }
    }
}
