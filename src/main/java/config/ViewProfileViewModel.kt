/*
 * Loads the current user's profile, profile image and signature from remote services as soon as
 * the view model is created, and exposes each through LiveData. Each load runs in its own
 * coroutine on viewModelScope, so the three requests finish in no fixed order and are cancelled
 * when the view model is cleared. Successful results are also written into the shared ProfileData
 * object. Failures are logged under ViewProfileTag.
 */
package config

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.profile.api.ProfileService
import app.result.Result2
import app.signature.SignatureRepository
import com.dalvoza.profile.domain.models.ProfileData
import com.dalvoza.profile.domain.models.ProfileModel
import kotlinx.coroutines.launch

class ViewProfileViewModel(
    private val profileDataRemoteRepository: ProfileService,
    private val signatureRepository: SignatureRepository,
    private val accountInfo: AccountProvider,
    private val application: Context,
    private val userInfo: UserProvider,
    private val dsLogger: DsLogger,
    private val dsTelemetry: DsTelemetry,
): ViewModel() {
    val loading: LiveData<Boolean>
        get() = _loading
    /**
     * Set to false when the profile request starts and to true only once it succeeds, so a failed
     * request leaves it false.
     */
    private var _loading: MutableLiveData<Boolean> = MutableLiveData()
    val profileData: LiveData<ProfileModel>
        get() = _profileData
    private val _profileData: MutableLiveData<ProfileModel> = MutableLiveData()
    val profileImage: LiveData<Bitmap>
        get() = _profileImage
    private val _profileImage: MutableLiveData<Bitmap> = MutableLiveData()
    val signatureImage: LiveData<Bitmap>
        get() = _signatureImage
    private val _signatureImage: MutableLiveData<Bitmap> = MutableLiveData()
    private val _signatureId: MutableLiveData<String> = MutableLiveData()

    /**
     * Starts all three loads during construction; each launches its own coroutine, so the
     * constructor returns before any result arrives.
     */
    init {
        loadProfileData()
        loadProfileImage()
        loadSignatureData()
    }

    private fun loadProfileData() {
        _loading.value = false
        viewModelScope.launch {
            // Any result other than Success only logs, and the LiveData keeps whatever value it
            // had.
            when (val result = profileDataRemoteRepository.getProfile()) {
               is Result2.Success ->  {
                   _profileData.value = result.data
                   ProfileData.userProfile = result.data
                   _loading.value = true
                }
                else -> {
                    dsLogger.log(ViewProfileTag, "Get profile data failed")
                }
            }
        }
    }

    /**
     * Unlike the other loaders this one is public and can be called again; any non-success result
     * clears the LiveData and the shared image along with its flag.
     */
    fun loadProfileImage() {
        viewModelScope.launch {
            when (val result = profileDataRemoteRepository.getProfileImage()) {
                is Result2.Success -> {
                    _profileImage.value = result.data
                    ProfileData.hasProfileImage = true
                    ProfileData.profileImage = result.data
                }
                else -> {
                    _profileImage.value = null
                    ProfileData.hasProfileImage = false
                    ProfileData.profileImage = null
                    dsLogger.log(ViewProfileTag, "Get profile image failed")
                }
            }
        }
    }

    private fun loadSignatureData() {
        viewModelScope.launch {
            // On Success, the bitmap and id are copied only when non-null, so a null field leaves
            // the previous LiveData value in place. Failure clears the id and the shared data. Any
            // other result, such as Idle, changes nothing.
            when (val result = signatureRepository.getCurrentSignatureAndInitials()) {
                is Result2.Success -> {
                    dsLogger.log(ViewProfileTag, "Get signature succeeded: ${result.data.signId}")
                    ProfileData.signatureAndInitialsData = result.data
                    result.data.sigBitmap?.let {
                        _signatureImage.value = it
                    }
                    result.data.signId?.let {
                        _signatureId.value = it
                    }
                    ProfileData.signatureAndInitialsData = result.data
                }
                is Result2.Failure -> {
                    _signatureId.value = null
                    ProfileData.signatureAndInitialsData = null
                    dsLogger.log(ViewProfileTag, "Get signature failed: ${result.error?.message}")
                }
                else -> {}
            }
        }
    }
}
