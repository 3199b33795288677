/*
 * Shows the app's settings screen. It binds SettingsFragmentVM to the layout, attaches tap
 * handlers to the general, notification, offline, security, key-terms and sound sections, and
 * sends some actions up to the parent fragment through ISettings. The parent must implement
 * ISettings, because onAttach casts it. Permission results come back from BaseActivity through
 * callback interfaces: the camera result toggles sign-with-photo, and the storage result starts
 * log loading, whose LiveData result opens a feedback chooser. Local broadcast receivers are
 * registered in onResume and removed in onPause, so they only react while the screen is in the
 * foreground.
 */
package com.dalvoza.settings.ui.view.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.intents.IntentHelper
import app.analytics2.MessageStyle
import app.config3.EventHandler
import app.config3.Matcher2
import app.util.logging.DsLogger
import app.prefs2.SharedPrefsFactory
import app.resources4.StringResourceIds
import app.settings2.SettingsFragmentBinding2
import app.settings3.SettingsFragmentVM
import app.ui2.setOnTapListener
import app.ui3.DeviceCapabilities
import app.ui3.SonicBrandingPlayer
import app.ui3.WebViewHelper
import com.dalvoza.core.data.user.AccountObject
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.settings.ui.view.activity.AboutActivity
import dagger.hilt.android.AndroidEntryPoint
import ui.snackbar.DSSnackBar
import java.io.File
import java.util.Locale
import javax.inject.Inject

/**
 * Also receives results from the date-format and SVL dialogs, which are shown on
 * childFragmentManager, and from BaseActivity's camera and storage permission requests.
 */
