package com.dalvoza.profile.ui.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvoza.profile.domain.models.ProfileData
import com.dalvoza.profile.domain.models.ProfileModel
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry
import k9.ProfileDataRemoteRepository
import ga.SignatureRepository
import m5.ApiResult.ApiResultError
import m5.ApiResult.ApiResultSuccess
import o5.AccountInfo
import o5.UserInfo
import q9.LogTag
import kotlinx.coroutines.launch

/**
 * Starts all three loads at construction, so a screen gets data without calling anything. The
 * shared ProfileData holder is kept in step with the LiveData.
 */
class ViewProfileViewModel(
    private val profileDataRemoteRepository: ProfileDataRemoteRepository,
    private val signatureRepository: SignatureRepository,
    private val accountInfo: AccountInfo,
    private val application: Context,
    private val userInfo: UserInfo,
    private val dsLogger: DsLogger,
    private val dsTelemetry: DsTelemetry
) : ViewModel() {

    private val profileLiveData = MutableLiveData<ProfileModel>()
    private val profileImageLiveData = MutableLiveData<Bitmap>()
    private val signatureImageLiveData = MutableLiveData<Bitmap>()
    private val signIdLiveData = MutableLiveData<String?>()
    private var profileLoadedLiveData = MutableLiveData<Boolean>()

    /**
     * The loads run as separate coroutines and may finish in any order. Observers must not assume
     * the image or signature arrives after the profile.
     */
    init {
        loadProfileData()
        loadProfileImage()
        loadSignatureData()
    }

    // region Public Accessors

    /**
     * LiveData that contains a value of true if the profile has been loaded.
     * The default state is false.
     */
    val profileLoaded: LiveData<Boolean> = profileLoadedLiveData

    /**
     * LiveData that contains a profile model object returned by the server for the current user.
     * The state is null if the model has not been loaded.
     */
    val profile: LiveData<ProfileModel> = profileLiveData

    /**
     * LiveData that contains a bitmap rendering of the profile image for the current user, if one is available.
     */
    val profileImage: LiveData<Bitmap> = profileImageLiveData

    /**
     * LiveData that contains a bitmap rendering of the Signature image for the current user, if one is available.
     */
    val signatureImage: LiveData<Bitmap> = signatureImageLiveData

    // endregion

    // region Private methods

    private fun loadProfileData() {
        // Set before the request so observers see false until a success. On failure it stays false
        // and nothing retries.
        profileLoadedLiveData.value = false
        viewModelScope.launch {
            val apiResult = profileDataRemoteRepository.getProfileData()
            when (apiResult) {
                is ApiResultSuccess -> {
                    // The profile is published before the flag turns true, so an observer reacting
                    // to profileLoaded can read profile at once.
                    profileLiveData.value = apiResult.data
                    ProfileData.userProfile = apiResult.data
                    profileLoadedLiveData.value = true
                }
                else -> dsLogger.i(LogTag.get(), "Get profile data failed")
            }

        }
    }

    private fun loadSignatureData() {
        viewModelScope.launch {
            val apiResult = signatureRepository.getSignature();

            when (apiResult) {
                is ApiResultSuccess -> {
                    dsLogger.i(LogTag.get(),
                        "Get signature succeeded: ${apiResult.data.signId}")

                    ProfileData.signatureAndInitialsData = apiResult.data

                    // A null bitmap or signId leaves the earlier value in place instead of
                    // clearing it.
                    apiResult.data.sigBitmap?.let {
                        signatureImageLiveData.value = it
                    }
                    apiResult.data.signId?.let {
                        signIdLiveData.value = it
                    }

                    ProfileData.signatureAndInitialsData = apiResult.data

                }
                is ApiResultError -> {
                    // Only signId and the shared data are cleared on error, so an earlier
                    // signature bitmap stays visible.
                    signIdLiveData.value = null
                    ProfileData.signatureAndInitialsData = null
                    dsLogger.i(LogTag.get(), "Get signature failed: ${apiResult.error?.message}")
                }
                else -> {}
            }
        }
    }

    /**
     * Each call launches a new request. A failure clears both the LiveData and the shared image.
     */
    fun loadProfileImage() {
        viewModelScope.launch {
            val apiResult = profileDataRemoteRepository.getProfileImage()
            when (apiResult) {
                is ApiResultSuccess -> {
                    profileImageLiveData.value = apiResult.data
                    ProfileData.hasProfileImage = true
                    ProfileData.profileImage = apiResult.data
                }
                else -> {
                    // There was an error loading the user's profile image.
                    profileImageLiveData.value = null
                    ProfileData.hasProfileImage = false
                    ProfileData.profileImage = null
                    dsLogger.i(LogTag.get(), "Get profile image failed")
                }
            }
        }
    }

    // endregion
}
