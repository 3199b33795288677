/*
 * Holds the state of a profile-editing screen and talks to the profile and signature repositories
 * for it. On creation it copies the shared ProfileData profile, then loads the profile, the
 * signature and initials, the profile image and a country name, either from ProfileData or from
 * the repositories. Results reach the screen through LiveData that other methods expose. Save and
 * delete calls publish a (finished, error message) pair before and after each request. A few plain
 * flags record screen choices and the results of uploads and deletes.
 */
package com.dalvoza.profile.ui.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalvoza.profile.domain.models.ProfileData
import com.dalvoza.profile.domain.models.ProfileModel
import com.dalvoza.signature.domain.models.SignType

import app.util.logging.DsLogger
import app.telemetry.DsTelemetry

import analytics.AnalyticsEvent

import profiledata.ProfileRepository

import signaturedata.SignatureRepository

import apiresult.ApiResult

import session.AccountInfo
import session.UserInfo

import countries.CountryLookup

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import profilelog.LogTag

import preferences.UserPreferences

import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.launch

class EditProfileViewModel(
    private val profileDataRemoteRepository: ProfileRepository,
    private val signatureRepository: SignatureRepository,
    private val accountInfo: AccountInfo,
    private val application: Context,
    private val userInfo: UserInfo,
    private val dsLogger: DsLogger,
    private val dsTelemetry: DsTelemetry
) : ViewModel() {

    // Stored data
    private var editableProfile: ProfileModel? = null
    private val profileLiveData = MutableLiveData<ProfileModel?>()
    private val profileImageLiveData = MutableLiveData<Bitmap?>()
    private val signatureLiveData = MutableLiveData<Bitmap?>()
    private val signIdLiveData = MutableLiveData<String?>()
    private val initialsLiveData = MutableLiveData<Bitmap?>()
    private val initialsSavedLiveData = MutableLiveData<Boolean>()

    // Profile data operations
    private val profileSaveResult = MutableLiveData<Pair<Boolean, String?>>()
    private val profileImageSaveResult = MutableLiveData<Pair<Boolean, String?>>()

    private val profileLoaded = MutableLiveData<Boolean>()
    private val countryNameLiveData = MutableLiveData<String?>()

    // Flags
    private var needsInitials = false
    private var imageDeleted = false
    private var profileImageUploaded = false
    private var selectionIndex = 0

    /**
     * The order matters: copyUserProfile must run before fetchProfileData, because
     * fetchProfileData publishes the cached profile only when editableProfile already exists.
     */
    init {
        copyUserProfile()
        fetchProfileData()
        initSignatureData()
        loadProfileImage()
        loadCountryName()
    }

    private fun initSignatureData() {
        // Data already held in ProfileData is published at once. A repository call is made only
        // when there is none. Repository results are not written back to ProfileData, so each new
        // instance fetches again.
        if (ProfileData?.signatureAndInitialsData != null) {
            signatureLiveData.value = ProfileData?.signatureAndInitialsData?.sigBitmap
            initialsLiveData.value = ProfileData?.signatureAndInitialsData?.initBitmap
            signIdLiveData.value = ProfileData?.signatureAndInitialsData?.signId
        } else {
            viewModelScope.launch {
                val result = signatureRepository.getSignatureAndInitials()
                when (result) {
                    is ApiResult.ApiResultSuccess -> {
                        dsLogger.info(LogTag.tag(), "Get signature succeeded: ${result.data.signId}")
                        // Each value is set only when the response carries it, so a missing bitmap
                        // or id keeps whatever the LiveData held before.
                        result.data.sigBitmap?.let { bitmap -> signatureLiveData.value = bitmap }
                        result.data.initBitmap?.let { bitmap -> initialsLiveData.value = bitmap }
                        result.data.signId?.let { sigId -> signIdLiveData.value = sigId }
                    }
                    is ApiResult.ApiResultError -> {
                        // A failed fetch clears only the sign id. Any bitmaps already published
                        // stay.
                        signIdLiveData.value = null
                        dsLogger.info(LogTag.tag(), "Get signature failed: ${result.throwable?.message}")
                    }
                }
            }
        }
    }

    // Work on copies so edits don't change the cached profile
    private fun copyUserProfile() {
        // userDetails and address are copied separately so the editable profile does not share
        // those nested objects with the cached one. If ProfileData has no profile, all three stay
        // null.
        editableProfile = ProfileData?.userProfile?.copy()
        editableProfile?.userDetails = ProfileData?.userProfile?.userDetails?.copy()
        editableProfile?.address = ProfileData?.userProfile?.address?.copy()
    }

    private fun loadCountryName() {
        val userProfile = ProfileData?.userProfile ?: return
        // This uses `let` without a safe call, so `it` may be null. For example, a null or ""
        // address country falls back to the country code saved in UserPreferences.
        val countryCode = userProfile.address?.country.let {
            if (it.isNullOrEmpty()) UserPreferences.getInstance(application).getCountryCode()
            else it
        }

        when {
            // A two-letter code is resolved through Locale. For example, "FR" becomes "France"
            // when the default locale is English.
            countryCode != null && countryCode.length == 2 -> {
                countryNameLiveData.value = Locale("", countryCode).getDisplayCountry(Locale.getDefault())
            }
            // Codes of any other length, including one letter, go through CountryLookup. Nothing
            // is published when no matching code is found, and nothing at all when the code is
            // null.
            countryCode != null -> {
                // Longer codes are mapped to a two-letter code first
                val iso2CountryCode = CountryLookup.findCountryCode(countryCode, false)
                if (!iso2CountryCode.isNullOrBlank())
                    countryNameLiveData.value = CountryLookup.getCountryName(iso2CountryCode)
            }
        }
    }

    private fun fetchProfileData() {
        // profileLoaded is reset first, so observers see false until a profile is published. It
        // stays false if the fetch fails.
        profileLoaded.value = false

        if (ProfileData?.userProfile != null && editableProfile != null) {
            profileLiveData.value = editableProfile
            profileLoaded.value = true
            return
        }

        viewModelScope.launch {
            val result = profileDataRemoteRepository.getProfile()

            when (result) {
                is ApiResult.ApiResultSuccess -> {
                    // The fetched profile is stored in the shared ProfileData before copying, so
                    // copyUserProfile builds the editable copy from it. The raw result is
                    // published only if the copy is null.
                    ProfileData?.userProfile = result.data
                    copyUserProfile()
                    profileLiveData.value = editableProfile ?: result.data
                    profileLoaded.value = true
                }
                else -> {
                    dsLogger.info(LogTag.tag(), "Get profile data failed")
                }
            }
        }

    }

    fun getProfileImageLiveData(): LiveData<Bitmap?> = profileImageLiveData

    fun loadProfileImage() {
        // hasProfileImage is non-null once a fetch has finished, whether it succeeded or failed.
        // After a failure it is false, so later calls publish the stored profileImage and make no
        // new request.
        if (ProfileData?.hasProfileImage != null) {
            // Already fetched in this session, use cached value
            profileImageLiveData.value = ProfileData?.profileImage
        } else {
            // Fetch from API
            viewModelScope.launch {
                val result = profileDataRemoteRepository.getProfileImage()

                when (result) {
                    is ApiResult.ApiResultSuccess -> {
                        profileImageLiveData.value = result.data
                        ProfileData?.hasProfileImage = true
                        ProfileData?.profileImage = result.data
                    }
                    else -> {
                        profileImageLiveData.value = null
                        // Only the flag is set on failure. Any profileImage already held by
                        // ProfileData is kept.
                        ProfileData?.hasProfileImage = false
                        dsLogger.info(LogTag.tag(), "Get profile image failed")
                    }
                }
            }
        }
    }

    fun isImageDeleted(): Boolean = imageDeleted

    fun getProfileImageSaveResult(): LiveData<Pair<Boolean, String?>> = profileImageSaveResult

    fun getProfileSaveResult(): LiveData<Pair<Boolean, String?>> = profileSaveResult

    fun getSignatureLiveData(): LiveData<Bitmap?> = signatureLiveData

    fun getSignIdLiveData(): LiveData<String?> = signIdLiveData

    fun trackEvent(event: String) {
        val eventInformation = HashMap<String, String>()
        eventInformation["Feature"] = "profile"
        eventInformation["Screen"] = "profile_screen"
        // This stores the Date text form of the current time, not a number of milliseconds.
        eventInformation["event_time_millis"] = Calendar.getInstance().time.toString()
        // A missing user or account turns into the text "null", because toString is called on the
        // null result.
        eventInformation["UserID"] = userInfo.getCurrentUser()?.userID.toString()
        eventInformation["AccountID"] = accountInfo.getAccount()?.accountId.toString()
        eventInformation["event_clicked"] = event
        dsTelemetry.track(AnalyticsEvent.SCREEN.category, AnalyticsEvent.SCREEN.eventName, eventInformation)
    }

    fun putProfileData(profileModel: ProfileModel) {
        // The save request gets the model as passed. It is not copied into editableProfile or
        // ProfileData.
        profileSaveResult.value = Pair(first = false, second = null)
        viewModelScope.launch {
            val result = profileDataRemoteRepository.saveProfile(profileModel)
            when (result) {
                is ApiResult.ApiResultSuccess -> {
                    profileSaveResult.value = Pair(first = true, second = null)
                    dsLogger.info(LogTag.tag(), "Success")
                }
                is ApiResult.ApiResultError -> {
                    profileSaveResult.value = Pair(
                        first = true,
                        second = result.throwable?.message
                    )
                    dsLogger.info(LogTag.tag(), "Fail")
                }
            }
        }
    }

    fun putProfileImageData(profileImage: Drawable) {
        profileImageSaveResult.value = Pair(first = false, second = null)
        val stream = ByteArrayOutputStream()
        // The drawable is turned into a bitmap and encoded as JPEG at quality 100 on the calling
        // thread, before the coroutine starts. Only the upload runs inside the coroutine.
        profileImage.toBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val image = stream.toByteArray()
        val data = image.toRequestBody(contentType = "image/jpg".toMediaType())
        viewModelScope.launch {
            val result = profileDataRemoteRepository.uploadProfileImage(data)
            when (result) {
                is ApiResult.ApiResultSuccess -> {
                    // This flag stays true until setProfileImageUploaded resets it.
                    profileImageUploaded = true
                    profileImageSaveResult.value = Pair(first = true, second = null)
                    dsLogger.info(LogTag.tag(), "Success")
                }
                is ApiResult.ApiResultError -> {
                    profileImageSaveResult.value = Pair(
                        first = true,
                        second = result.throwable?.message
                    )
                    dsLogger.info(LogTag.tag(), "Fail")
                }
            }
        }
    }

    fun putSigOrInitials(sigId: String, signType: SignType, bitmap: Bitmap) {
        viewModelScope.launch {
            // On success the sign id becomes the id the server returns. On failure no LiveData
            // changes and only a log line is written.
            val result = signatureRepository.saveSigOrInitials(sigId, signType, bitmap)
            when (result) {
                is ApiResult.ApiResultSuccess -> {
                    signIdLiveData.value = result.data.signatureId
                    dsLogger.info(LogTag.tag(), "Delete signature succeeded")
                }
                is ApiResult.ApiResultError -> {
                    dsLogger.info(LogTag.tag(), "Delete signature failed: ${result.throwable?.message}")
                }
            }
        }
    }

    fun setNeedsInitials(value: Boolean) { needsInitials = value }

    fun setSelectionIndex(value: Int) { selectionIndex = value }

    fun setProfileImageUploaded(value: Boolean) {
        profileImageUploaded = value
    }

    fun setImageDeleted(value: Boolean) {
        imageDeleted = value
    }

    fun setInitialsBitmap(bitmap: Bitmap?) {
        initialsLiveData.value = bitmap
        // A new initials bitmap is marked as not saved. Nothing in this class sets
        // initialsSavedLiveData back to true.
        initialsSavedLiveData.value = false
    }

    fun setProfileImage(bitmap: Bitmap?) {
        profileImageLiveData.value = bitmap
    }

    fun setSignatureBitmap(bitmap: Bitmap?) {
        signatureLiveData.value = bitmap
        // If the initials value is not set already, set the `needsInitials` value to `true`
        if (initialsLiveData.value == null) setNeedsInitials(true)
    }

    fun setSignId(sigId: String) { signIdLiveData.value = sigId }

    fun deleteProfileImage() {
        profileImageSaveResult.value = Pair(first = false, second = null)
        viewModelScope.launch {
            val result = profileDataRemoteRepository.deleteProfileImage()

            when (result) {
                is ApiResult.ApiResultSuccess -> {
                    setImageDeleted(true)
                    profileImageSaveResult.value = Pair(first = true, second = null)
                    dsLogger.info(LogTag.tag(), "Success")
                }
                else -> {
                    // A failed delete publishes the same (true, null) as a successful one. Only
                    // isImageDeleted, which is set on success alone, tells the two apart.
                    profileImageSaveResult.value = Pair(first = true, second = null)
                    dsLogger.info(LogTag.tag(), "delete failed")
                }
            }

        }
    }

    fun deleteSigAndInitials(sigId: String) {
        viewModelScope.launch {
            val result = signatureRepository.deleteSigAndInitials(sigId)
            when (result) {
                is ApiResult.ApiResultSuccess -> {
                    signatureLiveData.value = null
                    initialsLiveData.value = null
                    // Both branches publish the passed id again, so sign-id observers get a fresh
                    // value whether the delete worked or not.
                    signIdLiveData.value = sigId
                    dsLogger.info(LogTag.tag(), "Delete signature succeeded")
                }
                is ApiResult.ApiResultError -> {
                    signIdLiveData.value = sigId
                    dsLogger.info(LogTag.tag(), "Delete signature failed: ${result.throwable?.message}")
                }
            }
        }
    }

    fun deleteSigOrInitials(sigId: String, signType: SignType) {
        viewModelScope.launch {
            val result = signatureRepository.deleteSigOrInitials(sigId, signType)
            when (result) {
                is ApiResult.ApiResultSuccess -> {
                    when (signType) {
                        // Only the bitmap of the deleted type is cleared. Other SignType values
                        // clear nothing but still take the returned sign id.
                        SignType.INITIALS -> initialsLiveData.value = null
                        SignType.SIGNATURE -> signatureLiveData.value = null
                        else -> {}
                    }
                    signIdLiveData.value = result.data.signatureId
                    dsLogger.info(LogTag.tag(), "Delete signature succeeded")
                }
                is ApiResult.ApiResultError -> {
                    // On failure both bitmaps are kept, and the id the caller passed is published
                    // again.
                    signIdLiveData.value = sigId
                    dsLogger.info(LogTag.tag(), "Delete signature failed: ${result.throwable?.message}")
                }
            }
        }
    }

    fun getCountryName(): LiveData<String?> = countryNameLiveData

    fun getInitialsSaved(): LiveData<Boolean> = initialsSavedLiveData

    fun getProfileLoaded(): LiveData<Boolean> = profileLoaded

    /**
     * This returns the LiveData itself, not its current value.
     */
    fun getInitialsLiveDataValue(): LiveData<Bitmap?> = initialsLiveData

    fun isNeedsInitials(): Boolean = needsInitials

    fun getSelectionIndex(): Int = selectionIndex

    fun getProfileData(): LiveData<ProfileModel?> = profileLiveData

    fun isProfileImageUploaded(): Boolean = profileImageUploaded
}
