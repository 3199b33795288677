/*
 * Edits the user's identity profile: name, address fields, country and state, display options,
 * profile photo, signature and initials. State moves through EditProfileViewModel LiveData and
 * setters, and the host receives results through EditProfileInterface, which must be registered
 * before the action-bar buttons are used. Boolean flags record which dialog is open;
 * onSaveInstanceState stores them and onCreateView reopens those dialogs after recreation. Photos
 * go through PhotoChooserDelegate. onImagePicked picks a request code from the photo-clicked
 * flags, and onActivityResult routes each code to its loader. Saving pops the back stack, pushes
 * changes to the view model and finishes once the update status reports success.
 */
package app.profile.hilt

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.viewModels
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.profile.domain.models.ProfileModel
import com.dalvoza.profile.ui.adapters.DSSpinner
import com.dalvoza.signature.domain.models.SignType
import com.dalvoza.signature.ui.view.SignatureDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import analytics.events.AnalyticsData
import app.analytics.AnalyticsEvent
import app.analytics.FeatureArea
import app.core.R as CoreR
import app.input.CountryNames
import app.input.ForbiddenCharacterFilter
import app.prefs2.SharedPrefsFactory
import app.profile.R
import app.profile.binding.IdentityBindingBase
import config.EditProfileViewModel
import app.signing2.createSignatureBundle
import callbacks.SignatureCallback
import app.signature.model.SignatureResult
import app.ui2.lockOrientation
import app.ui.country.Country
import app.ui.country.CountryAdapter
import app.ui.country.StringSpinnerAdapter
import app.ui.fragments.ProfilePhotoDialog
import app.chooser.ChooserImage
import app.chooser.PhotoChooserDelegate
import app.ui3.BitmapUtils2
import app.ui3.UiUtils
import app.util4.isTrueString
import java.io.File
import java.io.FileNotFoundException
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Implements the listener interfaces of the dialogs it opens (photo options, signature sheet,
 * initials sheet, signature drawing). It also implements BaseActivity's camera and contacts
 * callbacks, which fire after requestCameraAccess or requestContactsAccess.
 */
