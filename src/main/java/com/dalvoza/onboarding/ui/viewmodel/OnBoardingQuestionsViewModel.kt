/*
 * A ViewModel for the onboarding questions flow that turns screen actions into use-case calls,
 * each launched in viewModelScope so that it is cancelled when the ViewModel is cleared. It asks a
 * use case whether the questions should be shown for a user and publishes only the first answer
 * through LiveData. Another call records that the questions were shown. The tap handlers send
 * analytics events tagged with page numbers: fixed ones from 0 to 4 for forward steps, and numbers
 * supplied by the caller for exit actions. Notification permission results are passed to observers
 * through a SharedFlow.
 */
package com.dalvoza.onboarding.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvoza.onboarding.domain.events.OnboardingEventAction
import com.dalvoza.onboarding.domain.models.UsageType
import com.dalvoza.onboarding.domain.usecase.CheckOnBoardingQuestionsShouldBeShownUseCase
import com.dalvoza.onboarding.domain.usecase.OnboardingQuestionsAnalyticsUseCase
import com.dalvoza.onboarding.domain.usecase.UpdateOnBoardingQuestionsShownForTheUserUseCase
import app.util3.SingleUseHolder as Event
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.result.Result2 as ApiResult

class OnBoardingQuestionsViewModel(
    private val checkOnBoardingQuestionsShouldBeShownUseCase: CheckOnBoardingQuestionsShouldBeShownUseCase,
    private val updateOnBoardingQuestionsShownForTheUserUseCase: UpdateOnBoardingQuestionsShownForTheUserUseCase,
    private val onboardingQuestionsAnalyticsUseCase: OnboardingQuestionsAnalyticsUseCase,
) : ViewModel() {
    // region Should show
    private val _shouldShowStateFlow = MutableLiveData<Event<Boolean>>()
    /**
     * Each published Boolean is wrapped in an Event holder, and observers read it through this
     * read-only view.
     */
    val shouldShowState: LiveData<Event<Boolean>> = _shouldShowStateFlow

    fun checkIfOnBoardingQuestionsShouldBeShown(userId: String) {
        viewModelScope.launch {
            // Any result that is not a Success yields false, such as a failure result, and so does
            // a Success whose data is null, so the screen stays hidden unless the use case clearly
            // answers true.
            val resultValue = (checkOnBoardingQuestionsShouldBeShownUseCase.execute(userId) as? ApiResult.Success<Boolean>)?.data ?: false
            // Only the first result is published
            if (_shouldShowStateFlow.value == null) {
                // The null check runs after the use case returns, so when two calls overlap, the
                // one that finishes first wins. Later calls never replace it, even for a different
                // userId. Setting value directly relies on viewModelScope running on the main
                // thread.
                _shouldShowStateFlow.value = Event(resultValue)
            }
        }
    }

    fun markOnBoardingQuestionsShown(userId: String) {
        viewModelScope.launch {
            // The update always marks the questions as shown (true), and its result is ignored.
            updateOnBoardingQuestionsShownForTheUserUseCase.execute(userId = userId, onBoardingQuestionsShown = true)
        }
    }
    // endregion

    fun userTappedTurnOnTurnOnPushNotifications() {
        viewModelScope.launch {
            // Forward steps use fixed page numbers: 0 here, 1 for get started, 2 for personal, 3
            // for business, and 4 for every success-screen action.
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedTurnOnPushNotifications(onboardingEventPageNumber = 0))
        }
    }

    fun userTappedNextOnGetStartedScreen(usageType: UsageType) {
        viewModelScope.launch {
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedNextQuestionOnGetStarted(onboardingEventPageNumber = 1, selectedUsageType = usageType))
        }
    }

    fun userTappedNextOnPersonalUseFollowUpScreen(usageType: UsageType.Personal) {
        viewModelScope.launch {
            // The parameter type accepts only the Personal variant of UsageType, so a business
            // selection cannot reach this event.
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedNextOnPersonalUseFollowUp(onboardingEventPageNumber = 2, selectedPersonalUseType = usageType))
        }
    }

    fun userTappedNextOnBusinessUseFollowUpScreen(industry: String) {
        viewModelScope.launch {
            // The industry text is passed through unchanged, so an empty string is sent as is.
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedNextOnBusinessUseFollowUp(onboardingEventPageNumber = 3, industry = industry))
        }
    }

    fun userTappedLetsGoOnSuccessScreen() {
        viewModelScope.launch {
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedLetsGoOnSuccessScreen(onboardingEventPageNumber = 4))
        }
    }

    fun userTappedUploadAndSignOnSuccessScreen() {
        viewModelScope.launch {
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedUploadAndSignOnSuccessScreen(onboardingEventPageNumber = 4))
        }
    }

    fun userTappedNotNowOnSuccessScreen(usageType: UsageType) {
        viewModelScope.launch {
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedNotNowOnSuccessScreen(onboardingEventPageNumber = 4, selectedUsageType = usageType))
        }
    }

    fun userTappedRequestSignaturesOnSuccessScreen() {
        viewModelScope.launch {
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedRequestSignaturesOnSuccessScreen(onboardingEventPageNumber = 4))
        }
    }

    // region Notifications permission result
    private val _events = MutableSharedFlow<Boolean>()
    /**
     * With the default MutableSharedFlow settings (no replay, no extra buffer), a result emitted
     * while nobody is collecting is dropped, and a collector that subscribes later never sees it.
     */
    val events: SharedFlow<Boolean> = _events.asSharedFlow()

    fun notificationsPermissionResult(result: Boolean) {
        viewModelScope.launch {
            // While collectors are active, emit suspends until every one of them has received the
            // value, which is why it runs inside a coroutine.
            _events.emit(result)
        }
    }
    // endregion

    // region Onboarding Exit Handling
    fun attemptedToAbandonOnboarding(onboardingEventPageNumber: Int) {
        viewModelScope.launch {
            // Exit events take their page number from the caller instead of a fixed value, so the
            // same handler serves every page.
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedX(onboardingEventPageNumber = onboardingEventPageNumber))
        }
    }

    fun userCanceledOnboardingExitConfirmation(onboardingEventPageNumber: Int) {
        viewModelScope.launch {
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.ClickedCancelOnAbandonConfirmationPrompt(onboardingEventPageNumber = onboardingEventPageNumber))
        }
    }

    fun userChoseSetUpLaterOnExitConfirmation(onboardingEventPageNumber: Int) {
        viewModelScope.launch {
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.ClickedSetUpLaterOnAbandonConfirmationPrompt(onboardingEventPageNumber = onboardingEventPageNumber))
        }
    }

    fun userSkippedOnboarding(onboardingEventPageNumber: Int) {
        viewModelScope.launch {
            onboardingQuestionsAnalyticsUseCase.execute(OnboardingEventAction.TappedSkip(onboardingEventPageNumber = onboardingEventPageNumber))
        }
    }
    // endregion
}
