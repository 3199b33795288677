package app.profile.api

import android.graphics.Bitmap
import app.result.Result2
import com.dalvoza.profile.domain.models.ProfileModel
import okhttp3.RequestBody

interface ProfileService {
    /**
     * Delete, upload and update results are typed out Any, so callers get no typed payload.
     */
    suspend fun deleteProfileImage(): Result2<out Any>

    suspend fun getProfile(): Result2<ProfileModel>

    suspend fun getProfileImage(): Result2<Bitmap>

    suspend fun uploadProfileImage(body: RequestBody): Result2<out Any>

    suspend fun updateProfile(profile: ProfileModel): Result2<out Any>
}
