/*
 * Hosts one child slot, ViewIds.current_fragment, which swaps between ManageIdentityFragment for
 * viewing and EditIdentityFragment for editing. Requests from the edit child for photos, image
 * intents and user names are relayed to the host through ProfileContainerCallbacks. onAttach takes
 * the host context as that callback, and setContainerCallbacks can replace it later. onCreateView
 * adds the view child only when the slot is empty, and onViewCreated recovers whichever child the
 * fragment manager restored. Finishing an edit clears the shared ProfileData fields, installs a
 * fresh view child and shows a confirmation snackbar.
 */
package app.profile.hilt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.profile.binding.ProfileHomeContainerBinding
import app.resources7.ColorResources
import app.resources9.DrawableIds
import app.resources9.StringResources
import app.resources9.ViewIds
import app.ui3.UiUtils
import com.dalvoza.profile.domain.models.ProfileData
import com.google.android.material.snackbar.Snackbar

/**
 * Fragment that manages Edit/view profile fragments and also
 * handles the life cycle of these sub fragments.
 * Also handles replacing sub fragments when needed.
 */
class ProfileContainerFragment : ProfileHomeContainerFragmentBase(), EditIdentityFragment.EditProfileInterface {

    companion object {
        private val TAG = ProfileContainerFragment::class.java.simpleName
        /**
         * Public read-only access to the private TAG, which is the class's simple name.
         */
        val tag: String
            get() = TAG

        fun newInstance(): ProfileContainerFragment =
            ProfileContainerFragment().apply {
                arguments = Bundle()
            }
    }

    /**
     * Assigned in onAttach; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var containerInterface: ProfileContainerCallbacks
    private lateinit var containerBinding: ProfileHomeContainerBinding
    /**
     * Cached child references. They are null until created here or recovered in onViewCreated.
     */
    private var viewProfileFragment: ManageIdentityFragment? = null
    private var editProfileFragment: EditIdentityFragment? = null

    /**
     * Dismissing is the only effect of the snackbar's action button.
     */
    private fun onSnackbarAction(snackbar: Snackbar, v: View?) {
        snackbar.dismiss()
    }

    /**
     * Open [EditIdentityFragment] to edit
     * profile name and photo
     */
    private fun openEditProfile() {
        // Replaces whatever is in the slot with a new edit fragment under
        // EditIdentityFragment.TAG. commitAllowingStateLoss avoids an exception after state is
        // saved, but the swap may then be lost on restore.
        editProfileFragment = EditIdentityFragment.newInstance().let {
            childFragmentManager.beginTransaction()
                .replace(ViewIds.current_fragment, it, EditIdentityFragment.TAG)
                .apply {
                    commitAllowingStateLoss()
                }
            it
        }
        // Registers this container on the new child so its callbacks, such as setPhotoBitmap,
        // setUserName and finishEditing, reach here.
        editProfileFragment?.registerEditProfileInterface(this)
    }

    override fun setPhotoBitmap(bitmap: Bitmap?) {
        containerInterface.onProfileImageSelected(bitmap)
    }

    // Clears the profile information from [ProfileData]
    fun clearProfileData() {
        // Sets the four profile fields held on the shared ProfileData object to null.
        ProfileData.apply {
            signatureAndInitialsData = null
            hasProfileImage = null
            profileImage = null
            userProfile = null
        }
    }

    /**
     * This method is used to check if the Edit Profile Fragment is currently shown or not.
     */
    fun isEditProfileShown(): Boolean {
        val fragment = childFragmentManager.findFragmentByTag(EditIdentityFragment.TAG)
        // True only if a fragment carries the edit tag and it is the same instance cached in
        // editProfileFragment. For example, a restored edit child that is not yet reassigned in
        // onViewCreated gives false.
        return fragment != null && editProfileFragment != null && editProfileFragment ==
            fragment as EditIdentityFragment
    }

    /**
     * Set callback handler for [ProfileContainerCallbacks]
     */
    fun setContainerCallbacks(profileContainerInterface: ProfileContainerCallbacks) {
        // Replaces the callback taken from the context in onAttach.
        containerInterface = profileContainerInterface
    }

