/*
 * Shows the signed-in user's profile by observing LiveData on a fragment-scoped view model and
 * writing each value into an inflated data-binding layout. onCreateView inflates the binding and
 * then registers observers for loading, profile data, avatar and signature. Each profile emission
 * both sets the layout's binding variable and runs onProfileLoaded, which passes the nested
 * address, usage and user-details models to small bind helpers. Sections appear or hide according
 * to string-valued display flags tested with isTrueString, where a null flag counts as false. The
 * options menu callback styles the host activity's toolbar and action bar.
 */
package app.profile.hilt

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import app.input.CountryNames
import app.profile.binding.ProfileFragmentBinding
import app.resources9.DimenIds
import app.resources9.DrawableIds
import app.resources9.MenuIds
import app.resources9.StringResources
import app.resources9.ViewIds
import app.ui3.UiUtils
import app.util4.isTrueString
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.network.util.DateDeserializer
import com.dalvoza.profile.domain.models.AddressModel
import com.dalvoza.profile.domain.models.ProfileModel
import com.dalvoza.profile.domain.models.UsageHistoryModel
import com.dalvoza.profile.domain.models.UserDetailsModel
import config.ViewProfileViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ManageIdentityFragment : ViewProfileFragmentBase() {
    /**
     * The delegate creates the view model lazily on first access, which happens in onCreateView,
     * and scopes it to this fragment.
     */
    private val viewModel by viewModels<ViewProfileViewModel>()
    /**
     * This is assigned in onCreateView before any observer is registered, and every helper below
     * reads it; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ProfileFragmentBinding

    /**
     * The progress bar and scroll view are always given opposite visibilities, so exactly one of
     * them is visible.
     */
    private fun toggleLoadingState(isLoading: Boolean) {
        if (isLoading) {
            binding.progressBar.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.VISIBLE
            binding.scrollView.visibility = View.GONE
        }
    }

    /**
     * Sets the layout's data-binding variable.
     */
    private fun bindProfile(profileModel: ProfileModel) {
        binding.setProfile(profileModel)
    }

    /**
     * A null bitmap falls back to the large default avatar drawable, so the image view is never
     * left empty.
     */
    private fun setAvatar(bitmap: Bitmap?) {
        if (bitmap == null) {
            binding.identityImage.identityNoImage.setImageResource(DrawableIds.ic_avatar_big)
        } else {
            binding.identityImage.identityNoImage.setImageBitmap(bitmap)
        }
    }


    /**
     * A null signature hides the view instead of showing a placeholder; a later non-null bitmap
     * makes it visible again.
     */
    private fun setSignature(signature: Bitmap?) {
        if (signature == null) {
            binding.identityBinding.signature.visibility = View.GONE
        } else {
            binding.identityBinding.signature.setImageBitmap(signature)
            binding.identityBinding.signature.visibility = View.VISIBLE
        }
    }

    /**
     * Each nested model is bound only when it is non-null. When it is null, its views keep
     * whatever state they already had.
     */
    private fun onProfileLoaded(profileModel: ProfileModel) {
        with (profileModel) {
            this.userDetails?.let {
                bindEmail(it)
            }

            this.usageHistory?.let {
                binding.contentBinding.sentView.text = it.sentCount
                bindUsage((profileModel.displayUsageHistory?.isTrueString() == true), it)
            }

            this.address?.let {
                // One flag controls both phone and address, so the two are always shown or hidden
                // together.
                val showAddress = (profileModel.displayPersonalInfo?.isTrueString() == true)
                bindPhone(showAddress, it)
                bindAddress(showAddress, it)
            }

            // This call runs even when the nested models are null, because it reads only top-level
            // fields.
            bindCompany((profileModel.displayOrganizationInfo?.isTrueString() == true), profileModel)

            bindOptions(profileModel)
        }
    }

    private fun bindAddress(show: Boolean, address: AddressModel) {
        if (show) {
            // This local shadows the field, which is why the lines below write
            // this.binding.settingsBinding. Both names point to the same settings binding.
            val binding = binding.settingsBinding

            // Both lines are made visible first and empty ones are hidden afterwards, so a line
            // hidden by an earlier bind reappears once it has data.
            binding.addressContainer.visibility = View.VISIBLE
            binding.addressLine1.text = address.address1
            binding.addressLine1.visibility = View.VISIBLE
            binding.addressLine2.text = address.address2
            binding.addressLine2.visibility = View.VISIBLE

            if (address.address1.isNullOrEmpty()) {
                this.binding.settingsBinding.addressLine1.visibility = View.GONE
            }

            if (address.address2.isNullOrEmpty()) {
                this.binding.settingsBinding.addressLine2.visibility = View.GONE
            }

            // For example, city "Austin", state "TX" and postal code "78701" give "Austin, TX
            // 78701". City "Lyon" with only postal code "69001" gives "Lyon, 69001".
            val stringBuilder = StringBuffer()
            if (!address.city.isNullOrEmpty()) {
                stringBuilder.append("${address.city}, ")
            }

            if (!address.stateOrProvince.isNullOrEmpty()) {
                stringBuilder.append("${address.stateOrProvince} ")
            }

            if (!address.postalCode.isNullOrEmpty()) {
                stringBuilder.append(address.postalCode)
            }

            this.binding.settingsBinding.cityStateZip.text = stringBuilder.toString()
            // The combined line is hidden only when all three parts are null or empty.
            if (address.city.isNullOrEmpty() && address.stateOrProvince.isNullOrEmpty() && address.postalCode.isNullOrEmpty()) {
                this.binding.settingsBinding.cityStateZip.visibility = View.GONE
            }

            if (address.country.isNullOrEmpty()) {
                this.binding.settingsBinding.country.visibility = View.GONE
            } else {
                // The country text is written only while the fragment has a context and the
                // display-name lookup returns non-null. The name is then passed through
                // toLocalCountryName before it is shown.
                context?.let { context ->
                    CountryNames.getCountryDisplayName(context, address.country)?.let {
                        var countryName = it
                        if (!address.country.isNullOrEmpty()) {
                            address.country.let { countryCode ->
                                countryName = CountryNames.toLocalCountryName(countryName)
                            }
                        }
                        this.binding.settingsBinding.country.text = countryName
                    }
                }
            }
        } else {
            binding.settingsBinding.addressContainer.visibility = View.GONE
        }
    }

    /**
     * The company container needs both the organization flag and a non-empty name. The title
     * view's visibility uses the same flag, but its text is not set here.
     */
    private fun bindCompany(show: Boolean, profileModel: ProfileModel) {
        val title = profileModel.companyName
        if (show && !title.isNullOrEmpty()) {
            binding.settingsBinding.companyName.text = profileModel.companyName
            binding.settingsBinding.companyContainer.visibility = View.VISIBLE
        } else {
            binding.settingsBinding.companyContainer.visibility = View.GONE
        }

        val companyTitle = profileModel.title
        if (show && !companyTitle.isNullOrEmpty()) {
            binding.identityBinding.title.visibility = View.VISIBLE
        } else {
            binding.identityBinding.title.visibility = View.GONE
        }
    }

    private fun bindEmail(userDetailsModel: UserDetailsModel) {
        // Email has no display flag. Its container is shown whenever the address is non-empty.
        binding.settingsBinding.email.text = userDetailsModel.email

        if (!userDetailsModel.email.isNullOrEmpty()) {
            binding.settingsBinding.emailContainer.visibility = View.VISIBLE
        } else {
            binding.settingsBinding.emailContainer.visibility = View.GONE
        }
    }

    private fun bindPhone(show: Boolean, addressModel: AddressModel) {
        // The phone text is written even when the container ends up hidden.
        this.binding.settingsBinding.phone.text = addressModel.phone
        if (show && !addressModel.phone.isNullOrEmpty()) {
            binding.settingsBinding.phoneContainer.visibility = View.VISIBLE
        } else {
            binding.settingsBinding.phoneContainer.visibility = View.GONE
        }
    }

    /**
     * Maps a boolean to the localized On or Off string for a privacy option label.
     */
    private fun setOptionText(view: TextView, enabled: Boolean) {
        view.text = if (enabled) {
            getString(StringResources.Common_On)
        } else {
            getString(StringResources.Common_Off)
        }
    }

    /**
     * The four labels mirror the four display flags, using the same null-as-false test, so a
     * missing flag reads Off.
     */
    private fun bindOptions(profileModel: ProfileModel) {
        setOptionText(this.binding.privacySettings.showAddressOptionLabel,
            (profileModel.displayPersonalInfo?.isTrueString() == true)
        )
        setOptionText(this.binding.privacySettings.showCompanyTitleOptionLabel,
            (profileModel.displayOrganizationInfo?.isTrueString() == true)
        )
        setOptionText(this.binding.privacySettings.showUsageOptionLabel,
            (profileModel.displayUsageHistory?.isTrueString() == true)
        )
        setOptionText(this.binding.privacySettings.showIdentityOptionLabel,
            (profileModel.displayProfile?.isTrueString() == true)
        )

        //hide the divider under usage history since we aren't showing it
        if (!(profileModel.displayUsageHistory?.isTrueString() == true)) {
            // The divider is nullable in the binding, so this call does nothing when the inflated
            // layout has no divider view.
            binding.divider?.visibility = View.GONE
        }
    }

    /**
     * Counts are shown as the model's strings, without any formatting.
     */
    private fun bindUsage(show: Boolean, usageHistoryModel: UsageHistoryModel) {
        if (show) {
            binding.contentBinding.sentView.text = usageHistoryModel.sentCount
            binding.contentBinding.signedView.text = usageHistoryModel.signedCount
            binding.contentBinding.layout.visibility = View.VISIBLE

            val dateDeserializer = DateDeserializer()
            // A date is parsed and then reformatted. If the raw value is null or parsing returns
            // null, that date view keeps its previous text.
            usageHistoryModel.lastSentDateTime?.let { dateDeserializer.parseDate(it) }?.let {
                binding.contentBinding.lastSentView.text = dateDeserializer.formatDate(it)
            }
            usageHistoryModel.lastSignedDateTime?.let { dateDeserializer.parseDate(it) }?.let {
                binding.contentBinding.lastSignedView.text = dateDeserializer.formatDate(it)
            }
        } else {
            binding.contentBinding.layout.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(MenuIds.manage_identity, menu)

        // This is a hard cast, so the host must be an AppCompatActivity. The toolbar lookup below
        // uses a safe cast and skips the inset changes for other hosts.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.customView?.visibility = View.GONE

        val toolbar = (activity as? BaseActivity)?.findViewById<Toolbar>(ViewIds.toolbar)
        val contentInset = resources.getDimensionPixelSize(DimenIds.toolbar_content_inset)
        toolbar?.setContentInsetsAbsolute(contentInset, contentInset)
        toolbar?.setContentInsetStartWithNavigation(resources.getDimensionPixelSize(DimenIds.normal16))

        (activity as AppCompatActivity).supportActionBar?.apply {
            setHomeButtonEnabled(true)
            // The up affordance, drawn with the menu icon, is enabled only on small screens.
            val isSmall = with(UiUtils) { requireContext().isSmallScreen() }
            setDisplayHomeAsUpEnabled(isSmall)
            setHomeAsUpIndicator(DrawableIds.ic_menu_dark)
        }
        supportActionBar?.setTitle(StringResources.Identity_view_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // This uses the fragment's own inflater and does not attach to the container; the root is
        // returned at the end.
        binding = ProfileFragmentBinding.inflate(layoutInflater)

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again on the next onCreateView.
        viewModel.loading.observe(viewLifecycleOwner) {
            toggleLoadingState(it)
        }

        viewModel.profileData.observe(viewLifecycleOwner) {
            bindProfile(it)
        }

        viewModel.profileImage.observe(viewLifecycleOwner) {
            setAvatar(it)
        }

        viewModel.signatureImage.observe(viewLifecycleOwner) {
            setSignature(it)
        }

        // This is a second observer on the same LiveData. Every profile emission reaches both this
        // one and the binding-variable observer above.
        viewModel.profileData.observe(viewLifecycleOwner) {
            onProfileLoaded(it)
        }

        return binding.root
    }

    companion object {
        /**
         * The simple class name serves as the fragment tag that getTag returns.
         */
        private val TAG = ManageIdentityFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        /**
         * The fragment is created without an arguments bundle; all of its data comes from the view
         * model.
         */
        fun newInstance(): ManageIdentityFragment {
            return ManageIdentityFragment()
        }
    }
}