@Suppress("TooManyFunctions")
class EditIdentityFragment : EditProfileFragmentBase(), ProfilePhotoDialog.ProfilePhotoListener,
    EditSignatureBottomSheet.Listener, InitialsEditDialog.OptionsListener, BaseActivity.ICameraAccess,
    BaseActivity.IContactsAccess, SignatureCallback {

    /**
     * Must be assigned before onCreateView, which tracks the screen-open event through it;
     * lateinit access before assignment throws.
     */
    lateinit var dsAnalytics: DsAnalytics

    lateinit var accountProvider: AccountProvider

    lateinit var accountStore: UserProvider

    /**
     * Read in onCreate to build the photo chooser, so it must be assigned before then.
     */
    lateinit var dsLogger: DsLogger

    /**
     * Scoped to this fragment by viewModels(), so it outlives configuration changes and keeps
     * profile data, images and image flags. The saved-instance bundle only covers the fields held
     * in this class.
     */
    private val viewModel: EditProfileViewModel by viewModels()

    /**
     * Inflated in onCreateView; the action-bar handlers, dialogs and LiveData callbacks all read
     * it afterwards.
     */
    private lateinit var binding: IdentityBindingBase

    /**
     * Set only through registerEditProfileInterface. The cancel and save buttons,
     * saveProfileChanges and onImagePicked all call it, so the host must register first.
     */
    private lateinit var editProfileInterface: EditProfileInterface

    /**
     * The state and country pickers are spinners opened by performClick from the text fields.
     * bindProfile rebuilds both adapters on every profile emission.
     */
    private lateinit var stateAdapter: StringSpinnerAdapter
    private lateinit var stateSpinner: DSSpinner
    private lateinit var countryAdapter: CountryAdapter
    private lateinit var countrySpinner: DSSpinner

    /**
     * Holds the last contact-pick intent passed to importContact.
     */
    private var auxIntent: Intent? = null

    /**
     * Id passed to the signature dialog and to signature or initials uploads and deletes. It
     * starts empty and is set from the sign-id LiveData, from a signature result, or, when no id
     * exists, from the profile's names in fillSignatureNameFromProfile.
     */
    private var signatureId: String = ""

    /**
     * The first onItemSelected after creation only flips this to true and leaves countryInput
     * alone. Later selections write the chosen name into the field.
     */
    private var countryReady = false
    private var importInProgress = false

    /**
     * showSignatureDrawDialog sets exactly one of signatureUpdated and initialsUpdated, and
     * onResult uses it to decide where the returned bitmap goes. signDialogShown lets
     * onViewCreated reattach or reshow the drawing dialog after recreation.
     */
    private var signatureUpdated = false
    private var signDialogShown = false
    private var initialsUpdated = false

    /**
     * Set when the user chooses the photo route for signature or initials. onImagePicked reads
     * them to choose request code 2107 or 2108 over the profile-photo code 2104, and the matching
     * loader clears them.
     */
    private var signaturePhotoClicked: Boolean = false
    private var initialsPhotoClicked: Boolean = false

    /**
     * All of these are saved in onSaveInstanceState. When a Draw, Delete or nameChange flag is
     * still true, onCreateView reopens that dialog. Each dialog's confirm, cancel and back paths
     * reset its own flag.
     */
    private var signatureDialogOpen = false
    private var initialsDialogOpen = false
    private var signatureDrawOpen: Boolean = false
    private var initialsDrawOpen: Boolean = false
    private var signatureDeleteOpen: Boolean = false
    private var initialsDeleteOpen: Boolean = false
    private var nameChangeOpen = false

    /**
     * Names typed in the name dialog, saved so the dialog can be rebuilt with the same text after
     * recreation.
     */
    private var firstName: String? = ""
    private var middleName: String? = ""
    private var lastName: String? = ""

    /**
     * Display name of the profile's country, or the country LiveData value when the profile has
     * none. CountrySelectionListener compares the field against it to decide whether to clear the
     * state.
     */
    private var country: String? = null

    /**
     * Callback handed to the photo chooser. It is built in onCreate and forwards to onImagePicked.
     */
    private lateinit var imagePicked: (ChooserImage, List<Uri>?, Uri?) -> Unit

    private lateinit var imageChooserDelegate: PhotoChooserDelegate

    /**
     * Destination Uri of the current photo. It is saved under a TAG-prefixed key and read back in
     * onActivityResult for the profile-photo result.
     */
    private var picUri: Uri? = null

    /**
     * Host callbacks. createPhotoIntent receives the request code, the source image and the output
     * Uri; when it returns null, no activity is started.
     */
    interface EditProfileInterface {
        fun setPhotoBitmap(bitmap: Bitmap?)
        fun onEditCancelled()
        fun finishEditing()
        fun createPhotoIntent(requestCode: Int, activity: Activity, data: Uri, output: Uri): Intent?
        fun setUserName(userName: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate needs the activity, so it is built here once per fragment instance rather
        // than at construction.
        imageChooserDelegate = PhotoChooserDelegate(requireActivity(), logger = dsLogger)
        imagePicked = { chooseImage: ChooserImage, uris: List<Uri>?, uri: Uri? ->
            onImagePicked(chooseImage, uris, uri)
        }
    }

    /**
     * Replaces the action bar with a custom view holding cancel and save buttons. Android calls
     * this only because onCreateView calls setHasOptionsMenu(true). With no support action bar,
     * nothing is installed.
     */
    override fun onCreateOptionsMenu(
        menu: Menu, inflater: MenuInflater
    ) {
        val activity = activity as AppCompatActivity
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.setCustomView(R.layout.edit_profile_custom_actionbar)
            actionBar.customView.minimumHeight = 48
            actionBar.title = getString(R.string.EditIdentity_Title)
            val parent = actionBar.customView.parent
            // The cast throws unless the custom view's parent is a Toolbar. Zero insets and no
            // navigation icon let the custom layout span the whole bar, and onPause resets the
            // insets.
            val toolbar = parent as Toolbar
            toolbar.setContentInsetsAbsolute(0, 0)
            toolbar.navigationIcon = null
            val customActionbarLayout = actionBar.customView
            val cancelBtn = customActionbarLayout
                .findViewById<ImageView>(R.id.actionbar_edit_identity_cancel)
            cancelBtn.minimumHeight = 48
            cancelBtn.setOnClickListener {
                // Leaves the fragment to the host without saving anything.
                editProfileInterface.onEditCancelled()
                hideKeyboard()
            }
            val saveBtn = customActionbarLayout
                .findViewById<TextView>(R.id.actionbar_edit_identity_done)
            saveBtn.minHeight = 48
            // The button disables itself, pops this fragment off the back stack, starts the save,
            // then observes the update status. first == false means still working and shows the
            // progress bar. With first == true, a non-empty second is an error message, shown as a
            // toast with the form restored. Otherwise editing finishes at once, or after the image
            // upload status succeeds when the image was changed or deleted.
            saveBtn.setOnClickListener {
                saveBtn.isClickable = false
                parentFragmentManager.popBackStack()
                saveProfileChanges()
                viewModel.trackEvent("profile_saved")
                viewModel.getProfileUpdateStatusLiveData()
                    .observe(viewLifecycleOwner) { result: Pair<Boolean, String?> ->
                        if (result.first) {
                            if (!result.second.isNullOrEmpty()) {
                                Toast.makeText(context, result.second, Toast.LENGTH_LONG).show()
                                saveBtn.isClickable = false
                                binding.progressBar.progressBarLayout.visibility = View.GONE
                                binding.editIdentityFragmentContainer.visibility = View.VISIBLE
                            } else if (!viewModel.isImageChanged() && !viewModel.isImageDeleted()) {
                                viewModel.getProfileLiveData()
                                    .observe(viewLifecycleOwner) { profile: ProfileModel ->
                                        profile.userDetails?.let {
                                            editProfileInterface.setUserName(it.userName)
                                        }
                                    }
                                editProfileInterface.finishEditing()
                            } else {
                                // A changed or deleted image also needs its upload result. Success
                                // with an empty message finishes editing; a message shows a
                                // generic error toast and brings the form back.
                                viewModel.getImageUploadStatusLiveData()
                                    .observe(viewLifecycleOwner) { status: Pair<Boolean, String?> ->
                                        if (status.first) {
                                            if (!status.second.isNullOrEmpty()) {
                                                Toast.makeText(
                                                    context, "error", Toast.LENGTH_LONG
                                                ).show()
                                                saveBtn.isClickable = false
                                                binding.progressBar.progressBarLayout.visibility =
                                                    View.GONE
                                                binding.editIdentityFragmentContainer.visibility =
                                                    View.VISIBLE
                                            } else {
                                                saveBtn.isClickable = false
                                                viewModel.getProfileLiveData()
                                                    .observe(viewLifecycleOwner) { profile: ProfileModel ->
                                                        profile.userDetails?.let {
                                                            editProfileInterface.setUserName(it.userName)
                                                        }
                                                    }
                                                editProfileInterface.finishEditing()
                                            }
                                        }
                                    }
                            }
                        } else {
                            saveBtn.isClickable = false
                            binding.progressBar.progressBarLayout.visibility = View.VISIBLE
                            binding.editIdentityFragmentContainer.visibility = View.GONE
                        }
                    }
            }
        }
    }

    /**
     * Builds the form, registers every LiveData observer against viewLifecycleOwner, restores
     * dialog state from savedInstanceState and reopens any dialog that was open. The bundle
     * restore must come before the reopen checks at the end, and the click handlers and spinners
     * must exist before a reopened dialog can use them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Edit_Identity, FeatureArea.Identity
            )
        )

        // false means the profile is still loading, so the form is hidden behind the progress bar.
        viewModel.getProfileLoadedLiveData().observe(viewLifecycleOwner) { value: Boolean ->
            if (value) {
                binding.editIdentityFragmentContainer.visibility = View.VISIBLE
                binding.progressBar.progressBarLayout.visibility = View.GONE
            } else {
                binding.editIdentityFragmentContainer.visibility = View.GONE
                binding.progressBar.progressBarLayout.visibility = View.VISIBLE
            }
        }

        binding = IdentityBindingBase.inflate(inflater, container, false)
        // One filter instance is shared by all address and company fields; the name fields get
        // their own filter in showNameDialog.
        val nameFilter = ForbiddenCharacterFilter(requireContext())
        binding.apply {
            titleInput.filters = arrayOf<InputFilter>(nameFilter)
            companyInput.filters = arrayOf<InputFilter>(nameFilter)
            phoneInput.filters = arrayOf<InputFilter>(nameFilter)
            address1Input.filters = arrayOf<InputFilter>(nameFilter)
            address2Input.filters = arrayOf<InputFilter>(nameFilter)
            cityInput.filters = arrayOf<InputFilter>(nameFilter)
            stateInput.filters = arrayOf<InputFilter>(nameFilter)
            postalCodeInput.filters = arrayOf<InputFilter>(nameFilter)
            countryInput.filters = arrayOf<InputFilter>(nameFilter)
        }

        // Each profile emission repopulates both spinners and rebinds the form through
        // bindProfile.
        viewModel.getProfileLiveData().observe(viewLifecycleOwner) { profile: ProfileModel? ->
            bindProfile(
                profile!!
            )
        }

        // A null or empty id falls back to a name built from the profile; see
        // onSignatureIdChanged.
        viewModel.getSignIdLiveData()
            .observe(viewLifecycleOwner) { editIdentityId: String? ->
                onSignatureIdChanged(
                    editIdentityId
                )
            }

        binding.apply {
            signatureImage.setOnClickListener { view: View -> onSignatureImageClicked(view) }
            signatureHint.setOnClickListener { view: View -> onSignatureImageClicked(view) }
            initialsHint.setOnClickListener { view: View -> onInitialsImageClicked(view) }
            initialsImage.setOnClickListener { view: View -> onInitialsImageClicked(view) }
            profileImageEdit.setOnClickListener { view: View -> onProfilePhotoClicked(view) }
            profileImageLayout.setOnClickListener { view: View -> onProfilePhotoClicked(view) }

            // The spinners are looked up inside the included layout rather than through binding
            // fields. The click handlers and populate methods below need them initialised.
            countrySpinner = binding.editIdentityFragment.findViewById(R.id.country_spinner)
            stateSpinner = binding.editIdentityFragment.findViewById(R.id.state_spinner)
        }

        // Without this, onCreateOptionsMenu is not called and the cancel/save action bar never
        // appears.
        setHasOptionsMenu(true)

        viewModel.getProfileImageLiveData()
            .observe(viewLifecycleOwner) { image: Bitmap? -> setProfileImage(image) }
        viewModel.getSignatureLiveData()
            .observe(viewLifecycleOwner) { image: Bitmap? -> setSignatureImage(image) }
        viewModel.getInitialsLiveData()
            .observe(viewLifecycleOwner) { image: Bitmap? -> setInitialsImage(image) }

        binding.importContactButton.setOnClickListener { v: View -> onImportContactClick(v) }
        binding.stateInput.setOnClickListener { v: View -> onStateFieldClick(v) }
        countrySpinner.onItemSelectedListener = CountrySelectionListener()
        binding.countryInput.setOnClickListener { v: View -> onCountryFieldClick(v) }

        // Name editing is disabled when the preferences do not allow it
        val context = context
        // Disables editNameButton and greys the name and its label. nameText still gets its click
        // handler further down.
        if (context != null && !SharedPrefsFactory.generalSettingsStore(context).getAllowAccountMemberNameChange()) {
            binding.editNameButton.isEnabled = false
            binding.nameText.setTextColor(
                ResourcesCompat.getColor(
                    resources, R.color.font_color_disabled, null
                )
            )
            binding.nameLabel.setTextColor(
                ResourcesCompat.getColor(
                    resources, R.color.font_color_disabled, null
                )
            )
        }

        // Whenever this LiveData emits true, the initials draw-or-photo dialog opens.
        viewModel.getImageChangedLiveData()
            .observe(viewLifecycleOwner) { show: Boolean ->
                if (show) {
                    onEditInitials()
                }
            }

        // Restores the dialog flags, typed names and display checkboxes written by
        // onSaveInstanceState. With no bundle, the checkboxes come from the profile through
        // bindDisplayOptions instead.
        if (savedInstanceState != null) {
            signDialogShown = savedInstanceState.getBoolean("signDialog")
            signatureUpdated = savedInstanceState.getBoolean("signUpdated")
            initialsUpdated = savedInstanceState.getBoolean("initialsUpdated")
            signaturePhotoClicked = savedInstanceState.getBoolean("sigPhotoClicked")
            initialsPhotoClicked = savedInstanceState.getBoolean("initPhotoClicked")
            signatureDialogOpen = savedInstanceState.getBoolean("sigDialogOpen")
            initialsDialogOpen = savedInstanceState.getBoolean("initDialogOpen")
            signatureDrawOpen = savedInstanceState.getBoolean("sigDrawOpen")
            initialsDrawOpen = savedInstanceState.getBoolean("initDrawOpen")
            signatureDeleteOpen = savedInstanceState.getBoolean("sigDeleteOpen")
            initialsDeleteOpen = savedInstanceState.getBoolean("initDeleteOpen")
            nameChangeOpen = savedInstanceState.getBoolean("nameChangeOpen")
            firstName = savedInstanceState.getString("firstName").toString()
            middleName = savedInstanceState.getString("middleName").toString()
            lastName = savedInstanceState.getString("lastName").toString()
            binding.profileCheck.isChecked = savedInstanceState.getBoolean("identityOption", false)
            binding.organizationCheck.isChecked =
                savedInstanceState.getBoolean("companyTitleOption", false)
            binding.personalCheck.isChecked = savedInstanceState.getBoolean("addressOption", false)
            binding.usageCheck.isChecked = savedInstanceState.getBoolean("usageOption", false)
            // Bundle.getString returns the default only when the key is missing or null, so a
            // saved sigID wins over the LiveData value. The block runs only for non-null LiveData
            // values.
            viewModel.getSignIdLiveData()
                .observe(viewLifecycleOwner) { value: String? ->
                    value?.let {
                        signatureId = savedInstanceState.getString("sigID", it)
                    }
                }
        } else {
            viewModel.getProfileLiveData().observe(viewLifecycleOwner) { profile: ProfileModel ->
                bindDisplayOptions(
                    profile
                )
            }
        }
        binding.apply {
            nameText.setOnClickListener { view: View -> onEditNameClick(view) }
            editNameButton.setOnClickListener { view: View -> onEditNameClick(view) }
        }

        // Reopens the dialogs that were on screen at save time; each reopen sets its flag to true
        // again.
        if (signatureDrawOpen) {
            onEditSignature()
        }
        if (initialsDrawOpen) {
            onEditInitials()
        }
        if (signatureDeleteOpen) {
            onDeleteSignature()
        }
        if (initialsDeleteOpen) {
            onDeleteInitials()
        }
        if (nameChangeOpen) {
            showNameDialog(firstName, middleName, lastName)
        }

        return binding.root
    }

    /**
     * Opens the name dialog with the names currently in the profile LiveData. A missing profile
     * passes nulls, which show as empty fields.
     */
    private fun onEditNameClick(view: View) {
        val userDetails = viewModel.getProfileLiveData().value?.userDetails
        showNameDialog(userDetails?.firstName, userDetails?.middleName, userDetails?.lastName)
    }

    /**
     * Builds a non-cancelable name dialog whose Save validates first and last name as non-blank.
     * Save then writes the names and the joined full name into the bound profile and the name
     * label, and resets signature and initials when any name changed. The passed names stay fixed
     * as the originals for every comparison.
     */
    private fun showNameDialog(firstNamePassed: String?, middleNamePassed: String?, lastNamePassed: String?) {

        nameChangeOpen = true

        firstName = firstNamePassed
        // The middle name is stored trimmed, or empty when null; first and last names are kept as
        // passed.
        middleName = middleNamePassed?.trim() ?: ""
        lastName = lastNamePassed

        val nameFilter = ForbiddenCharacterFilter(requireContext())

        val inflater = LayoutInflater.from(activity)
        val layout = inflater.inflate(R.layout.name_change_dialog, null, false)

        val builder = AlertDialog.Builder(requireActivity(), R.style.alert_dialog_custom)
        builder.setView(layout)
        val alertDialog = builder.create()
        alertDialog.show()
        // Back presses and outside taps do not dismiss it, so only cancel or a successful save
        // close it, and both clear nameChangeOpen.
        alertDialog.setCancelable(false)

        // Width is UiUtils.scaleByDensity of 420 on screens where R.bool.isLarge is true, and of
        // 280 otherwise.
        val isLarge = resources.getBoolean(R.bool.isLarge)
        val width = if (isLarge) {
            UiUtils.scaleByDensity(requireContext(), 420.0f)
        } else {
            UiUtils.scaleByDensity(requireContext(), 280.0f)
        }
        alertDialog.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        val cancel = layout.findViewById<View>(R.id.cancelLink)
        val update = layout.findViewById<TextView>(R.id.updateLink)
        val firstNameField = layout.findViewById<EditText>(R.id.first_name)
        val middleNameField = layout.findViewById<EditText>(R.id.middle_name)
        val lastNameField = layout.findViewById<TextInputEditText>(R.id.last_name)

        val filters = arrayOf<InputFilter>(nameFilter)
        firstNameField.filters = filters
        middleNameField.filters = filters
        lastNameField.filters = filters

        val firstNameError = layout.findViewById<TextView>(R.id.first_name_error)
        val lastNameError = layout.findViewById<TextView>(R.id.last_name_error)
        val firstNameLayout = layout.findViewById<TextInputLayout>(R.id.first_name_layout)
        val middleNameLayout = layout.findViewById<TextInputLayout>(R.id.middle_name_layout)
        val lastNameLayout = layout.findViewById<TextInputLayout>(R.id.last_name_layout)

        var isError = false

        firstNameField.setText(firstNamePassed)
        middleNameField.setText(middleNamePassed?.trim())
        lastNameField.setText(lastNamePassed)

        // Enable the update button only when a name was changed
        update.isEnabled = (firstNamePassed?.isNotEmpty() == true || lastNamePassed?.isNotEmpty() == true)
                && (firstNameField.text.toString() != firstNamePassed)
                && (lastNameField.text.toString() != lastNamePassed)

        // User has tapped "Cancel" button
        cancel.setOnClickListener {
            alertDialog.dismiss()
            nameChangeOpen = false
            hideKeyboard()
        }
        // Every dismissal hides the keyboard, but only the cancel and save paths clear
        // nameChangeOpen.
        alertDialog.setOnDismissListener {
            hideKeyboard()
        }

        firstNameField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                firstNameLayout.setBackgroundResource(R.drawable.edit_text_border_selector)
                firstNameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                firstNameError.visibility = View.GONE
            }
        }

        firstNameField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Tracks the typed first name so onSaveInstanceState can keep it.
                    firstName = s.toString()
                    // Enables Save when either name is non-empty and the first name differs from
                    // its original. Example: original "Ann", typing "Anna" enables it, erasing
                    // back to "Ann" disables it. Each watcher overwrites update.isEnabled, so the
                    // result follows the rule of the field edited last.
                    update.isEnabled = (!s.isNullOrEmpty() ||
                            lastNameField.text.toString().isNotEmpty())
                            && (s.toString() != firstNamePassed)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        middleNameField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                middleNameLayout.setBackgroundResource(R.drawable.edit_text_border_selector)
                middleNameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        middleNameField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    middleName = s.toString()
                    // Depends only on difference from the trimmed original. Example: original "
                    // Lee " and typed "Lee" both trim to "Lee", so Save stays disabled.
                    update.isEnabled = s.toString().trim() != middleNamePassed?.trim().orEmpty()
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
        )

        lastNameField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    lastName = s.toString()
                    // Mirrors the first-name rule, comparing the last name with its original.
                    update.isEnabled = (firstNameField.text.toString().isNotEmpty() ||
                            !s.isNullOrEmpty())
                            && (s.toString() != lastNamePassed)
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
        )

        lastNameField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                lastNameLayout.setBackgroundResource(R.drawable.edit_text_border_selector)
                lastNameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                lastNameError.visibility = View.GONE
            }
        }

        // User has tapped "Save" button
        update.setOnClickListener {

            // isBlank already covers the empty case. Both fields are checked before returning, so
            // both error markers can show at once.
            if (firstNameField.text.toString().isEmpty() || firstNameField.text.toString().isBlank()) {
                Toast.makeText(context, "Name cannot be empty", Toast.LENGTH_LONG).show()
                showFirstNameError(firstNameError, firstNameLayout)
                isError = true
            }

            if (lastNameField.text.toString().isEmpty() || lastNameField.text.toString().isBlank()) {
                Toast.makeText(context, "Name cannot be empty", Toast.LENGTH_LONG).show()
                showLastNameError(lastNameError, lastNameLayout)
                isError = true
            }

            // isError is a local captured by the listener. Resetting it here makes the next tap
            // validate from scratch.
            if (isError) {
                isError = false
                return@setOnClickListener
            }

            // The middle name goes into the full name untrimmed whenever it has non-blank text.
            // Example: "Ann", "Lee", "Roe" gives "Ann Lee Roe", and a blank middle name gives "Ann
            // Roe".
            val fullName = if (middleNameField.text.toString().trim().isNotEmpty()) {
                "${firstNameField.text} ${middleNameField.text} ${lastNameField.text}"
            } else {
                "${firstNameField.text} ${lastNameField.text}"
            }

            // Update name in profile data
            binding.getProfile()?.userDetails?.firstName = firstNameField.text.toString()
            // getProfile() returns the object bound in bindProfile, which is the profile
            // LiveData's value at that time, so these writes change that shared instance.
            binding.getProfile()?.userDetails?.middleName = middleNameField.text.toString()
            binding.getProfile()?.userDetails?.lastName = lastNameField.text.toString()
            binding.getProfile()?.userDetails?.userName = fullName
            binding.nameText.text = fullName

            // A null original counts as changed only when the new middle name has non-blank text.
            val middleNameChanged = if (middleNamePassed == null) {
                middleNameField.text.toString().trim().isNotEmpty()
            } else {
                middleNameField.text.toString().trim() != middleNamePassed.trim()
            }

            // Only the new text is trimmed before comparing with the originals. Any difference
            // hides the keyboard and calls resetSignatures, which clears both images and prompts
            // for a new signature.
            if (firstNameField.text.toString().trim() != firstNamePassed ||
                lastNameField.text.toString().trim() != lastNamePassed ||
                middleNameChanged
            ) {
                with(UiUtils) { requireActivity().hideSoftInput(firstNameField.windowToken) }
                resetSignatures()
            }
            nameChangeOpen = false
            alertDialog.dismiss()
        }

    }

    /**
     * Shows the error text and switches the field to the error border and icon. The first-name
     * focus listener undoes this when the field gains focus again.
     */
    private fun showFirstNameError(errorView: TextView, layout: TextInputLayout) {
        errorView.visibility = View.VISIBLE
        layout.setBackgroundResource(R.drawable.edit_text_border_error)
        layout.isErrorEnabled = true
        layout.setErrorIconDrawable(R.drawable.ic_pictogram_red)
    }

    /**
     * Shows the same error state for the last name; the last-name focus listener clears it.
     */
    private fun showLastNameError(errorView: TextView, layout: TextInputLayout) {
        errorView.visibility = View.VISIBLE
        layout.setBackgroundResource(R.drawable.edit_text_border_error)
        layout.isErrorEnabled = true
        layout.setErrorIconDrawable(R.drawable.ic_pictogram_red)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores the photo destination saved in onSaveInstanceState, so a profile-photo result
        // arriving after recreation can still find the file.
        if (savedInstanceState != null) {
            picUri = savedInstanceState.getParcelable("$TAG.picUri")
        }
    }

    /**
     * Routes by request code: 2102 contact pick, 2104 profile photo read from picUri, 2107 and
     * 2108 signature and initials photos. Other codes are ignored. The contact import does not
     * check resultCode, only that data is non-null. The Handler uses the current thread's looper
     * and defers the signature and initials loads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val handler = Handler()
        when (requestCode) {
            // Contact picked for import
            2102 -> {
                if (data == null) {
                    return
                }
                importContact(data)
            }
            // Profile photo
            2104 -> if (resultCode == Activity.RESULT_OK) {
                picUri?.let { uri ->
                    try {
                        // openFileDescriptor throws FileNotFoundException before any flag is set,
                        // so a missing file only shows a toast and leaves the change flags as they
                        // were.
                        val descriptor = requireActivity().contentResolver.openFileDescriptor(uri, "r")
                        if (descriptor != null) {
                            // Marks the image as changed and not deleted, so saveProfileChanges
                            // uploads the drawable now shown in profileImage.
                            viewModel.setImageDeleted(false)
                            viewModel.setImageChanged(true)
                            viewModel.setProfileImage(
                                BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor)
                            )
                            binding.profileImage.setImageBitmap(
                                BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor)
                            )
                            descriptor.close()
                        }
                    } catch (e: FileNotFoundException) {
                        Toast.makeText(activity, "cannot read data", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Signature photo
            2107 -> postSignatureImage(handler, data)
            // Initials photo
            2108 -> postInitialsImage(handler, data)
        }
    }

    override fun onPause() {
        // Sets the activity toolbar's content insets from the dimension resources, replacing the
        // zero insets applied for the custom action bar.
        val toolbar = (activity as? BaseActivity)?.findViewById<Toolbar>(R.id.toolbar)
        val insetTop = this.resources.getDimensionPixelSize(R.dimen.toolbar_content_inset)
        toolbar?.setContentInsetsAbsolute(insetTop, insetTop)
        toolbar?.contentInsetStartWithNavigation =
            this.resources.getDimensionPixelSize(R.dimen.normal16)
        super.onPause()
    }

    /**
     * The keys written here must match those read in onCreateView and onActivityCreated. The
     * display checkboxes are read from binding, so the view must still exist.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            putParcelable(
                "$TAG.picUri", picUri
            )
            putBoolean("signDialog", signDialogShown)
            putBoolean("signUpdated", signatureUpdated)
            putBoolean("initialsUpdated", initialsUpdated)
            putBoolean("sigPhotoClicked", signaturePhotoClicked)
            putBoolean("initPhotoClicked", initialsPhotoClicked)
            putString("sigID", signatureId)
            putBoolean("sigDialogOpen", signatureDialogOpen)
            putBoolean("initDialogOpen", initialsDialogOpen)
            putBoolean("sigDrawOpen", signatureDrawOpen)
            putBoolean("initDrawOpen", initialsDrawOpen)
            putBoolean("sigDeleteOpen", signatureDeleteOpen)
            putBoolean("initDeleteOpen", initialsDeleteOpen)
            putBoolean("nameChangeOpen", nameChangeOpen)
            putString("firstName", firstName)
            putString("middleName", middleName)
            putString("lastName", lastName)
            putBoolean("identityOption", binding.profileCheck.isChecked)
            putBoolean("companyTitleOption", binding.organizationCheck.isChecked)
            putBoolean("addressOption", binding.personalCheck.isChecked)
            putBoolean("usageOption", binding.usageCheck.isChecked)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the drawing dialog was showing before recreation, this reattaches the callback to the
        // instance the child fragment manager kept. When none exists under the tag, it shows a new
        // SIGNATURE dialog with the current signatureId.
        if (signDialogShown) {
            val manager = childFragmentManager
            if (manager.findFragmentByTag(SignatureDialogFragment.TAG) == null) {
                val frag = SignatureDialogFragment.newInstance(
                    createSignatureBundle(SignType.SIGNATURE, signatureId, true)
                )
                frag.setSignatureCallback(this)
                val orientation = requireActivity().resources.configuration.orientation
                // onDismiss later compares against this stored orientation.
                viewModel.setSignatureDialogOrientation(orientation)
                frag.show(childFragmentManager, SignatureDialogFragment.TAG)
            } else {
                val frag = childFragmentManager.findFragmentByTag(SignatureDialogFragment.TAG)
                (frag as SignatureDialogFragment).setSignatureCallback(this)
            }
        }

        // A pending default-signature request opens the initials dialog once. The flag is cleared
        // first so it does not repeat on the next view creation.
        if (viewModel.isUseDefaultSignature()) {
            viewModel.setUseDefaultSignature(false)
            onEditInitials()
        }

        // Shows the display name for the country code held by the view model; a null code leaves
        // the field unchanged.
        viewModel.getCountryLiveData()
            .observe(viewLifecycleOwner) { countryCode: String? ->
                if (countryCode != null) {
                    binding.countryInput.setText(CountryNames.toDisplayCountry(countryCode))
                }
            }
    }

    /**
     * The signature dialog calls this with the drawn bitmap and/or a server response. The updated
     * flags set in showSignatureDrawDialog decide whether the bitmap is stored as signature or
     * initials, and each flag is cleared after use. A response's signatureId replaces the id both
     * in the view model and here.
     */
    override fun onResult(result: SignatureResult) {
        signDialogShown = false

        result.bitmap?.let {
            if (signatureUpdated) {
                viewModel.setSignatureBitmap(it)
                Toast.makeText(context, "Saved Signature!", Toast.LENGTH_LONG).show()
                signatureUpdated = false
            }
            if (initialsUpdated) {
                viewModel.setInitialsBitmap(it)
                Toast.makeText(context, "Saved Initials!", Toast.LENGTH_LONG).show()
                initialsUpdated = false
            }
        }

        result.response?.let {
            viewModel.setSignId(it.signatureId)
            signatureId = it.signatureId
        }
    }

    override fun cameraAccessGranted(granted: Boolean) {
        // A denied permission does nothing.
        if (!granted) {
            return
        }
        // A false return from launch means the camera chooser could not start, so an error toast
        // is shown instead.
        if (!imageChooserDelegate.launch(imagePicked, ChooserImage.CameraImage)) {
            Toast.makeText(
                requireContext(), R.string.Error_UnableToCapturePhoto, Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * A denied permission is ignored. When granted, a contact pick starts for code 2102 if any
     * activity can handle it; otherwise a toast is shown.
     */
    override fun contactsAccessGranted(granted: Boolean) {
        if (granted) {
            val intent = Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI)
            intent.type = "vnd.android.cursor.dir/contact"
            if (intent.resolveActivity(requireActivity().packageManager) == null) {
                Toast.makeText(activity, "Error getting contacts", Toast.LENGTH_LONG).show()
            } else {
                startActivityForResult(intent, 2102)
            }
        }
    }

    override fun onCameraSelected() {
        // Launches the gallery chooser through the same imagePicked callback; a false return shows
        // the pick-photo error.
        if (!imageChooserDelegate.launch(imagePicked, ChooserImage.GalleryImage)) {
            Toast.makeText(
                requireContext(), R.string.Error_UnableToPickPhoto, Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun onSignatureImageClicked(view: View) {
        // With no signature yet, this goes straight to the draw-or-photo dialog. Otherwise it
        // shows the edit/delete sheet, whose choices call back onEditSignature or
        // onDeleteSignature.
        if (viewModel.getSignatureLiveData().value == null) {
            onEditSignature()
        } else {
            showSignatureDialog(EditSignatureBottomSheet.newInstance())
        }
    }

    private fun onImportContactClick(view: View) {
        // The cast requires a BaseActivity host; the permission result comes back in
        // contactsAccessGranted.
        val baseActivity = activity as BaseActivity
        baseActivity.requestContactsAccess(this)
        viewModel.trackEvent("import_clicked")
    }

    private fun onStateFieldClick(view: View) {
        // trim { it <= ' ' } strips spaces and control characters from both ends. The state
        // spinner opens only when the result equals the United States string, ignoring case; for
        // other countries the state field is typed as text.
        val country = if (binding.countryInput.text != null) {
            binding.countryInput.text.toString().trim { it <= ' ' }
        } else {
            ""
        }
        if (country.equals(getString(R.string.Identity_united_states), ignoreCase = true)) {
            hideKeyboard()
            // The selection listener is attached on each click rather than once in onCreateView.
            stateSpinner.onItemSelectedListener = StateSelectionListener()
            stateSpinner.performClick()
        }
        viewModel.trackEvent("state_clicked")
    }

    private fun onCountryFieldClick(view: View) {
        hideKeyboard()
        countrySpinner.performClick()
        viewModel.trackEvent("country_clicked")
    }

    /**
     * Confirmation dialog for deleting the signature. Confirm calls deleteSignature(SIGNATURE);
     * cancel or back clears signatureDeleteOpen. The fragment layout is passed only for layout
     * params, and attachToRoot is false.
     */
    override fun onDeleteSignature() {
        signatureDeleteOpen = true
        val inflater = LayoutInflater.from(requireContext())
        val layout = inflater.inflate(
            R.layout.sig_delete_dialog, binding.editIdentityFragment, false
        )
        val deleteBtn = layout.findViewById<View>(R.id.deleteLink)
        val cancelBtn = layout.findViewById<View>(R.id.cancelLink)

        val builder = AlertDialog.Builder(requireContext(), R.style.alert_dialog_custom)
        builder.setView(layout)

        val alert = builder.create()
        deleteBtn.setOnClickListener { onConfirmDeleteSignature(alert, it) }
        cancelBtn.setOnClickListener { onSignatureDeleteCancel(alert, it) }
        alert.setOnCancelListener { onSignatureDeleteCancelled(it) }
        alert.show()
        var width = UiUtils.scaleByDensity(requireContext(), 280.0f)
        if (requireContext().resources.getBoolean(R.bool.isLarge)) {
            width = UiUtils.scaleByDensity(requireContext(), 420.0f)
        }
        alert.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Tracks the request and asks BaseActivity for camera access. The grant comes back in
     * cameraAccessGranted, and the picked image is later routed by the photo-clicked flags.
     */
    override fun onPhotoOption(type: Int) {
        val activity = activity
        if (activity != null) {
            val baseActivity = activity as BaseActivity
            viewModel.trackEvent("photo_request")
            baseActivity.requestCameraAccess(this)
        }
    }

    /**
     * Reuses the signature delete layout with photo texts. Confirm calls removeProfilePhoto, which
     * only marks the deletion; the server delete happens when saving. No open flag is kept for
     * this dialog, so it is not reopened after recreation.
     */
    override fun onDeletePhoto() {
        val inflater = LayoutInflater.from(requireContext())
        val layout = inflater.inflate(R.layout.sig_delete_dialog, null, false)
        layout.findViewById<TextView>(R.id.delete_text).text =
            getString(R.string.Photo_delete_text)
        layout.findViewById<TextView>(R.id.delete_info).text =
            getString(R.string.Delete_confirmation_message_photo)

        val builder = AlertDialog.Builder(requireContext(), R.style.alert_dialog_custom)
        val deleteBtn = layout.findViewById<View>(R.id.deleteLink)
        val cancelBtn = layout.findViewById<View>(R.id.cancelLink)
        builder.setView(layout)
        val dialog = builder.create()
        deleteBtn.setOnClickListener { v: View -> onDeletePhotoConfirmed(dialog, v) }
        cancelBtn.setOnClickListener { v: View -> dismissDialog(dialog, v) }
        dialog.show()

        var width = UiUtils.scaleByDensity(requireContext(), 280.0f)
        if (requireContext().resources.getBoolean(R.bool.isLarge)) {
            width = UiUtils.scaleByDensity(requireContext(), 420.0f)
        }
        dialog.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Draw-or-photo choice for the signature. Draw opens the signature drawing dialog; photo sets
     * signaturePhotoClicked and goes through the camera permission; cancel and back clear
     * signatureDrawOpen. It is reached from the signature image, the edit sheet, a dialog reopen
     * and resetSignatures.
     */
    override fun onEditSignature() {
        signatureDrawOpen = true
        val inflater = LayoutInflater.from(requireContext())
        val layout = inflater.inflate(
            R.layout.draw_or_pic_sig_dialog, binding.editIdentityFragment, false
        )
        val cancelBtn = layout.findViewById<View>(R.id.cancelLink)
        val drawSig = layout.findViewById<View>(R.id.draw_sig)
        val photoSig = layout.findViewById<View>(R.id.photo_sig)

        val builder = AlertDialog.Builder(requireContext(), R.style.alert_dialog_custom)
        builder.setView(layout)
        val dialog = builder.create()
        cancelBtn.setOnClickListener { onSignatureCancel(dialog, it) }
        drawSig.setOnClickListener { onSignatureDrawClick(dialog, it) }
        photoSig.setOnClickListener { onSignaturePhotoClick(dialog, it) }
        dialog.setOnCancelListener { onSignatureDrawCancelled(it) }
        dialog.show()
        var width = UiUtils.scaleByDensity(requireContext(), 280.0f)
        if (requireContext().resources.getBoolean(R.bool.isLarge)) {
            width = UiUtils.scaleByDensity(requireContext(), 420.0f)
        }
        dialog.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Confirmation for deleting the initials. Confirm calls deleteSignature(INITIALS); cancel or
     * back clears initialsDeleteOpen.
     */
    override fun onDeleteInitials() {
        initialsDeleteOpen = true
        val inflater: LayoutInflater = LayoutInflater.from(requireContext())
        val layout = inflater.inflate(R.layout.sig_delete_dialog, null, false)
        layout.findViewById<TextView>(R.id.delete_text).text =
            getString(R.string.Initials_delete_text)
        layout.findViewById<TextView>(R.id.delete_info).text =
            getString(R.string.Delete_confirmation_message_init)

        val builder = AlertDialog.Builder(requireContext(), R.style.alert_dialog_custom)
        val deleteBtn = layout.findViewById<View>(R.id.deleteLink)
        val cancelBtn = layout.findViewById<View>(R.id.cancelLink)
        builder.setView(layout)
        val dialog = builder.create()
        deleteBtn.setOnClickListener { onConfirmDeleteInitials(dialog, it) }
        cancelBtn.setOnClickListener { onInitialsDeleteCancel(dialog, it) }
        dialog.setOnCancelListener { onInitialsDeleteCancelled(it) }
        dialog.show()
        var width = UiUtils.scaleByDensity(requireContext(), 280.0f)
        if (requireContext().resources.getBoolean(R.bool.isLarge)) {
            width = UiUtils.scaleByDensity(requireContext(), 420.0f)
        }
        dialog.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Uses the same layout as the signature choice, retitled for initials. The photo route sets
     * initialsPhotoClicked, so the result is routed to code 2108.
     */
    override fun onEditInitials() {
        initialsDrawOpen = true
        val inflater = LayoutInflater.from(requireContext())
        val layout = inflater.inflate(
            R.layout.draw_or_pic_sig_dialog, binding.editIdentityFragment, false
        )
        val cancelBtn = layout.findViewById<View>(R.id.cancelLink)
        val drawSig = layout.findViewById<View>(R.id.draw_sig)
        val photoSig = layout.findViewById<View>(R.id.photo_sig)
        layout.findViewById<TextView>(R.id.title_text).text = getString(R.string.Edit_initials_title)

        val builder = AlertDialog.Builder(requireContext(), R.style.alert_dialog_custom)
        builder.setView(layout)
        val dialog = builder.create()
        cancelBtn.setOnClickListener { onInitialsCancel(dialog, it) }
        photoSig.setOnClickListener { onInitialsPhotoClick(dialog, it) }
        drawSig.setOnClickListener { onInitialsDrawClick(dialog, it) }
        dialog.setOnCancelListener { onInitialsDrawCancelled(it) }
        dialog.show()
        var width = UiUtils.scaleByDensity(requireContext(), 280.0f)
        if (requireContext().resources.getBoolean(R.bool.isLarge)) {
            width = UiUtils.scaleByDensity(requireContext(), 420.0f)
        }
        dialog.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Called when the signature dialog closes. It locks the activity to
     * viewModel.getOrientation(). On screens that are not large, if that is still the current
     * orientation and a default signature is pending, the flag is cleared and the initials dialog
     * opens next.
     */
    override fun onDismiss() {
        signDialogShown = false
        activity?.let {
            it.lockOrientation(viewModel.getOrientation())
        }
        if (!resources.getBoolean(CoreR.bool.isLarge)) {
            val configuration = activity?.resources?.configuration
            if (configuration != null && viewModel.getOrientation() == configuration.orientation &&
                viewModel.isUseDefaultSignature()
            ) {
                viewModel.setUseDefaultSignature(false)
                onEditInitials()
            }
        }
    }

    fun registerEditProfileInterface(editProfileInterface: EditProfileInterface) {
        this.editProfileInterface = editProfileInterface
    }

    /**
     * Marks the deletion and shows the fallback avatar. Nothing is sent until saveProfileChanges
     * calls deleteProfileImage.
     */
    fun removeProfilePhoto() {
        viewModel.setImageDeleted(true)
        viewModel.setProfileImage(null)
        binding.profileImage.setImageResource(R.drawable.ic_fallback_avatar)
    }

    fun deleteSignature(signType: SignType) {
        // Deletes with the current signatureId, then observes the sign-id LiveData so any non-null
        // id it emits replaces signatureId.
        viewModel.deleteSigOrInitials(signatureId, signType)
        viewModel.getSignIdLiveData().observe(viewLifecycleOwner) { editIdentityId: String? ->
            updateSignatureId(editIdentityId)
        }
    }

    // Clears signature and initials after a name change and offers to create them again
    fun resetSignatures() {
        // Clears the shown images and restores the hints, asks the view model to delete both with
        // the current id, then prompts for a new signature.
        clearSignatureImages()
        viewModel.deleteSignatureAndInitials(signatureId)
        onEditSignature()
    }

    private fun onSignatureDrawClick(dialog: AlertDialog, v: View) {
        // Cleared before the drawing dialog opens, so after recreation the drawing dialog comes
        // back through signDialogShown rather than this choice.
        signatureDrawOpen = false
        showSignatureDrawDialog(SignType.SIGNATURE)
        dialog.dismiss()
    }

    private fun onDeletePhotoConfirmed(dialog: AlertDialog, view: View) {
        removeProfilePhoto()
        dialog.dismiss()
    }

    private fun onSignatureCancel(dialog: AlertDialog, v: View) {
        signatureDrawOpen = false
        dialog.dismiss()
    }

    /**
     * signDialogShown stays true until onResult or onDismiss clears it.
     */
    private fun showSignatureDrawDialog(type: SignType) {
        // signDialogShown is set in the same step, so onViewCreated can restore the drawing dialog
        // and onResult can route its bitmap.
        signatureUpdated = type == SignType.SIGNATURE
        initialsUpdated = type == SignType.INITIALS
        signDialogShown = true

        val bundle = createSignatureBundle(
            type, signatureId, true
        )
        val fragment = SignatureDialogFragment.newInstance(bundle)
        fragment.setSignatureCallback(this)
        val orientation = requireActivity().resources.configuration.orientation
        viewModel.setSignatureDialogOrientation(orientation)
        fragment.show(childFragmentManager, SignatureDialogFragment.TAG)
    }

    private fun showSignatureDialog(sheet: EditSignatureBottomSheet) {
        signatureDialogOpen = true
        // Shown in the child fragment manager, so EditSignatureBottomSheet.onAttach finds this
        // fragment as its parent Listener.
        sheet.show(childFragmentManager, EditSignatureBottomSheet.TAG)
    }

    private fun onSignaturePhotoClick(alert: AlertDialog, v: View) {
        // The flag set here, not the argument passed to onPhotoOption, later routes the picked
        // image to the signature loader.
        signaturePhotoClicked = true
        signatureDrawOpen = false
        onPhotoOption(2)
        alert.dismiss()
    }

    private fun onInitialsCancel(alert: AlertDialog, v: View) {
        initialsDrawOpen = false
        alert.dismiss()
    }

    private fun onInitialsPhotoClick(alert: AlertDialog, v: View) {
        // Initials counterpart: this flag routes the picked image to code 2108.
        initialsPhotoClicked = true
        initialsDrawOpen = false
        onPhotoOption(2)
        alert.dismiss()
    }

    private fun onInitialsDrawClick(alert: AlertDialog, v: View) {
        initialsDrawOpen = false
        showSignatureDrawDialog(SignType.INITIALS)
        alert.dismiss()
    }

    private fun onConfirmDeleteInitials(dialog: AlertDialog, v: View) {
        // The flag is cleared before deleting so the confirmation is not reopened after
        // recreation.
        initialsDeleteOpen = false
        deleteSignature(SignType.INITIALS)
        dialog.dismiss()
    }

    private fun onInitialsDeleteCancel(dialog: AlertDialog, v: View) {
        initialsDeleteOpen = false
        dialog.dismiss()
    }

    private fun onConfirmDeleteSignature(dialog: AlertDialog, view: View) {
        signatureDeleteOpen = false
        deleteSignature(SignType.SIGNATURE)
        dialog.dismiss()
    }

    private fun onSignatureDeleteCancel(dialog: AlertDialog, view: View) {
        signatureDeleteOpen = false
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    private fun onSignatureDeleteCancelled(dialog: DialogInterface) {
        signatureDeleteOpen = false
    }

    private fun onSignatureDrawCancelled(dialog: DialogInterface) {
        signatureDrawOpen = false
    }

    private fun onInitialsDrawCancelled(dialog: DialogInterface) {
        initialsDrawOpen = false
    }

    private fun onInitialsDeleteCancelled(dialog: DialogInterface) {
        initialsDeleteOpen = false
    }

    private fun setProfileImage(image: Bitmap?) {
        // A null bitmap shows the fallback avatar.
        if (image == null) {
            binding.profileImage
                .setImageResource(R.drawable.ic_fallback_avatar)
        } else {
            binding.profileImage.setImageBitmap(image)
        }
    }

    /**
     * Looks up the picked contact by its Uri's last path segment as _id and reads the display name
     * and photo id. When a photo id exists, a second query on the Data table reads the blob column
     * for that row and decodes it as a bitmap. Missing rows leave the fields null. The suppression
     * covers lint's warning that getColumnIndex may return -1.
     */
    @SuppressLint("Range")
    private fun readContactName(
        intent: Intent, contact: ContactData,
    ): ContactData {
        val uri = intent.data
        if (uri != null) {
            val lastPathSegment = uri.lastPathSegment
            val contactCursor = requireActivity().contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI, arrayOf(
                    "display_name", "photo_id"
                ), "_id=?", arrayOf(lastPathSegment), null
            )
            if (contactCursor != null) {
                if (contactCursor.moveToFirst()) {
                    contact.fullName = contactCursor.getString(contactCursor.getColumnIndex("display_name"))
                    val photoId = contactCursor.getString(contactCursor.getColumnIndex("photo_id"))
                    if (photoId != null) {
                        val photoCursor =
                            requireActivity().contentResolver.query(
                                ContactsContract.Data.CONTENT_URI, arrayOf(
                                    "data15"
                                ), "_id=?", arrayOf(photoId), null
                            )
                        if (photoCursor != null) {
                            if (photoCursor.moveToFirst()) {
                                val blob = photoCursor.getBlob(
                                    photoCursor.getColumnIndex("data15")
                                )
                                contact.photo = BitmapFactory.decodeByteArray(
                                    blob, 0, blob.size
                                )
                            }
                            photoCursor.close()
                        }
                    }
                }
                contactCursor.close()
            }
        }
        return contact
    }

    /**
     * Queries Data rows of the organization mimetype for the contact. Each row overwrites company
     * (data1) and title (data4), so with several rows the last one wins.
     */
    @SuppressLint("Range")
    private fun readContactOrganization(
        intent: Intent, contact: ContactData,
    ): ContactData {
        val uri = intent.data
        if (uri != null) {
            val lastPathSegment = uri.lastPathSegment
            requireActivity().contentResolver.query(
                ContactsContract.Data.CONTENT_URI, null, "contact_id = ? AND mimetype = ?", arrayOf(
                    lastPathSegment, "vnd.android.cursor.item/organization"
                ), null
            )?.apply {
                if (moveToFirst()) {
                    while (!isAfterLast) {
                        contact.company = getString(getColumnIndex("data1"))
                        contact.title = getString(getColumnIndex("data4"))
                        moveToNext()
                    }
                }
            }?.close()
        }
        return contact
    }

    /**
     * Uses the same pattern on structured postal rows: the last row sets city (data7), postal code
     * (data9) and street (data4). street2 is not read from the contact.
     */
    @SuppressLint("Range")
    private fun readPostalAddress(
        intent: Intent, contact: ContactData,
    ): ContactData {
        val uri = intent.data
        if (uri != null) {
            val lastPathSegment = uri.lastPathSegment
            requireActivity().contentResolver.query(
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, "contact_id=?", arrayOf(
                    lastPathSegment
                ), null
            )?.apply {
                if (moveToFirst()) {
                    while (!isAfterLast) {
                        contact.city = getString(getColumnIndex("data7"))
                        contact.postalCode = getString(getColumnIndex("data9"))
                        contact.street1 = getString(getColumnIndex("data4"))
                        moveToNext()
                    }
                }
            }?.close()
        }
        return contact
    }

    /**
     * Collects every phone number into allPhones in cursor order and uses the first as the
     * contact's phone. With no rows, the list stays empty and phone stays null.
     */
    private fun readContactPhone(
        intent: Intent, contact: ContactData, allPhones: ArrayList<String>,
    ): ContactData {
        val uri = intent.data
        if (uri != null) {
            val lastPathSegment = uri.lastPathSegment
            requireActivity().contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                "contact_id=?",
                arrayOf(lastPathSegment),
                null
            )?.apply {
                val columnIndex = getColumnIndex("data1")
                if (moveToFirst()) {
                    while (!isAfterLast) {
                        allPhones.add(getString(columnIndex))
                        moveToNext()
                    }
                    contact.phone = allPhones[0]
                }
            }?.close()
        }
        return contact
    }

    /**
     * The shown country is the profile's address country converted to its display name. When that
     * is missing or empty, the country LiveData value is used, or "". The adapter is built with
     * that country marked, and the spinner moves to its position.
     */
    private fun populateCountrySpinner(profile: ProfileModel) {
        val countryNames = CountryNames.buildCountryList()
        val addressCountry = profile.address?.country
        country = addressCountry
        if (addressCountry != null && addressCountry.isNotEmpty()) {
            this.country = CountryNames.toDisplayCountry(addressCountry)
        } else if (this.country == null || this.country!!.isEmpty()) {
            this.country = viewModel.getCountryLiveData().value ?: ""
        }

        val context = requireContext()
        countryAdapter = CountryAdapter(
            context,
            countryNames.getSortedCountries("true"),
            this.country?.let {
                Country(
                    CountryNames.resolveCountryName(it, false), this.country
                )
            }
        )
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        countrySpinner.adapter = countryAdapter
        this.country?.let {
            val countryDisplayName = CountryNames.resolveCountryName(it, false)
            // getPosition gives -1 when no item equals this Country. That case, and any index past
            // the spinner's count, selects position 0.
            var position = countryAdapter.getPosition(Country(countryDisplayName, null))
            if (position >= 0) {
                if (position >= countrySpinner.count) {
                    position = 0
                }
            } else {
                position = 0
            }
            countrySpinner.setSelection(position, false, false)
        }
    }

    private fun populateStateSpinner() {
        val states = resources.getStringArray(R.array.Identity_states_array).toMutableList()
        // The empty entry at index 0 stands for no state; the profile's stateOrProvince is passed
        // so the adapter can mark the current value.
        states.add(0, "")
        val context = requireContext()
        stateAdapter = StringSpinnerAdapter(
            context, states, viewModel.getProfileLiveData().value?.address?.stateOrProvince
        )
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        stateSpinner.adapter = stateAdapter
    }

    /**
     * Populates the spinners before the binding receives the profile. The name label joins first,
     * non-blank middle and last names. Example: "Ann", " ", "Roe" gives "Ann Roe", and a null
     * first name with last name "Roe" gives " Roe".
     */
    private fun bindProfile(profile: ProfileModel) {
        populateCountrySpinner(profile)
        populateStateSpinner()
        binding.setProfile(profile)
        binding.setHandler(this)

        var userName = profile.userDetails?.firstName ?: ""
        profile.userDetails?.let {
            it.middleName?.let { middleName ->
                if (middleName.trim().isNotEmpty()) {
                    userName += " $middleName"
                }
            }
        }
        profile.userDetails?.let {
            it.lastName?.let { lastName ->
                userName += " $lastName"
            }
        }
        binding.nameText.text = userName
    }

    private fun setSignatureImage(image: Bitmap?) {
        // A bitmap is trimmed of transparent borders and replaces the hint text; null restores the
        // hint. The content description stays the same either way.
        val signature: Bitmap?
        if (image != null) {
            signature = BitmapUtils2.trimTransparentBorders(image)
            binding.signatureHint.hint = ""
        } else {
            binding.signatureHint.hint = getString(R.string.Signing_Signature)
            signature = null
        }

        binding.signatureImage.setImageBitmap(signature)
        binding.signatureHint.contentDescription = getString(R.string.Signing_Signature)
    }

    private fun setInitialsImage(image: Bitmap?) {
        // Same handling as setSignatureImage, for initials.
        val initials: Bitmap?
        if (image != null) {
            initials = BitmapUtils2.trimTransparentBorders(image)
            binding.initialsHint.hint = ""
        } else {
            binding.initialsHint.hint = getString(R.string.Identity_initials)
            initials = null
        }

        binding.initialsImage.setImageBitmap(initials)
        binding.initialsHint.contentDescription = getString(R.string.Identity_initials)
    }

    private fun clearSignatureImages() {
        // Clears both images and restores both hints without touching the view model's bitmaps.
        binding.signatureImage.setImageBitmap(null)
        binding.signatureHint.hint = getString(R.string.Signing_Signature)
        binding.initialsImage.setImageBitmap(null)
        binding.initialsHint.hint = getString(R.string.Identity_initials)
    }

    private fun postSignatureImage(handler: Handler, intent: Intent?) {
        // Posting runs the load after onActivityResult returns, on the Handler's looper.
        handler.post {
            loadSignatureImage(intent)
        }

    }

    private fun postInitialsImage(handler: Handler, intent: Intent?) {
        handler.post {
            loadInitialsImage(intent)
        }

    }

    private fun onInitialsImageClicked(view: View) {
        // With no initials yet, this opens the draw-or-photo dialog; otherwise it opens the
        // initials edit dialog.
        if (viewModel.getInitialsLiveData().value == null) {
            onEditInitials()
        } else {
            showInitialsDialog(InitialsEditDialog.newInstance())
        }
    }

    private fun onProfilePhotoClicked(view: View) {
        showPhotoDialog()
    }

    private fun showPhotoDialog() {

        // Counts as having a photo when the LiveData holds a bitmap and it is not marked deleted,
        // or a new one was picked. Example: bitmap present, deleted = true, changed = false gives
        // false, which selects the choose title.
        val hasProfileImage: Boolean = viewModel.getProfileImageLiveData().value != null && (!viewModel.isImageDeleted() ||
                viewModel.isImageChanged())

        // If a profile image exists offer to edit it, else offer to choose one
        val titleText = if (hasProfileImage) R.string.Edit_profile_photo else R.string.Choose_profile_photo
        showPhotoOptions(ProfilePhotoDialog.newInstance(hasProfileImage, titleText))

    }

    private fun showPhotoOptions(dialog: ProfilePhotoDialog) {
        dialog.show(childFragmentManager, ProfilePhotoDialog.TAG)
    }

    private fun showInitialsDialog(dialog: InitialsEditDialog) {
        initialsDialogOpen = true
        dialog.show(childFragmentManager, InitialsEditDialog.TAG)
    }

    private fun saveProfileChanges() {
        // Display options and profile fields are sent from an observer on the profile LiveData.
        // Then the photo is handled: changed and not deleted uploads the drawable shown in
        // profileImage; deleted, even after a change, clears the host photo and deletes it on the
        // server; neither returns early.
        viewModel.getProfileLiveData().observe(viewLifecycleOwner) { profile: ProfileModel? ->
            saveDisplayOptions(profile)
        }
        if (!viewModel.isImageDeleted() && viewModel.isImageChanged()) {
            val drawable = binding.profileImage.drawable
            editProfileInterface.setPhotoBitmap(drawable.toBitmap())
            viewModel.setProfileImage(drawable.toBitmap())
            viewModel.putProfileImageData(drawable)
        } else {
            if (!viewModel.isImageChanged() && !viewModel.isImageDeleted()) {
                return
            }
            editProfileInterface.setPhotoBitmap(null)
            viewModel.setProfileImage(null)
            viewModel.deleteProfileImage()
        }
    }

    /**
     * Passes the address country through CountryNames.resolveCountryName(…, false) before sending.
     * Then it stores the four checkbox states as "true"/"false" strings and puts the profile. A
     * null profile sends nothing.
     */
    private fun saveDisplayOptions(profile: ProfileModel?) {
        profile?.address?.let { address ->
            address.country = address.country?.let { CountryNames.resolveCountryName(it, false) }
        }
        if (profile != null) {
            profile.displayOrganizationInfo = binding.organizationCheck.isChecked.toString()
            profile.displayPersonalInfo = binding.personalCheck.isChecked.toString()
            profile.displayUsageHistory = binding.usageCheck.isChecked.toString()
            profile.displayProfile = binding.profileCheck.isChecked.toString()
            viewModel.putProfileData(profile)
        }
    }

    private fun bindDisplayOptions(profile: ProfileModel) {
        // A null value, or one that isTrueString rejects, leaves the box unchecked.
        binding.profileCheck.isChecked = profile.displayProfile?.isTrueString() == true
        binding.organizationCheck.isChecked = profile.displayOrganizationInfo?.isTrueString() == true
        binding.personalCheck.isChecked = profile.displayPersonalInfo?.isTrueString() == true
        binding.usageCheck.isChecked = profile.displayUsageHistory?.isTrueString() == true
    }

    /**
     * The picked file's Uri arrives as the result intent's action string. The bitmap is shown,
     * uploaded with putSigOrInitials using the current signatureId, and stored as the signature
     * bitmap. A sign-id observer updates signatureId from later emissions. A null intent or a
     * missing file only clears signaturePhotoClicked.
     */
    private fun loadSignatureImage(intent: Intent?) {
        signaturePhotoClicked = false
        val picturePath: String? = intent?.action
        picturePath?.let { path ->
            try {
                Uri.parse(path)?.let { uri ->
                    requireActivity().contentResolver.openFileDescriptor(
                        uri, "r"
                    )?.use { pfd ->
                        val bmp =
                            BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor)
                        binding.signatureImage.setImageBitmap(bmp)
                        viewModel.getSignIdLiveData()
                            .observe(viewLifecycleOwner) { editIdentityId: String? ->
                                this.updateSignatureId(
                                    editIdentityId
                                )
                            }
                        viewModel.putSigOrInitials(signatureId, SignType.SIGNATURE, bmp)
                        viewModel.setSignatureBitmap(bmp)
                        binding.signatureHint.hint = ""
                    }
                }
            } catch (e: FileNotFoundException) {
            }
        }
    }

    /**
     * Initials counterpart of loadSignatureImage, uploading with SignType.INITIALS.
     */
    private fun loadInitialsImage(intent: Intent?) {
        initialsPhotoClicked = false
        val picturePath: String? = intent?.action
        picturePath?.let { path ->
            try {
                Uri.parse(path)?.let { uri ->
                    requireActivity().contentResolver.openFileDescriptor(
                        uri, "r"
                    )?.use { pfd ->
                        val bmp =
                            BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor)
                        binding.initialsImage.setImageBitmap(bmp)
                        viewModel.getSignIdLiveData()
                            .observe(viewLifecycleOwner) { editIdentityId: String? ->
                                this.updateSignatureId(
                                    editIdentityId
                                )
                            }
                        viewModel.putSigOrInitials(signatureId, SignType.INITIALS, bmp)
                        binding.initialsHint.hint = ""
                        viewModel.setInitialsBitmap(bmp)
                    }
                }
            } catch (e: FileNotFoundException) {
            }
        }
    }

    /**
     * Picks the request code from the photo-clicked flags: signature 2107, else initials 2108,
     * else profile 2104. A gallery pick needs a destination, so when the chooser gives no output a
     * temp JPEG is created and exposed through FileProvider. The host's createPhotoIntent then
     * goes from the first picked Uri to that destination. A camera image uses its output Uri as
     * both source and destination; with no output, nothing starts.
     */
    private fun onImagePicked(
        chooseImage: ChooserImage, data: List<Uri>?,
        output: Uri?
    ) {
        val requestCode = if (signaturePhotoClicked) {
            2107
        } else if (initialsPhotoClicked) {
            2108
        } else {
            2104
        }
        if (chooseImage is ChooserImage.GalleryImage) {
            picUri = output
            if (output == null) {
                // With no directory argument, createTempFile uses the default temporary-file
                // directory.
                val tempFile = File.createTempFile("DSI", ".jpg")
                picUri = FileProvider.getUriForFile(
                    requireContext(), "com.dalvoza.ink.fileprovider", tempFile
                )
            }
            val currentUri = picUri
            // A null or empty list of picked Uris starts nothing, and picUri stays set to the new
            // destination.
            if (data != null && currentUri != null && data.isNotEmpty()) {
                val intent = editProfileInterface.createPhotoIntent(
                    requestCode, requireActivity(), data[0], currentUri
                )
                intent?.let {
                    startActivityForResult(it, requestCode)
                }
            }
        } else if (output != null) {
            picUri = output
            val intent = editProfileInterface.createPhotoIntent(
                requestCode, requireActivity(), output, output
            )
            intent?.let {
                startActivityForResult(it, requestCode)
            }
        }
    }

    private fun onSignatureIdChanged(editIdentityId: String?) {
        // A non-empty id is taken as is; otherwise signatureId is built from the profile's names.
        if (editIdentityId != null && editIdentityId.isNotEmpty()) {
            signatureId = editIdentityId
        } else {
            viewModel.getProfileLiveData().observe(viewLifecycleOwner) { profile: ProfileModel ->
                fillSignatureNameFromProfile(profile)
            }
        }
    }

    private fun updateSignatureId(editIdentityId: String?) {
        editIdentityId?.let {
            signatureId = it
        }
    }

    private fun fillSignatureNameFromProfile(profile: ProfileModel) {
        profile.userDetails?.let {
            // Example: first "Ann", middle null or empty, last "Roe" gives "Ann Roe"; middle "Lee"
            // gives "Ann Lee Roe".
            signatureId = if (it.middleName.isNullOrEmpty()) {
                "${it.firstName} ${it.lastName}"
            } else {
                "${it.firstName} ${it.middleName} ${it.lastName}"
            }
        }
    }

    private fun hideKeyboard() {
        // Acts only when nameText is attached to a window; the cast requires the fragment to still
        // have its activity.
        if (binding.nameText.windowToken != null) {
            with(UiUtils) {
                (activity as Activity).hideSoftInput(binding.nameText.windowToken)
            }
        }
    }

    /**
     * Reads the picked contact's organization, name, address and phone, in that order, into one
     * ContactData, then shows a preview dialog. Confirm copies the data into the form and profile;
     * cancel or an outside tap drops it.
     */
    private fun importContact(intent: Intent) {
        auxIntent = intent
        hideKeyboard()
        var contactAux = ContactData()
        val individualPhoneNumbers = ArrayList<String>()
        contactAux = readContactOrganization(intent, contactAux)
        contactAux = readContactName(intent, contactAux)
        contactAux = readPostalAddress(intent, contactAux)
        contactAux = readContactPhone(intent, contactAux, individualPhoneNumbers)

        val view = LayoutInflater.from(activity)
            .inflate(R.layout.import_contact_profile, null, false)

        val photoField = view.findViewById<ImageView>(R.id.identityNoImage)
        val nameField = view.findViewById<TextView>(R.id.firstLast)
        val street1Field = view.findViewById<TextView>(R.id.street1)
        val cityField = view.findViewById<TextView>(R.id.city)
        val postalCodeField = view.findViewById<TextView>(R.id.postcode)
        val phoneField = view.findViewById<TextView>(R.id.phone)

        view.findViewById<TextView>(R.id.company).text = contactAux.company
        nameField.text = contactAux.fullName
        street1Field.text = contactAux.street1
        cityField.text = contactAux.city
        postalCodeField.text = contactAux.postalCode
        phoneField.text = contactAux.phone

        if (contactAux.photo == null) {
            photoField.setImageResource(R.drawable.ic_avatar_big)
        } else {
            photoField.setImageBitmap(contactAux.photo)
        }

        val confirmLink = view.findViewById<View>(R.id.importLink)
        val cancelLink = view.findViewById<View>(R.id.cancelLink)

        val dialogBuilder =
            AlertDialog.Builder(requireActivity(), R.style.Widget_DocuSign_Dialog_Alert)
        dialogBuilder.setView(view)
        val alertDialog = dialogBuilder.create()
        confirmLink.setOnClickListener { v -> onConfirmImport(alertDialog, contactAux, v) }
        cancelLink.setOnClickListener { onCancelImport(alertDialog, it) }
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }

    /**
     * Writes the chosen entry into the state field and marks it in the adapter. Index 0 is the
     * empty entry from populateStateSpinner, so choosing it clears the field.
     */
    inner class StateSelectionListener : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

            val selectedItem = parent.getItemAtPosition(position).toString()
            binding.stateInput.setText(selectedItem)
            stateAdapter.setSelected(position)

        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Runs on every country selection, including the first one after the adapter is set. It clears
     * the state when the field no longer matches the held country, and switches the state field
     * between spinner-only input for the United States and free text otherwise.
     */
    inner class CountrySelectionListener : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

            val selectedItem = parent.getItemAtPosition(position)?.toString().orEmpty()

            if (!countryReady) {
                countryReady = true
            } else {
                binding.countryInput.setText(selectedItem)
            }

            // Clear state when country changes
            if (!country.isNullOrEmpty()) {
                // The comparison ignores case. Example: held country "Canada", selecting "Mexico"
                // clears the state, while a field reading "canada" keeps it.
                if (!binding.countryInput.text.toString().equals(country, ignoreCase = true)) {
                    binding.stateInput.setText("") // Reset State Value
                }
            }

            if (binding.countryInput.text.toString().equals(
                    getString(R.string.Identity_united_states),
                    ignoreCase = true
                )
            ) {
                binding.stateInput.isFocusableInTouchMode = false
                binding.stateInput.inputType = InputType.TYPE_NULL // State is picked from the spinner
                binding.stateLayout.hint = getString(R.string.Identity_state_hint)

            } else {
                binding.stateInput.isFocusableInTouchMode = true
                binding.stateInput.inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                binding.stateLayout.hint = getString(R.string.EditIdentity_Region_Province)
            }
            countryAdapter.setSelected(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    private fun onConfirmImport(dialog: AlertDialog, contact: ContactData, view: View) {
        // Copies the contact into the form; the name label changes only when name changes are
        // allowed.
        importInProgress = false
        dialog.dismiss()
        hideKeyboard()
        contact.applyToProfile()
        viewModel.trackEvent("confirm_import")
    }

    private fun onCancelImport(dialog: AlertDialog, view: View) {
        importInProgress = false
        dialog.dismiss()
        hideKeyboard()
        viewModel.trackEvent("cancel_import")
    }

    /**
     * Holds the values filled by the read… methods. It is inner so applyToProfile can reach the
     * binding, context and view model.
     */
    private inner class ContactData {
        var fullName: String? = null
        var phone: String? = null
        var city: String? = null
        var postalCode: String? = null
        var street1: String? = null
        var street2: String? = null
        var company: String? = null
        var title: String? = null
        var photo: Bitmap? = null

        /**
         * Fills title, address lines, company and phone in the form and clears city, state and
         * postal code; copyToProfile applies the same values to the profile object. A contact
         * without a photo marks the profile photo deleted; one with a photo marks it changed, so
         * saving uploads it.
         */
        fun applyToProfile() {
            val binding = binding
            val context = context
            if (context != null && SharedPrefsFactory.generalSettingsStore(context).getAllowAccountMemberNameChange()) {
                binding.nameText.text = fullName
            }
            binding.titleInput.setText(title)
            binding.address1Input.setText(street1)
            binding.address2Input.setText(street2)
            binding.companyInput.setText(company)
            binding.phoneInput.setText(phone)
            binding.cityInput.setText("")
            binding.stateInput.setText("")
            binding.postalCodeInput.setText("")
            viewModel.getProfileLiveData().observe(viewLifecycleOwner) { profile: ProfileModel? ->
                copyToProfile(profile)
            }
            if (photo == null) {
                viewModel.setProfileImage(null)
                binding.profileImage.setImageResource(R.drawable.ic_fallback_avatar)
                viewModel.setImageDeleted(true)
            } else {
                viewModel.setProfileImage(photo)
                binding.profileImage.setImageBitmap(photo)
                viewModel.setImageChanged(true)
            }
        }

        /**
         * Splits the full name on single spaces. The first token becomes the first name and the
         * second the last name; later tokens are dropped. Example: "Ann Lee Roe" gives first "Ann"
         * and last "Lee", while "Ann" gives an empty last name. Names change only when the
         * settings allow it.
         */
        private fun copyToProfile(profile: ProfileModel?) {
            if (profile != null) {
                val name = fullName ?: ""
                if (name.split(" ").isNotEmpty()) {
                    val context = context
                    if (context != null && SharedPrefsFactory.generalSettingsStore(context).getAllowAccountMemberNameChange()) {
                        profile.userDetails?.firstName = name.split(" ")[0]
                        if (name.split(" ").size > 1) {
                            profile.userDetails?.lastName = name.split(" ")[1]
                        } else {
                            profile.userDetails?.lastName = ""
                        }
                    }
                }
                profile.address?.address1 = street1 ?: ""
                profile.address?.address2 = street2 ?: ""
                profile.address?.phone = phone ?: ""
                profile.address?.city = ""
                profile.address?.stateOrProvince = ""
                profile.address?.postalCode = ""
                profile.title = title ?: ""
                profile.companyName = company ?: ""
            }
        }
    }

    companion object {
        /**
         * Simple class name, also used as the prefix of the saved picUri key.
         */
        val TAG: String = EditIdentityFragment::class.java.simpleName

        fun newInstance(): EditIdentityFragment {
            val fragment = EditIdentityFragment()
            // Empty arguments bundle; the fragment takes no parameters.
            fragment.arguments = Bundle()
            return fragment
        }
    }


    /**
     * Observer whose equality follows the wrapped function, so two wrappers around the same lambda
     * instance compare equal, for example when passed to removeObserver.
     */
    class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

        override fun equals(other: Any?): Boolean = other is FunctionObserver<*> && function == other.function

        override fun hashCode(): Int = function.hashCode()

        override fun onChanged(value: T) = function(value)
    }

    /**
     * Enables view only when the typed text and the other field are both non-empty and the typed
     * text differs from original; it also stores the text as the fragment's firstName. A null
     * sequence changes nothing.
     */
    class SubmitEnablingTextWatcher(
        private val view: TextView,
        private val text: TextInputEditText,
        private val original: String?,
        private val fragment: EditIdentityFragment
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) = Unit

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            sequence?.let {
                view.isEnabled = (sequence.isNotEmpty() &&
                                  text.text.toString().isNotEmpty() &&
                                  sequence.toString() != original)
                fragment.firstName = sequence.toString()
            }
        }
    }

    /**
     * Enables view whenever the text differs from initial, with null treated as empty, and stores
     * the trimmed text as middleName. Example: initial null and typed "" leaves it disabled.
     */
    class ChangeDetectingTextWatcher(
        private val initial: String?,
        private val view: TextView,
        private val fragment: EditIdentityFragment
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) = Unit

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            sequence?.let {
                view.isEnabled = sequence.toString() != initial.orEmpty()
                fragment.middleName = sequence.toString().trim()
            }
        }
    }

    /**
     * Applies the same rule as SubmitEnablingTextWatcher to the last-name field and stores the
     * text as lastName.
     */
    class ChangeDetectingEditTextWatcher(
        private val view: TextView,
        private val text: EditText,
        private val original: String?,
        private val fragment: EditIdentityFragment
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) = Unit

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            sequence?.let {
                view.isEnabled = (sequence.isNotEmpty() && text.text.toString().isNotEmpty() && sequence.toString() != original)
                fragment.lastName = sequence.toString()
            }
        }
    }

    /**
     * Returns the same fragment on every call.
     */
    class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {

        override fun invoke(): Fragment = fragment
    }

    /**
     * The cast throws ClassCastException when the provider returns anything other than a
     * ViewModelStoreOwner.
     */
    class ViewModelStoreOwnerProvider(
        private val provider: Function0<Any?>
    ) : Function0<ViewModelStoreOwner> {

        override fun invoke(): ViewModelStoreOwner = provider() as ViewModelStoreOwner
    }

    /**
     * Reads the store from the lazily resolved owner on each call.
     */
    class ViewModelStoreProvider(
        private val owner: Lazy<ViewModelStoreOwner>
    ) : Function0<ViewModelStore> {

        override fun invoke(): ViewModelStore = owner.value.viewModelStore
    }

    /**
     * Uses the producer's extras when it is set and returns non-null. Otherwise it uses the
     * owner's default extras when the owner provides a default factory, and finally
     * CreationExtras.Empty.
     */
    class CreationExtrasProvider(
        private val extrasProducer: (() -> CreationExtras?)?,
        private val owner: Lazy<ViewModelStoreOwner>
    ) : Function0<CreationExtras> {

        override fun invoke(): CreationExtras {
            return extrasProducer?.invoke() ?: owner.value
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }

    /**
     * Uses the owner's default factory when the owner has one, otherwise the fragment's.
     */
    class ViewModelFactoryProvider(
        private val fragment: Fragment,
        private val owner: Lazy<ViewModelStoreOwner>
    ) : Function0<ViewModelProvider.Factory> {

        override fun invoke(): ViewModelProvider.Factory {
            return owner.value
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
    }
}