    override fun createPhotoIntent(
        requestCode: Int,
        activity: Activity,
        dataUri: Uri,
        picUri: Uri
    ): Intent? {
        // Delegates intent creation entirely to the host; the host may return null.
        return containerInterface.buildImageIntent(
            requestCode,
            activity,
            dataUri,
            picUri
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement ProfileContainerCallbacks, otherwise this cast throws
        // ClassCastException.
        containerInterface = context as ProfileContainerCallbacks
    }

    fun onBackPressed() {
        // Back handling works only while the cached edit child is shown, using the same test as
        // isEditProfileShown. In that case it returns to the view child; otherwise it does
        // nothing.
        val fragment = childFragmentManager.findFragmentByTag(EditIdentityFragment.TAG)
        if (fragment != null &&
            editProfileFragment != null &&
            editProfileFragment == fragment as EditIdentityFragment
        ) {
            onEditCancelled()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Assumes the host is an AppCompatActivity, because supportActionBar is needed.
        val activity = activity as AppCompatActivity
        val ab = activity.supportActionBar
        if (ab != null) {
            ab.setHomeButtonEnabled(true)
            val context = requireContext()
            // The up affordance appears only on small screens, and its indicator is replaced with
            // the menu icon.
            ab.setDisplayHomeAsUpEnabled(with(UiUtils) { context.isSmallScreen() })
            ab.setHomeAsUpIndicator(DrawableIds.ic_menu_dark)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base view is discarded; the container binding's root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        containerBinding = ProfileHomeContainerBinding.inflate(layoutInflater, container, false)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true)

        // If there is no preloaded fragment we show the view profile.
        val fragment = childFragmentManager.findFragmentById(ViewIds.current_fragment)
        // After a configuration change the manager has already restored a child into the slot.
        // Adding the view child only when the slot is empty avoids stacking a second one.
        if (fragment == null) {
            if (viewProfileFragment == null) {
                // Reuses a cached view fragment when one exists.
                viewProfileFragment = ManageIdentityFragment.newInstance()
            }

            childFragmentManager.beginTransaction()
                .replace(ViewIds.current_fragment, viewProfileFragment!!, ManageIdentityFragment.getTag())
                .apply {
                    commitAllowingStateLoss()
                }
        }

        return containerBinding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The edit menu item switches the slot to the edit fragment and consumes the event.
            ViewIds.identity_menu_edit -> {
                openEditProfile()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Are we currently displaying the view profile fragment from previous state
        if (childFragmentManager.findFragmentByTag(ManageIdentityFragment.getTag()) != null) {
            viewProfileFragment =
                childFragmentManager.findFragmentByTag(
                    ManageIdentityFragment.getTag()
                ) as ManageIdentityFragment
        } else {
            // Otherwise check for the edit fragment
            if (childFragmentManager.findFragmentByTag(EditIdentityFragment.TAG) != null) {
                editProfileFragment =
                    childFragmentManager.findFragmentByTag(EditIdentityFragment.TAG) as EditIdentityFragment
                // Re-registers so a restored edit child reports back to this container instance.
                editProfileFragment?.registerEditProfileInterface(this)
            }
        }
    }

    override fun setUserName(userName: String?) {
        // A null name is ignored and the host is not told.
        userName?.let { containerInterface.onUserNameUpdated(it) }
    }

    /**
     * Swaps back to the cached or a new view child. Unlike the other swaps, it uses commit(),
     * which throws IllegalStateException if state was already saved.
     */
    override fun onEditCancelled() {
        if (viewProfileFragment == null) {
            viewProfileFragment = ManageIdentityFragment.newInstance()
        }

        childFragmentManager.beginTransaction()
            .replace(ViewIds.current_fragment, viewProfileFragment!!, ManageIdentityFragment.getTag())
            .apply {
                commit()
            }
    }

    override fun finishEditing() {
        // Profile fields are cleared before the new view child is created.
        clearProfileData()
        // recreate the view profile fragment
        viewProfileFragment = ManageIdentityFragment.newInstance()

        childFragmentManager.beginTransaction()
            .replace(ViewIds.current_fragment, viewProfileFragment!!, ManageIdentityFragment.getTag())
            .apply {
                commitAllowingStateLoss()
            }

        // Anchored to the activity's content view and shown for the long duration.
        val snackbar = Snackbar.make(
            requireActivity().findViewById(android.R.id.content),
            getString(StringResources.Identity_Changes_Saved),
            Snackbar.LENGTH_LONG
        )
        // The "got it" action routes through onSnackbarAction, which dismisses the snackbar.
        snackbar.setAction(
            getString(StringResources.Identity_Got_It)
        ) { v ->
            onSnackbarAction(
                snackbar,
                v
            )
        }
        // Tints the background with the default background color taken from the context.
        snackbar.setBackgroundTint(
            ContextCompat.getColor(
                requireContext(),
                ColorResources.bg_color_default
            )
        )
        snackbar.show()
    }

    /**
     * [ProfileContainerCallbacks] interface used by this container fragment
     * to communicate with the parent activity.
     */
    interface ProfileContainerCallbacks {
        /**
         * Notify container hosting context that the user wants to update the profile image with [bitmap]
         */
        fun onProfileImageSelected(bitmap: Bitmap?)

        /**
         * Ask the container hosting context for an image intent
         * based on [requestCode], [activity], [dataUri] and [picUri]
         */
        fun buildImageIntent(
            requestCode: Int,
            activity: Activity,
            dataUri: Uri,
            picUri: Uri
        ): Intent?

        /**
         * Notify container hosting context that the user name saved is updated to [userName]
         */
        fun onUserNameUpdated(userName: String)
    }
}
