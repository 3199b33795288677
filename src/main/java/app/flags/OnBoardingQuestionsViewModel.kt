/*
 * Backs the onboarding questions screens: it asks a use case whether the questions should appear
 * for a user, publishes that answer as a one-shot LiveData event, records that they were shown,
 * and forwards each user tap to an analytics use case as an OnboardingEventAction. Every public
 * method starts its own coroutine in viewModelScope, so calls return at once and any unfinished
 * work is cancelled when the ViewModel is cleared. Notification permission answers are relayed
 * through a SharedFlow to whoever collects permissionResults. Nothing enforces a call order, but
 * showQuestions only ever carries the first check result.
 */
package app.flags

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result.Result2
import app.util3.SingleUseHolder

import com.dalvoza.onboarding.domain.events.OnboardingEventAction
import com.dalvoza.onboarding.domain.models.UsageType
import com.dalvoza.onboarding.domain.usecase.CheckOnBoardingQuestionsShouldBeShownUseCase
import com.dalvoza.onboarding.domain.usecase.OnboardingQuestionsAnalyticsUseCase
import com.dalvoza.onboarding.domain.usecase.UpdateOnBoardingQuestionsShownForTheUserUseCase

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class OnBoardingQuestionsViewModel(
    private val checkUseCase: CheckOnBoardingQuestionsShouldBeShownUseCase,
    private val updateUseCase: UpdateOnBoardingQuestionsShownForTheUserUseCase,
    private val analyticsUseCase: OnboardingQuestionsAnalyticsUseCase,
) : ViewModel() {

    /**
     * Wrapped in SingleUseHolder so an observer that re-subscribes, for example after a
     * configuration change, can tell whether the value was already handled.
     */
    private val mutableShowQuestions = MutableLiveData<SingleUseHolder<Boolean>>()

    val showQuestions: LiveData<SingleUseHolder<Boolean>>
        get() = mutableShowQuestions

    /**
     * Analytics calls ignore whatever the use case returns, so a failed event is silently dropped.
     */
    fun attemptedToAbandonOnboarding(step: Int) {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedX(step)
            analyticsUseCase.execute(action)
        }
    }

    fun checkIfOnBoardingQuestionsShouldBeShown(userId: String) {
        viewModelScope.launch {
            val shouldBeShownResult = checkUseCase.execute(userId)
            // Any result that is not a Result2.Success, such as an error, falls back to false, so
            // a failed check hides the questions rather than showing them.
            val shouldBeShown = (shouldBeShownResult as? Result2.Success)?.data ?: false
            // Only the first result is published
            if (mutableShowQuestions.value == null) {
                // viewModelScope runs on the main dispatcher, which setting LiveData.value
                // requires. A later call with a different answer is ignored: if the first check
                // gave true and a second gives false, observers still only see true.
                mutableShowQuestions.value = SingleUseHolder(shouldBeShown)
            }
        }
    }

    fun markOnBoardingQuestionsShown(userId: String) {
        viewModelScope.launch {
            // Always records the flag as true; this class never resets it.
            updateUseCase.execute(userId, true)
        }
    }

    fun notificationsPermissionResult(accepted: Boolean) {
        viewModelScope.launch {
            // emit suspends until current collectors take the value; with no collector at that
            // moment the value is lost, not stored.
            permissionResultsFlowMutable.emit(accepted)
        }
    }

    fun userCanceledOnboardingExitConfirmation(step: Int) {
        viewModelScope.launch {
            val action = OnboardingEventAction.ClickedCancelOnAbandonConfirmationPrompt(step)
            analyticsUseCase.execute(action)
        }
    }

    fun userChoseSetUpLaterOnExitConfirmation(step: Int) {
        viewModelScope.launch {
            val action = OnboardingEventAction.ClickedSetUpLaterOnAbandonConfirmationPrompt(step)
            analyticsUseCase.execute(action)
        }
    }

    fun userSkippedOnboarding(step: Int) {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedSkip(step)
            analyticsUseCase.execute(action)
        }
    }

    fun userTappedLetsGoOnSuccessScreen() {
        viewModelScope.launch {
            // Unlike the step-taking methods, the success-screen events pass a fixed step of 4
            // rather than one from the caller.
            val action = OnboardingEventAction.TappedLetsGoOnSuccessScreen(4)
            analyticsUseCase.execute(action)
        }
    }

    fun userTappedNextOnBusinessUseFollowUpScreen(industry: String) {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedNextOnBusinessUseFollowUp(3, industry)
            analyticsUseCase.execute(action)
        }
    }

    fun userTappedNextOnGetStartedScreen(usageType: UsageType) {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedNextQuestionOnGetStarted(1, usageType)
            analyticsUseCase.execute(action)
        }
    }

    fun userTappedNextOnPersonalUseFollowUpScreen(usageType: UsageType.Personal) {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedNextOnPersonalUseFollowUp(2, usageType)
            analyticsUseCase.execute(action)
        }
    }

    fun userTappedNotNowOnSuccessScreen(usageType: UsageType) {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedNotNowOnSuccessScreen(4, usageType)
            analyticsUseCase.execute(action)
        }
    }

    fun userTappedRequestSignaturesOnSuccessScreen() {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedRequestSignaturesOnSuccessScreen(4)
            analyticsUseCase.execute(action)
        }
    }

    fun userTappedTurnOnTurnOnPushNotifications() {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedTurnOnPushNotifications(0)
            analyticsUseCase.execute(action)
        }
    }

    fun userTappedUploadAndSignOnSuccessScreen() {
        viewModelScope.launch {
            val action = OnboardingEventAction.TappedUploadAndSignOnSuccessScreen(4)
            analyticsUseCase.execute(action)
        }
    }

    /**
     * Declared after the methods but still initialised at construction, before any method can run.
     * It uses the default settings: no replay and no buffer, so late subscribers miss earlier
     * results.
     */
    private val permissionResultsFlowMutable = MutableSharedFlow<Boolean>()
    val permissionResults: SharedFlow<Boolean> = permissionResultsFlowMutable.asSharedFlow()
}
