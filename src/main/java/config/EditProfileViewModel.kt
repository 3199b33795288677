/*
 * Holds the state for a profile-editing screen: the profile model, the profile photo, the
 * signature and initials bitmaps with their id, the country display name, and plain flags that the
 * screen sets and reads back. On creation each LiveData is filled from the process-wide
 * ProfileData cache when it has data; otherwise a viewModelScope coroutine fetches it from
 * ProfileService or SignatureRepository and, for the profile and photo, writes the result back
 * into that cache. The update, upload and delete calls post a Pair to a status LiveData, first
 * false with null before the request and then true with an error message or null when it ends, so
 * observers can tell in-progress from finished. The init order matters because loadProfileData
 * publishes the editable copy that initEditableProfile builds.
 */
package config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.EventType
import app.input.CountryNames
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.prefs2.SharedPrefsFactory
import app.profile.api.ProfileService
import app.result.Result2
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry
import com.dalvoza.profile.domain.models.ProfileData
import com.dalvoza.profile.domain.models.ProfileModel
import com.dalvoza.signature.domain.models.SignType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import app.signature.SignatureRepository

class  EditProfileViewModel(
    private val profileDataRemoteRepository: ProfileService,
    private val signatureRepository: SignatureRepository,
    private val accountInfo: AccountProvider,
    private val application: Context,
    private val userInfo: UserProvider,
    private val dsLogger: DsLogger,
    private val dsTelemetry: DsTelemetry
) : ViewModel() {

    /**
     * Set true only by deleteProfileImage after the server confirms the delete, or by
     * setImageDeleted; this is the one way to tell a successful delete from a failed one, since
     * both post the same status pair.
     */
    private var isImageDeleted = false
    private var imageUploaded = false
    /**
     * Changed by setUseDefaultSignature, and also forced to true by setSignatureBitmap when no
     * initials bitmap is held; nothing else in this class resets it.
     */
    private var useDefaultSignature = false
    private var pageIndex = 0
    /**
     * Built by initEditableProfile from ProfileData.userProfile, with userDetails and address
     * replaced by their own copy() results; null while the cache holds no profile.
     */
    private var editableProfile: ProfileModel? = null

    private val profileLiveData = MutableLiveData<ProfileModel>()

    private val profileImageLiveData = MutableLiveData<Bitmap?>()

    private val signatureLiveData = MutableLiveData<Bitmap?>()

    private val signIdLiveData = MutableLiveData<String?>()

    private val initialsLiveData = MutableLiveData<Bitmap?>()

    /**
     * Written only by setInitialsBitmap, which always posts false.
     */
    private val imageChangedLiveData = MutableLiveData<Boolean>()

    /**
     * First is false while a request runs and true once it ends; second is the failure message, or
     * null on success or when the error carries no message.
     */
    private val profileUpdateStatusLiveData = MutableLiveData<Pair<Boolean, String?>>()

    private val imageUploadStatusLiveData = MutableLiveData<Pair<Boolean, String?>>()

    private val profileLoadedLiveData = MutableLiveData<Boolean>()

    private val countryLiveData = MutableLiveData<String>()

    /**
     * initEditableProfile must come before loadProfileData, whose cached path publishes
     * editableProfile rather than the cached model.
     */
    init {
        initEditableProfile()
        loadProfileData()
        loadSignatureData()
        loadProfileImage()
        loadCountry()
    }

    /**
     * Uses the cached signature data when present, with no network call; otherwise fetches it and
     * fills only the LiveData the response provides.
     */
    private fun loadSignatureData() {
        val savedSignatureData = ProfileData.signatureAndInitialsData
        if (savedSignatureData != null) {
            signatureLiveData.value = savedSignatureData.sigBitmap
            initialsLiveData.value = savedSignatureData.initBitmap
            signIdLiveData.value = savedSignatureData.signId
        } else {
            viewModelScope.launch {
                when (val response = signatureRepository.getCurrentSignatureAndInitials()) {
                    is Result2.Success -> {
                        dsLogger.log(SessionTag, "Get signature succeeded: ${response.data.signId}")
                        // A null bitmap or id in the response leaves the matching LiveData
                        // untouched, so it keeps any earlier value or stays unset.
                        response.data.sigBitmap?.let { signatureLiveData.value = it }
                        response.data.initBitmap?.let { initialsLiveData.value = it }
                        response.data.signId?.let { signIdLiveData.value = it }
                    }
                    is Result2.Failure -> {
                        // Posting null tells signId observers that the fetch ended without an id.
                        signIdLiveData.value = null
                        dsLogger.log(SessionTag, "Get signature failed: ${response.error?.message}")
                    }
                    Result2.Idle -> Unit
                }
            }
        }
    }

    /**
     * If the cache has no profile, editableProfile and its nested fields all end up null.
     */
    private fun initEditableProfile() {
        editableProfile = ProfileData.userProfile?.copy()
        editableProfile?.userDetails = ProfileData.userProfile?.userDetails?.copy()
        editableProfile?.address = ProfileData.userProfile?.address?.copy()
    }

    /**
     * Country code comes from the profile address, or from the billing country in general settings
     * when the address code is null or empty; nothing is posted when the cache has no profile or
     * both sources give null.
     */
    private fun loadCountry() {
        ProfileData.userProfile?.let { profile ->
            var shortCode = profile.address?.country
            if (shortCode.isNullOrEmpty()) {
                shortCode = SharedPrefsFactory.generalSettingsStore(application).getBillingCountry()
            }
            when {
                // A two-letter code is read as an ISO country code, for example "DE" gives
                // Locale("", "DE").getDisplayCountry(), which is "Germany" when the default locale
                // is English.
                shortCode?.length == 2 -> {
                    val loc = Locale("", shortCode)
                    val countryDisplayName = loc.getDisplayCountry(Locale.getDefault())
                    countryLiveData.value = countryDisplayName
                }
                // Any other non-null code goes through CountryNames; a null or blank result leaves
                // countryLiveData without a value.
                shortCode != null -> {
                    val countryName = CountryNames.resolveCountryName(shortCode, false)
                    if (countryName != null && !countryName.isBlank()) {
                        countryLiveData.value = CountryNames.toDisplayCountry(countryName)
                    }
                }
            }
        }
    }

    private fun loadProfileData() {
        // Observers see false first and true only after a profile has been posted; a failed fetch
        // leaves it false.
        profileLoadedLiveData.value = false
        // Both checks are needed: the cached path publishes editableProfile, which is null
        // whenever the cache was empty.
        if (ProfileData.userProfile != null && editableProfile != null) {
            profileLiveData.value = editableProfile
            profileLoadedLiveData.value = true
        } else
            viewModelScope.launch {
                when (val response = profileDataRemoteRepository.getProfile()) {
                    is Result2.Success -> {
                        // The fetched model is cached, and a separate editable copy of it is
                        // published, as on the cached path.
                        ProfileData.userProfile = response.data
                        initEditableProfile()
                        // Falls back to the fetched model itself if the editable copy came out
                        // null.
                        profileLiveData.value = editableProfile ?: response.data
                        profileLoadedLiveData.value = true
                    }
                    else -> dsLogger.log(SessionTag, "Get profile data failed")
                }
            }
    }

    fun getProfileImageLiveData(): LiveData<Bitmap?> = profileImageLiveData

    fun loadProfileImage() {
        // Any non-null flag counts as known, so a cached false skips the fetch and posts whatever
        // ProfileData.profileImage holds; after a failed fetch sets false, later calls reuse the
        // cache instead of retrying.
        if (ProfileData.hasProfileImage != null)
            profileImageLiveData.value = ProfileData.profileImage
        else
            viewModelScope.launch {
                when (val response = profileDataRemoteRepository.getProfileImage()) {
                    is Result2.Success -> {
                        profileImageLiveData.value = response.data
                        ProfileData.hasProfileImage = true
                        ProfileData.profileImage = response.data
                    }
                    else -> {
                        profileImageLiveData.value = null
                        ProfileData.hasProfileImage = false
                        dsLogger.log(SessionTag, "Get profile image failed")
                    }
                }
            }
    }

    fun isImageDeleted(): Boolean {
        return isImageDeleted
    }

    fun getImageUploadStatusLiveData(): LiveData<Pair<Boolean, String?>> {
        return imageUploadStatusLiveData
    }

    fun getProfileUpdateStatusLiveData(): LiveData<Pair<Boolean, String?>> {
        return profileUpdateStatusLiveData
    }

    fun getSignatureLiveData(): LiveData<Bitmap?> {
        return signatureLiveData
    }

    fun getSignIdLiveData(): LiveData<String?> {
        return signIdLiveData
    }

    fun trackEvent(event: String) {
        val properties = HashMap<String, String>()
        properties["Feature"] = "profile"
        properties["Screen"] = "profile_screen"
        // The value is the Date.toString() text of the current time, not a number of milliseconds.
        properties["event_time_millis"] = Calendar.getInstance().time.toString()
        // A missing user or account yields the text "null" through Kotlin's nullable toString.
        properties["UserID"] = userInfo.user?.userID.toString()
        properties["AccountID"] = accountInfo.account?.accountId.toString()
        properties["event_clicked"] = event
        dsTelemetry.track(EventType.SCREEN.category, EventType.SCREEN.eventName, properties)
    }

    /**
     * Sends the given model as is; neither editableProfile nor ProfileData.userProfile is updated
     * here.
     */
    fun putProfileData(profileModel: ProfileModel) {
        profileUpdateStatusLiveData.value = Pair(false, null)
        viewModelScope.launch {
            when (val response = profileDataRemoteRepository.updateProfile(profileModel)) {
                is Result2.Success -> {
                    profileUpdateStatusLiveData.value = Pair(true, null)
                    dsLogger.log(SessionTag, "Success")
                }
                is Result2.Failure -> {
                    profileUpdateStatusLiveData.value = Pair(true, response.error?.message)
                    dsLogger.log(SessionTag, "Fail")
                }
                Result2.Idle -> Unit
            }
        }
    }

    /**
     * Encoding runs on the calling thread before the coroutine starts; the drawable is rendered to
     * a bitmap and written as JPEG at quality 100.
     */
    fun putProfileImageData(profileImage: Drawable) {
        imageUploadStatusLiveData.value = Pair(false, null)
        val outStream = ByteArrayOutputStream()
        profileImage.toBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outStream)

        val byteArray = outStream.toByteArray()
        val requestBody: RequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), byteArray)
        viewModelScope.launch {
            when (val response = profileDataRemoteRepository.uploadProfileImage(requestBody)) {
                is Result2.Success -> {
                    // Sets the uploaded flag before posting the status, so an observer reacting to
                    // (true, null) already sees isImageUploaded() return true.
                    setImageUploaded(true)
                    imageUploadStatusLiveData.value = Pair(true, null)
                    dsLogger.log(SessionTag, "Success")
                }
                is Result2.Failure -> {
                    imageUploadStatusLiveData.value = Pair(true, response.error?.message)
                    dsLogger.log(SessionTag, "Fail")
                }
                Result2.Idle -> Unit
            }
        }
    }

    /**
     * On success signId takes the id returned by the server, which may differ from the id passed
     * in; a failure changes no LiveData.
     */
    fun putSigOrInitials(sigId: String, signType: SignType, bitmap: Bitmap) {
        viewModelScope.launch {
            when (val response = signatureRepository.addOrUpdateSignature(sigId, signType, bitmap)) {
                is Result2.Success -> {
                    signIdLiveData.value = response.data.signatureId
                    dsLogger.log(SessionTag, "Delete signature succeeded")
                }
                is Result2.Failure -> {
                    dsLogger.log(SessionTag, "Delete signature failed: ${response.error?.message}")
                }
                Result2.Idle -> Unit
            }
        }
    }

    fun setUseDefaultSignature(useDefaultSignature: Boolean) {
        this.useDefaultSignature = useDefaultSignature
    }

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    fun setImageUploaded(imageUploaded: Boolean) {
        this.imageUploaded = imageUploaded
    }

    fun setImageDeleted(imageDeleted: Boolean) {
        isImageDeleted = imageDeleted
    }

    /**
     * Posting false on imageChangedLiveData is a side effect of every call, whatever bitmap is
     * passed.
     */
    fun setInitialsBitmap(bitmapInitials: Bitmap?) {
        initialsLiveData.value = bitmapInitials
        imageChangedLiveData.value = false
    }

    fun setProfileImage(bitmapProfileImage: Bitmap?) {
        profileImageLiveData.value = bitmapProfileImage
    }

    /**
     * Checks initials after setting the signature: when no initials bitmap is held (null or never
     * set), the flag is forced true; if initials exist, the flag keeps its earlier value.
     */
    fun setSignatureBitmap(bitmapSign: Bitmap?) {
        signatureLiveData.value = bitmapSign
        if (initialsLiveData.value == null)
            useDefaultSignature = true
    }

    fun setSignId(signId: String) {
        signIdLiveData.value = signId
    }

    /**
     * Both outcomes post (true, null), so observers check isImageDeleted() to know whether the
     * delete succeeded; the ProfileData image cache is not cleared here.
     */
    fun deleteProfileImage() {
        imageUploadStatusLiveData.value = Pair(false, null)
        viewModelScope.launch {
            when (profileDataRemoteRepository.deleteProfileImage()) {
                is Result2.Success ->  {
                    setImageDeleted(true)
                    imageUploadStatusLiveData.value = Pair(true, null)
                    dsLogger.log(SessionTag, "Success")
                }
                else -> {
                    imageUploadStatusLiveData.value = Pair(true, null)
                    dsLogger.log(SessionTag, "delete failed")
                }
            }
        }
    }

    /**
     * The passed id is reposted on success and on failure, so signId observers are notified in
     * both cases, but only success clears both bitmaps.
     */
    fun deleteSignatureAndInitials(sigId: String) {
        viewModelScope.launch {
            when (val response = signatureRepository.deleteSignatureAndInitials(sigId)) {
                is Result2.Success ->  {
                    signatureLiveData.value = null
                    initialsLiveData.value = null
                    signIdLiveData.value = sigId
                    dsLogger.log(SessionTag, "Delete signature succeeded")
                }
                is Result2.Failure -> {
                    signIdLiveData.value = sigId
                    dsLogger.log(SessionTag, "Delete signature failed: ${response.error?.message}")
                }
                Result2.Idle -> Unit
            }
        }
    }

    /**
     * Only the bitmap of the given type is cleared: SIGNATURE clears the signature, and any other
     * type clears the initials.
     */
    fun deleteSigOrInitials(sigId: String, signType: SignType) {
        viewModelScope.launch {
            when (val response = signatureRepository.deleteSignatureOrInitials(sigId, signType)) {
                is Result2.Success ->  {
                    if (signType == SignType.SIGNATURE) signatureLiveData.value = null
                    else initialsLiveData.value = null
                    // After a partial delete the server returns the id that stays current, which
                    // replaces the one passed in.
                    signIdLiveData.value = response.data.signatureId
                    dsLogger.log(SessionTag, "Delete signature succeeded")
                }
                is Result2.Failure -> {
                    signIdLiveData.value = sigId
                    dsLogger.log(SessionTag, "Delete signature failed: ${response.error?.message}")
                }
                Result2.Idle -> Unit
            }
        }
    }

    fun getCountryLiveData(): LiveData<String> = countryLiveData

    fun getImageChangedLiveData(): LiveData<Boolean> = imageChangedLiveData

    fun getProfileLoadedLiveData(): LiveData<Boolean> = profileLoadedLiveData

    fun getInitialsLiveData(): LiveData<Bitmap?> = initialsLiveData

    fun isUseDefaultSignature(): Boolean = useDefaultSignature

    fun getPageIndex(): Int = pageIndex

    fun getProfileLiveData(): LiveData<ProfileModel> = profileLiveData

    fun isImageUploaded(): Boolean = imageUploaded

    /** Whether the profile photo was replaced on this screen and still has to be uploaded. */
    private var imageChanged = false

    /** The orientation the screen had when the signature dialog opened, restored after it. */
    private var signatureDialogOrientation = 0

    /**
     * Separate from imageChangedLiveData; setting this flag posts nothing to observers.
     */
    fun isImageChanged(): Boolean = imageChanged

    fun setImageChanged(imageChanged: Boolean) {
        this.imageChanged = imageChanged
    }

    /**
     * Returns the value stored by setSignatureDialogOrientation, 0 until that is called.
     */
    fun getOrientation(): Int = signatureDialogOrientation

    fun setSignatureDialogOrientation(orientation: Int) {
        signatureDialogOrientation = orientation
    }

}