@AndroidEntryPoint
internal class SettingsFragment : Hilt_SettingsFragment(), ChooseDateFormatDialogFragment.IChooseDateFormat,
    ChooseSvlDialogFragment.IChooseSVL, BaseActivity.IWriteStorageAccess, BaseActivity.ICameraAccess {

    @Inject lateinit var dsLogger: DsLogger
    /**
     * Used only to decide whether the sound section is shown.
     */
    @Inject lateinit var dsFeature: EventHandler
    @Inject lateinit var dsVersion: Matcher2

    private val viewModel by viewModels<SettingsFragmentVM>()
    private lateinit var binding: SettingsFragmentBinding2
    private lateinit var iSettings: ISettings
    /**
     * Request code for the ringtone picker; onActivityResult only handles results that carry this
     * value.
     */
    private val ringTonePickerCode = 100

    /**
     * Implemented by the parent fragment. setScrollState receives 1 when the settings list is
     * scrolled away from the top and 0 when it is at the top.
     */
    interface ISettings {
        fun setScrollState(state: Int)
        fun shareDocuSign()
        fun getSupportText(): String
        fun openBiometrics()
        fun openTemplates()
        fun setCameraEnabled(enabled: Boolean)
    }

    companion object {
        private val TAGNEE: String = SettingsFragment::class.java.simpleName
        fun newInstance(): SettingsFragment = SettingsFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if there is no parent fragment or it does not implement ISettings, so this
        // fragment must be nested inside such a parent.
        iSettings = parentFragment as ISettings
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireNotNull throws IllegalArgumentException if the fragment is inflated without a
        // container view.
        binding = SettingsFragmentBinding2.inflate(inflater, requireNotNull(container), false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)

        //Updating Scroll state on Scroll Change
        val scrollView = binding.scrollView
        // The same listener instance is added when the scroll view attaches and removed when it
        // detaches, so it follows whichever view tree the scroll view belongs to and stops
        // reporting once detached.
        val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { updateScrollState(scrollView) }
        scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            }
        })

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // is attached again when the view is recreated.
        initLiveDataObservers()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupGeneralSection()
        setupBiometrics()
        setupOfflineSection()
        setupNotificationSection()
        setupFindKeyTerms()
        setupFeatureSections()
    }

    private fun setupGeneralSection() {
        binding.general.apply {
            // Logs the stored format, then opens the dialog preselected with the view model's
            // current format; the choice comes back through onDateFormatChosen.
            dateFormatParent.setOnTapListener {
                viewModel.logEvent("Choose Date Format",
                    SharedPrefsFactory.dateFormatStore(it.context).getDateFormat())
                ChooseDateFormatDialogFragment.newInstance(viewModel.selectedDateFormat).show(childFragmentManager)
            }
            signReturnPalette.setOnTapListener {
                // Flips the current value; if the LiveData holds no value yet, it is set to false.
                viewModel.setSignWithTapPlace(viewModel.signWithTapPlace.getValue()?.not() ?: false)
            }
            signSectionContainer.setOnTapListener {
                viewModel.logEvent("Choose Svl", SharedPrefsFactory.svlStore(it.context).isSvl().toString())
                // The user's choice comes back through onSvlSelected.
                ChooseSvlDialogFragment.newInstance().show(childFragmentManager)
            }
            shareParent.setOnTapListener {
                viewModel.logScreenClick("Share Dialog")
                iSettings.shareDocuSign()
            }
            supportParent.setOnTapListener {
                // Asks the parent for the support text and logs it as the event value.
                val supportUrl = iSettings.getSupportText()
                viewModel.logEvent("Support Clicked", supportUrl)
            }
            // Starts the feedback chain: storage permission request, then
            // writeStorageAccessGranted, then viewModel.loadLogs, then logFileResult, then
            // sendFeedbackFile. Nothing happens if the host activity is not a BaseActivity.
            feedbackParent.setOnTapListener {
                viewModel.logEvent("Feedback", "Request Storage Access")
                (activity as? BaseActivity)?.requestWriteToStorageAccess(this@SettingsFragment)
            }
            terms.setOnTapListener {
                viewModel.logEvent("Terms and Conditions", Locale.getDefault().country)
                // activity is null while the fragment is detached, so the tap is ignored in that
                // state.
                activity?.let { startActivity(WebViewHelper.termsAndConditionsIntent(it, null)) }
            }
            privacyPolicy.setOnTapListener {
                viewModel.logEvent("Privacy Policy", Locale.getDefault().country)
                activity?.let {
                    startActivity(WebViewHelper.privacyPolicyIntent(it, true, null))
                }
            }
            about.setOnTapListener {
                viewModel.logScreenClick("About Activity")
                activity?.let { startActivity(Intent(it, AboutActivity::class.java)) }
            }
        }
    }

    private fun setupNotificationSection() {
        binding.preference.apply {
            //Choose Notifications Visible
            contentLayout.visibility =
                if (viewModel.appNotificationsVisible.getValue() == true) View.VISIBLE else View.GONE

            // Open Notifications Settings
            headingText.setOnTapListener {
                viewModel.openAndroidSettings()
                activity?.let { startActivity(IntentHelper.notificationSettingsIntent(it)) }
            }
            secondSection.setOnTapListener {
                // After toggling a push type, the ringtone label's colour and clickability are
                // recomputed, because they depend on both push flags.
                viewModel.toggleDocumentPush()
                updateRingtoneState()
            }
            //To Toggle Comments
            firstSection.setOnTapListener {
                viewModel.toggleCommentsPush()
                updateRingtoneState()
            }
            updateRingtoneState()
            secondLabel.setOnTapListener {
                viewModel.logScreenClick("Ringtone")
                activity?.let {
                    // The picker only opens when a ringtone value is already stored; the picked
                    // URI is saved in onActivityResult.
                    SharedPrefsFactory.preferencesStore(it.applicationContext).getFlagName()?.let { uri ->
                        val notificationTurnOnIntent = IntentHelper.ringtoneIntent(it, uri)
                        startActivityForResult(notificationTurnOnIntent, ringTonePickerCode)
                    }
                }
            }
        }
    }

    private fun setupOfflineSection() {
        binding.offline.apply {
            firstParent.setOnTapListener {
                activity?.let {
                    // On a device that is not secure, offline mode is not toggled and only a toast
                    // is shown. Otherwise the mode is toggled and a local broadcast is sent. This
                    // fragment's networkReceiver listens for a different action, so it does not
                    // receive this broadcast.
                    if (!viewModel.isSecureDevice()) {
                        viewModel.logEvent("Offline Mode", "No Network")
                        Toast.makeText(
                            it.applicationContext,
                            StringResourceIds.Offline_HardCantBeDisabled,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        viewModel.toggleOfflineMode()
                        LocalBroadcastManager.getInstance(it).sendBroadcast(Intent()
                            .setAction("com.dalvoza.ink.ACTION_SOFT_NETWORK_STATUS_CHANGE"))
                    }
                }
            }
            fourthParent.setOnTapListener {
                viewModel.toggleCellData()
            }
            secondParent.setOnTapListener {
                // Turning the camera option off needs no checks. Turning it on requires, in order:
                // a BaseActivity host, a camera, a camera app, and the camera permission.
                if (binding.offline.secondToggle.isChecked) {
                    updateCameraState(false)
                    return@setOnTapListener
                }
                if (activity !is BaseActivity) return@setOnTapListener

                val baseActivity = (activity as BaseActivity)
                if (DeviceCapabilities.hasAnyCamera(baseActivity.applicationContext)) {
                    if (DeviceCapabilities.hasCameraApp(baseActivity.applicationContext, dsLogger)) {
                        // If the permission is already held, the option is enabled at once;
                        // otherwise the request result arrives in cameraAccessGranted.
                        if (baseActivity.isCameraPermissionAlreadyGranted) {
                            updateCameraState(true)
                        } else {
                            viewModel.logEvent("Sign With Photo", "Request Camera Access")
                            baseActivity.requestCameraAccess(this@SettingsFragment)
                        }
                    } else {
                        viewModel.logEvent("Sign With Photo", "Camera access denied")
                        Toast.makeText(
                            baseActivity.applicationContext,
                            StringResourceIds.Permission_Camera_Access_Denied,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnTapListener
                    }
                } else {
                    viewModel.logEvent("Sign With Photo", "Camera Not Available")
                    Toast.makeText(
                        baseActivity.applicationContext,
                        StringResourceIds.Permission_Camera_Access_Denied,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnTapListener
                }
            }
            thirdParent.setOnTapListener {
                // Logs the tap through the view model, then asks the parent to open templates.
                viewModel.openOfflineTemplates()
                iSettings.openTemplates()
            }
        }
    }

    private fun initLiveDataObservers() {
        viewModel.logFileResult.observe(viewLifecycleOwner, ::sendFeedbackFile)
    }

    private fun sendFeedbackFile(result: Pair<File?, String?>?) {
        // A null result means nothing is pending. After the chooser is launched, the result is
        // cleared, because LiveData passes its last value to a newly attached observer and would
        // otherwise open the chooser again after the view is recreated.
        if (result != null) {
            activity?.let {
                it.startActivity(
                    Intent.createChooser(
                        IntentHelper.feedbackIntent(
                            it, result.first, result.second, viewModel.accountSummary
                        ),
                        it.getString(StringResourceIds.Sharing_SendFeedbackVia)
                    )
                )
            }
            viewModel.clearLogFileResult()
        }
    }

    private fun setupBiometrics() {
        binding.security.apply {
            // To Toggle Biometrics
            biometricsView.setOnTapListener {
                // A checked toggle is turned off directly. Turning it on goes through the parent's
                // biometrics flow; the outcome reaches this fragment as an
                // ACTION_BIOMETRICS_TOGGLE local broadcast handled by biometricsReceiver.
                if (binding.security.biometricsToggle.isChecked) {
                    viewModel.setBiometricsEnabled(false)
                } else {
                    viewModel.logScreenClick("Open Biometrics Activity")
                    iSettings.openBiometrics()
                }
            }
        }
    }

    private fun setupFindKeyTerms() {
        binding.notifications.apply {
            // The section is shown only when a passcode is set; the opt-in refresh and switch
            // wiring run only in that case. The switch state is read once, not observed. The safe
            // calls skip container or switchView when the binding holds null for them.
            container?.visibility = if (viewModel.isPasscodeSet()) {
                viewModel.refreshOptIn()
                switchView?.isChecked = viewModel.documentAnalysisSpecific.getValue() == true
                switchView?.setOnTapListener {
                    viewModel.toggleDocumentAnalysis()
                }
                View.VISIBLE
            } else View.GONE
        }
    }

    // Sound settings are shown only when the feature check allows them
    private fun setupFeatureSections() {
        // The tap handlers are installed only when sonic branding is allowed for the current
        // account. Each tap sends the opposite of the toggle's current checked state.
        binding.sound.let { soundBinding ->
            soundBinding.root?.visibility =
                if (SonicBrandingPlayer.isSonicBrandingAllowed(dsFeature, dsVersion, AccountObject.getAccount())) {
                    soundBinding.sendSoundToggleLayout?.setOnTapListener {
                        viewModel.setPdfAnnotations(!soundBinding.sendSoundToggle.isChecked)
                    }
                    soundBinding.signSoundToggleLayout?.setOnTapListener {
                        viewModel.setTransferEnabled(!soundBinding.signSoundToggle.isChecked)
                    }
                    View.VISIBLE
                } else View.GONE
        }
    }

    private fun updateScrollState(scrollView: ScrollView) {
        // For example, scrollY 240 gives state 1, and scrollY 0 gives state 0. Any scrollY other
        // than 0 counts as scrolled.
        val state = if (scrollView.scrollY != 0) 1
        else 0

        iSettings.setScrollState(state)

    }

    /**
     * The ringtone label is black and clickable when either document or comment push is on, and
     * grey and not clickable when both are off or unset. A null LiveData value counts as off.
     */
    fun updateRingtoneState() {
        val ringtoneTextView = binding.preference.secondLabel
        if (viewModel.documentPushEnabled.getValue() == true ||
            viewModel.commentsPushEnabled.getValue() == true
        ) {
            ringtoneTextView.setTextColor(Color.BLACK)
            ringtoneTextView.isClickable = true
        } else {
            ringtoneTextView.setTextColor(Color.GRAY)
            ringtoneTextView.isClickable = false
        }
    }

    private val biometricsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra counts as false, which disables biometrics.
            val isEnableClicked = intent.getBooleanExtra("enable_biometrics", false)
            enableBiometrics(isEnableClicked)
        }
    }

    fun enableBiometrics(enable: Boolean) {
        // The success snackbar appears only when enabling. The flag is passed as both arguments of
        // setBiometricsEnabled.
        if (enable) {
            DSSnackBar.makeFromResource(
                binding.root, StringResourceIds.Biometric_Auth_Success, MessageStyle.SUCCESS
            ).show()
        }
        viewModel.setBiometricsEnabled(enable, enable)
    }

    override fun onDateFormatChosen(chosenDateFormat: String) {
        // Dialog callback: logs the chosen format, then stores it through the view model.
        viewModel.logEvent("Date Format Selected", chosenDateFormat)
        viewModel.setDateFormat(chosenDateFormat)
    }

    override fun onSvlSelected(result: Boolean) {
        // The dialog's boolean result is logged as text and then passed to setDocumentFormat.
        viewModel.logEvent("Svl Selected", result.toString())
        viewModel.setDocumentFormat(result)
    }

    /**
     * Keeps the view model and the parent's camera state in step; every path that changes
     * sign-with-photo goes through here.
     */
    private fun updateCameraState(enabled: Boolean) {
        viewModel.setSignWithPhoto(enabled)
        iSettings.setCameraEnabled(enabled)
    }

    @Suppress("DEPRECATION")
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Availability is checked again on each broadcast, so offline mode is only refreshed
            // while document analysis is available.
            if (viewModel.isDocumentAnalysisAvailable()) {
                viewModel.refreshOfflineMode()
            }
        }
    }

    override fun cameraAccessGranted(isAccessGranted: Boolean) {
        // A denied permission sets the option off, the same as a tap that turns it off.
        updateCameraState(isAccessGranted)
    }

    override fun writeStorageAccessGranted(isAccessGranted: Boolean) {
        viewModel.logEvent("Feedback", "Request Storage Access $isAccessGranted")
        // The permission result is passed to loadLogs; any resulting file reaches sendFeedbackFile
        // through logFileResult.
        viewModel.loadLogs(isAccessGranted)
    }

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("super.onActivityResult(requestCode, resultCode, data)", "androidx.fragment.app.Fragment")
    )
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only handles a successful ringtone-picker result that includes a URI, storing it as a
        // string. Cancelled picks and other request codes fall through unchanged to super.
        if (requestCode == ringTonePickerCode) {
            if (resultCode == Activity.RESULT_OK) {
                val uri: Uri? = data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                activity?.let {
                    if (uri != null) {
                        SharedPrefsFactory.preferencesStore(it.applicationContext)
                            .setFlagName(uri.toString())
                    }
                }
            }
        }
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        activity?.let {
            // networkReceiver may not have been registered if document analysis was unavailable in
            // onResume. LocalBroadcastManager ignores a request to unregister a receiver it does
            // not hold.
            LocalBroadcastManager.getInstance(it.applicationContext).unregisterReceiver(networkReceiver)
            LocalBroadcastManager.getInstance(it.applicationContext).unregisterReceiver(biometricsReceiver)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Availability is checked again on every resume and pushed to the view model. The network
        // receiver is registered only when document analysis is available, so network changes are
        // ignored otherwise.
        val documentAnalysisAvailable = viewModel.isDocumentAnalysisAvailable()
        viewModel.setDocumentAnalysisEnabled(documentAnalysisAvailable)
        if (documentAnalysisAvailable) {
            viewModel.refreshOfflineMode()
            activity?.let {
                LocalBroadcastManager.getInstance(it.applicationContext).
                    registerReceiver(networkReceiver, IntentFilter("com.dalvoza.ink.ACTION_NETWORK_STATUS_CHANGE"))
            }
        }

        activity?.let {
            // Always registered on resume and paired with the unregister in onPause, so biometric
            // toggle results are only handled while the screen is in the foreground.
            LocalBroadcastManager.getInstance(it.applicationContext)
                .registerReceiver(biometricsReceiver, IntentFilter("com.dalvoza.ink.ACTION_BIOMETRICS_TOGGLE"))
        }
        // Biometric and session values are refreshed on every resume, since they may have changed
        // while the screen was paused.
        viewModel.refreshBiometricsVisibility()
        viewModel.refreshBiometricsOrSessionLock()
        viewModel.refreshSessionTimeout()

    }
}
