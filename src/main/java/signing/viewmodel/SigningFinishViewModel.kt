package signing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import envelope.EnvelopeSupplier
import app.model.provider.UserProvider
import sentinels.RecipientSentinels
import envelope.util.groupRecipientsBySection
import java.util.ArrayList
import java.util.EnumMap

class SigningFinishViewModel(
    private val envelopeInfo: EnvelopeSupplier,
    private val userInfo: UserProvider
) : ViewModel() {
    private val _state = MutableLiveData<SigningState>()
    val state: LiveData<SigningState> get() = _state
    private val _navigation = MutableLiveData<NavigationTarget>()
    val navigation: LiveData<NavigationTarget> get() = _navigation
    
    fun determineNavigation() {
        if (envelopeInfo.envelope == null || userInfo.user == null) {
            _navigation.value = NavigationTarget.BACK_TO_DOC_LIST
            return
        }

        val groups: EnumMap<Envelope.RecipientSection, List<Recipient>> =
            groupRecipientsBySection(envelopeInfo.envelope!!, userInfo.user!!, true)

        val currentSection = groups[Envelope.RecipientSection.CURRENT]!!
        val waitingSection = groups[Envelope.RecipientSection.WAITING]!!

        val notComplete = ArrayList<Recipient>()
        if (currentSection.size > 1 || (currentSection.size == 1 && currentSection[0] != RecipientSentinels.current())) {
            // exclude the sentinel "current" recipient
            notComplete.addAll(currentSection)
        }

        if (waitingSection.isNotEmpty()) {
            notComplete.addAll(waitingSection)
        }

        when (_state.value) {
            SigningState.IPS_FINISHED, SigningState.RS_FINISHED -> {
                when {
                    notComplete.isEmpty() -> {
                        _navigation.value = NavigationTarget.ALL_SIGNERS_FINISHED_CONFIRMATION
                    }
                    currentSection.isEmpty() -> {
                        // no current signers left, only waiting ones
                        _navigation.value =
                            if (waitingSection.isEmpty()) NavigationTarget.BACK_TO_DOC_LIST
                            else NavigationTarget.BACK_TO_DOC_LIST
                    }
                    else -> {
                        // signers from the current section remain
                        _navigation.value = NavigationTarget.BACK_TO_SIGNERS
                    }
                }
            }
            SigningState.ALL_SIGNERS_FINISHED -> {
                _navigation.value = NavigationTarget.BACK_TO_DOC_LIST
            }
            SigningState.RECONNECT_SCREEN_SAME_HOST -> {
                _navigation.value = NavigationTarget.SHOW_RECONNECT_SCREEN_SAME_HOST
            }
            SigningState.RECONNECT_SCREEN_DIFF_HOST -> {
                _navigation.value = NavigationTarget.SHOW_RECONNECT_SCREEN_DIFF_HOST
            }
            else -> return
        }
    }

    fun setState(currentState: SigningState) {
        _state.value = currentState
    }

    enum class SigningState {
        IPS_FINISHED, RS_FINISHED, ALL_SIGNERS_FINISHED, RECONNECT_SCREEN_SAME_HOST, RECONNECT_SCREEN_DIFF_HOST
    }

    enum class NavigationTarget {
        BACK_TO_SIGNERS, BACK_TO_DOC_LIST, ALL_SIGNERS_FINISHED_CONFIRMATION, SHOW_RECONNECT_SCREEN_SAME_HOST, SHOW_RECONNECT_SCREEN_DIFF_HOST
    }
}
