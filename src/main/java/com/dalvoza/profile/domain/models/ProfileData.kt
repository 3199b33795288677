package com.dalvoza.profile.domain.models

import android.graphics.Bitmap
import com.dalvoza.signature.domain.models.CurrentSignatureAndInitials

/**
 * The profile screens' shared copy of what they last fetched: the profile, the current signature
 * and initials, and the profile image (hasProfileImage stays null until the image was asked for).
 */
object ProfileData {
    var userProfile: ProfileModel? = null
    internal var signatureAndInitialsData: CurrentSignatureAndInitials? = null
    var hasProfileImage: Boolean? = null
    var profileImage: Bitmap? = null
}
