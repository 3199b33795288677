/*
 * Runs an offline signing session for one recipient of a cached envelope, from loading the
 * envelope through saving the signed result. The steps run in this order: the cached envelope
 * loads, location access is requested, and the location callback builds or reuses the PDF document
 * and renders it in a child viewer. The first rendered page creates the annotation renderer, which
 * overlays prior signers' and the current signer's tabs. The bottom button walks the user through
 * required fields, then saves the recipient, caches the envelope and routes to the next signer,
 * the post-signing screen or the sign-with-photo step. State that must outlive recreation
 * (envelope, tab map, PDF document, annotation factory and renderer) lives in the view model,
 * while the fragment keeps views, ids and short-lived flags.
 */
package com.dalvoza.androidsdk.offline.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.data.SigningInfo
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMException
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.telemetry.models.SignAdoptionMethod
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeListener
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.LocationUpdatesManager
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSCapturePhotoListener
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import com.dalvoza.androidsdk.offline.DSMOfflineDelegate
import com.dalvoza.androidsdk.offline.R
import com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity
import com.dalvoza.androidsdk.offline.ui.activities.SignWithPhotoActivity
import com.dalvoza.androidsdk.offline.ui.annotations.Annotation
import com.dalvoza.androidsdk.offline.ui.annotations.AnnotationFactory
import com.dalvoza.androidsdk.offline.ui.annotations.AnnotationRenderer
import com.dalvoza.androidsdk.offline.ui.annotations.AnnotationType
import com.dalvoza.androidsdk.offline.ui.annotations.AnnotationUtils
import com.dalvoza.androidsdk.offline.ui.annotations.CheckBoxAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.DropDownAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.ImageAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.InitialsAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.RadioButtonAnnotation
import com.dalvoza.androidsdk.offline.ui.annotations.RenderListener
import com.dalvoza.androidsdk.offline.ui.annotations.TextAnnotation
import com.dalvoza.androidsdk.offline.ui.views.CustomEditText
import com.dalvoza.androidsdk.offline.ui.views.CustomEditTextWatcher
import com.dalvoza.androidsdk.offline.viewmodels.OfflineSigningFragmentViewModel
import com.dalvoza.androidsdk.offline.viewmodels.OfflineViewModelFactory
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFTapListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMWidgetListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewMode
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageSpacing
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFDropDownWidget
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget
import com.dalvoza.androidsdk.ui.activities.DSIActivity
import com.dalvoza.androidsdk.ui.activities.PostSigningActivity
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.androidsdk.util.Utils
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import com.dalvoza.androidsdk.ui.R as UiR

/**
 * The fragment implements the widget, tap, location, dialog, photo-capture and viewer callback
 * interfaces, so each of those components reports back to this one object. The disposable handler
 * interface is delegated to a CompositeDisposableHandler instance created with the fragment.
 */
internal class OfflineSigningFragment :
    DSMIFragment(),
    DSMWidgetListener,
    DSMPDFTapListener,
    DSIActivity.ILocationAccess,
    LocationUpdatesManager.ILocationUpdate,
    DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface,
    IDisposableHandler by CompositeDisposableHandler(),
    DSCapturePhotoListener,
    DSMPdfViewerFragment.IPdfViewerFragment {
    /**
     * Marker for host activities that accept titles. Every title or subtitle update first checks
     * that the activity implements this interface, so a host that does not implement it simply
     * shows no envelope name or signer name.
     */
    interface IOfflineSigningFragment : DSMIFragment.IDSMIFragment

    /**
     * Created in onCreate through ViewModelProvider scoped to this fragment, so after a
     * configuration change the same instance comes back with its envelope, PDF document and
     * annotation objects. Every access uses a safe call because the property is nullable.
     */
    private var viewModel: OfflineSigningFragmentViewModel? = null

    // Views
    private var rootView: View? = null
    /**
     * These view references are assigned from the inflated layout in onCreateView and stay null
     * before that or when an id is absent.
     */
    private var progressBar: ProgressBar? = null
    private var nextButton: Button? = null
    private var bottomToolbarContainer: ViewGroup? = null

    /**
     * The branding image and the text next to it are hidden together by
     * togglePoweredByTextVisibility whenever the toolbar text field is shown, and restored when it
     * is hidden.
     */
    private var toolbarImage: ImageView? = null
    private var toolbarPoweredText: TextView? = null
    /**
     * Bottom text field that mirrors the selected PDF text widget. Its custom id is set to the
     * widget's id, which is how toggleTextEntryVisibility detects a second tap on the same widget.
     */
    private var toolbarEditText: CustomEditText? = null

    // Member Variables
    private var recipientId: String? = null
    /**
     * Read from saved state in onCreate and again from the arguments in onViewCreated, so
     * arguments win when both are present.
     */
    private var envelopeId: String? = null
    /**
     * The annotation the Next button moved to last, or the text annotation last tapped. It is null
     * when the factory reports no further required annotation, and that null is what makes
     * getNextRequiredAnnotation unfocus the previous field and refresh the button text.
     */
    private var nextRequiredAnnotation: Annotation? = null
    /**
     * A single watcher reused across text widgets; toggleTextEntryVisibility retargets it to the
     * current widget view instead of creating a new one.
     */
    private var toolbarTextChangeListener: CustomEditTextWatcher? = null
    /**
     * The child viewer looked up by container id; renderDoc looks it up again before rendering.
     */
    private var pdfViewFragment: DSMPdfViewerFragment? = null
    /**
     * Saved and restored with the ids. It is set to IPS_FINISHED when an in-person signer
     * completes and is then handed to PostSigningActivity.
     */
    private var currState: PostSigningActivity.CurrentState? = null
    /**
     * Set in onLocationAccessGranted just before loadDoc; loadTabs() subtracts it from the current
     * time to report the render duration in the start-signing telemetry.
     */
    private var renderStartTime: Long = 0

    /**
     * Loaded from the "PhotoCaptured" preference. When true, no location listener is registered,
     * no annotation factory is created in onViewCreated, and onLocationAccessGranted does not load
     * the document. It is nullable and compared with == true or == false, so a null value takes
     * neither branch.
     */
    private var isPhotoCaptured: Boolean? = false

    /**
     * Set just before updateRecipient when the fragment itself must open the camera. The
     * envelope-cached callback checks it to launch SignWithPhotoActivity instead of finishing,
     * then clears it.
     */
    private var launchCamera = false
    /**
     * Message delivered to the host signing listeners when the user confirms an error dialog. Each
     * error path sets it before showing its dialog, and an empty string is sent if it is still
     * null.
     */
    private var errorMessage: String? = null

    /**
     * Holds the subscriptions from document creation and recipient update; clearing it in
     * onDestroy disposes them so their callbacks stop touching views.
     */
    private val rxSubscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory supplies the view model's dependencies; using this fragment as owner keeps
        // the instance across rotation.
        viewModel = ViewModelProvider(this, OfflineViewModelFactory()).get(OfflineSigningFragmentViewModel::class.java)

        // Restores the ids and post-signing state written by onSaveInstanceState; the cast yields
        // null if the stored value is not a CurrentState.
        savedInstanceState?.run {
            envelopeId = getString("EnvelopeId")
            recipientId = getString("RecipientId")
            currState = getSerializable("CurrentState") as? PostSigningActivity.CurrentState
        }

        // The flag is read from shared preferences on every creation. The result callback of
        // startForResult writes it back to false after handling a photo.
        isPhotoCaptured = requireContext().let {
            DSISharedPreferences(it).getBoolean("PhotoCaptured", false)
        }
        // Location updates are only needed when signing starts fresh, not when returning with a
        // captured photo.
        if (isPhotoCaptured == false) {
            LocationUpdatesManager.setLocationListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val layoutId = R.layout.ds_offline_signing_fragment
        val view = inflater.inflate(layoutId, container, false)

        rootView = view

        // The progress bar is looked up on the inflated view and the rest on rootView; both are
        // the same object here.
        progressBar = view?.findViewById(R.id.pdf_document_progress_bar)
        nextButton = rootView?.findViewById(R.id.bottom_toolbar_action)
        bottomToolbarContainer = rootView?.findViewById(R.id.bottom_toolbar_action_container)
        toolbarImage = rootView?.findViewById(R.id.bottom_toolbar_docusign_image)
        toolbarPoweredText = rootView?.findViewById(R.id.bottom_toolbar_powered_by_text)
        toolbarEditText = rootView?.findViewById(R.id.bottom_toolbar_text_field_entry)

        // Sets the initial branding visibility, which is shown unless the appearance settings turn
        // it off.
        togglePoweredByTextVisibility()

        // Styles the action button from the global appearance so its colours match the enabled
        // state; the same call is repeated whenever the button is enabled or disabled.
        val appearance = DSMCore.getInstance().appearance
        nextButton?.let {
            BrandingUtils.applyToolBarButtonStyle(appearance, it, bottomToolbarContainer)
        }

        return rootView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Sets a generic offline-signing title first; updateActionBar replaces it with the
        // envelope name once the envelope loads.
        if (activity is OfflineSigningFragment.IOfflineSigningFragment) {
            val parent = activity as OfflineSigningFragment.IOfflineSigningFragment
            parent.setTitle(getString(UiR.string.ds_offline_signing))
        }

        // The action bar height is passed to the viewer settings along with display mode, page
        // spacing and this fragment as tap listener.
        val actionBarHeight = UIUtils().getActionBarHeight(activity)

        // Adding Pdf View Fragment
        val pdfViewerFragment = DSMPdfViewerFragment().apply {
            setDSMPDFViewerSettings(
                DSMPDFViewerSettings.Builder()
                    .setBackgroundColor(ColorDrawable(this@OfflineSigningFragment.resources.getColor(UiR.color.ds_disabled_yellow)))
                    .setPageSpacing(DSMPageSpacing(2, 2, 8, 8))
                    .setBackgroundColor(ColorDrawable(this@OfflineSigningFragment.resources.getColor(UiR.color.ds_disabled_yellow)))
                    .setPdfViewMode(DSMPDFViewMode.DISPLAY)
                    .setActionbarHeight(actionBarHeight)
                    .setTapListener(this@OfflineSigningFragment)
                    .build(),
            )
        }

        // The viewer is added only when the container is empty. After recreation the restored
        // child fragment is kept and the freshly built instance above is discarded.
        // commitAllowingStateLoss lets the commit go through even if state was already saved.
        if (childFragmentManager.findFragmentById(R.id.pdf_document_view_pdf_view) == null) {
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.pdf_document_view_pdf_view,
                    pdfViewerFragment,
                    DSMPdfViewerFragment.TAG,
                ).commitAllowingStateLoss()
        }

        // Reads back whichever viewer the container holds instead of the local instance, so a
        // restored child fragment is used after recreation.
        pdfViewFragment = childFragmentManager.findFragmentById(R.id.pdf_document_view_pdf_view) as? DSMPdfViewerFragment

        // Arguments come from newInstance and use the same keys as the saved state.
        val bundle = arguments

        bundle?.run {
            envelopeId = getString("EnvelopeId")
            recipientId = getString("RecipientId")
            currState = getSerializable("CurrentState") as? PostSigningActivity.CurrentState
        }

        // The factory is bound to the viewer and created at most once per view model; renderDoc
        // creates it if it is still missing.
        if (isPhotoCaptured == false) {
            if (viewModel?.annotationFactory == null) {
                pdfViewFragment?.let {
                    viewModel?.annotationFactory = AnnotationFactory(it)
                }
            }
        }

        // Loads the envelope from local cache; nothing happens when envelopeId is null.
        envelopeId?.let {
            DocuSign.getInstance().envelopeDelegate.getCachedEnvelope(
                it,
                true,
                object : DSGetCachedEnvelopeListener {
                    // Stores the envelope and refreshes the title. It then asks the host for
                    // location access, and the answer arrives in onLocationAccessGranted, which
                    // loads the document. OnStartSigning carries the envelope id and the signer
                    // type name, which is null if the recipient id is not found.
                    override fun onComplete(envelope: DSEnvelope) {
                        viewModel?.apply {
                            this.envelope = envelope
                        }

                        updateActionBar()

                        (activity as? DSIActivity)?.requestLocationAccess(this@OfflineSigningFragment)
                        if (activity is OfflineSigningFragment.IOfflineSigningFragment) {
                            val signer = viewModel?.envelope?.recipients?.firstOrNull {
                                it.recipientId == recipientId
                            }

                            DSMSDKConnector.getOfflineSigningConnector()?.onEvent(
                                DSMOfflineEvent.OnStartSigning(
                                    SigningInfo(
                                        viewModel?.envelope?.envelopeId,
                                        signer?.type?.name,
                                    ),
                                ),
                            )
                        }
                    }

                    // A missing cached envelope ends the session: the telemetry and errorMessage
                    // are set, and confirming the dialog reports the failure to the host listeners
                    // and closes the activity.
                    override fun onError(exception: DSEnvelopeException) {
                        DSMLog.e(TAG, "Failed to get cached template")
                        cacheStartSigningTelemetryEvent("Unable to get cached template", null)
                        errorMessage = "Failed to get cached template"
                        displayErrorDialog()
                    }
                },
            )
        }

        // Validation problems reported as DSOfflineSigningException are shown as a long toast and
        // stop the click before any navigation or saving.
        nextButton?.setOnClickListener {
            try {
                viewModel?.annotationRenderer?.validateAnnotations(requireContext())
            } catch (e: DSOfflineSigningException) {
                Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val signingAnnotations =
                viewModel?.annotationFactory?.getDSAnnotations()

            // The button's current label selects the action, by comparing it with the Next and
            // Finish resource strings. Next moves focus to the next required field, and Finish
            // completes signing.
            if (nextButton?.text == resources.getString(UiR.string.ds_next)) {
                // Clears the viewer's tapped flag, the same flag onSingleTap sets, before
                // programmatically moving to the next field.
                pdfViewFragment?.setTapped(false)
                getNextRequiredAnnotation()
                // Called for its side effects: a failing group rule shows a Snackbar and scrolls
                // to the group, while a satisfied rule marks the group's unchecked boxes as not
                // required.
                areCheckboxTabsValid(signingAnnotations, nextRequiredAnnotation)
            } else if (nextButton?.text == resources.getString(UiR.string.ds_finish)) {
                // The button is disabled and restyled before the group check, and the button tap
                // telemetry records its current label.
                nextButton?.isEnabled = false
                val appearance = DSMCore.getInstance().appearance
                nextButton?.let {
                    BrandingUtils.applyToolBarButtonStyle(
                        appearance,
                        it,
                        bottomToolbarContainer,
                    )

                    DSMCore.getInstance().telemetryDelegate.cacheButtonTapEvent(
                        envelopeId,
                        recipientId,
                        OfflineSigningFragment::class.java.simpleName,
                        it.text.toString(),
                    )
                }
                // A failed checkbox group rule re-enables and restyles the button so the user can
                // correct the boxes and try again.
                if (!areCheckboxTabsValid(signingAnnotations, nextRequiredAnnotation)) {
                    nextButton?.isEnabled = true
                    nextButton?.let {
                        BrandingUtils.applyToolBarButtonStyle(appearance, it, bottomToolbarContainer)
                    }
                    return@setOnClickListener
                }
                // Sign-with-photo has three outcomes. If the host handles capture, the host
                // listener gets this fragment and answers through onCapturePhotoSuccess, Error or
                // Cancel. If a camera app is available, the recipient is saved first and the
                // camera opens after caching. Otherwise an error dialog is shown. Without
                // sign-with-photo, signing finishes directly.
                val sharedPref = DSISharedPreferences(requireContext())
                if (sharedPref.getEnableSignWithPhotoOfflineSigning()) {
                    if (sharedPref.getHandleSignWithPhotoCapture()) {
                        val signingDelegate = DocuSign.getInstance().signingDelegate
                        signingDelegate.offlineSigningWithPhotoListener?.onCapturePhotoStart(this)
                    } else {
                        if (Utils.hasEnabledCameraAppInstalled(requireContext())) {
                            // Complete the signing.
                            launchCamera = true
                            updateRecipient()
                        } else {
                            var message =
                                getString(
                                    UiR.string.ds_error_camera_access_denied_SWP_On,
                                )
                            showSignWithPhotoErrorDialog(message)
                        }
                    }
                } else {
                    finishSigningAndUpdateRecipient()
                }
            }
        }
    }

    /**
     * Stops location updates and drops the listener so the manager no longer holds this fragment.
     * The tab map is kept only across configuration changes, so a recreated fragment still finds
     * the tabs in the view model.
     */
    override fun onDestroy() {
        LocationUpdatesManager.stopLocationUpdates(
            DSMOfflineDelegate.getInstance().applicationContext,
        )
        LocationUpdatesManager.setLocationListener(null)
        rxSubscriptions.clear()
        if (activity?.isChangingConfigurations != true) {
            viewModel?.tabMap?.clear()
        }
        pdfViewFragment?.destroy()
        super.onDestroy()
    }

    /**
     * Refreshes the title and subtitle each time the fragment resumes, in case the host reset
     * them.
     */
    override fun onResume() {
        super.onResume()

        updateActionBar()
    }

    /**
     * The keys match those read back in onCreate and in the newInstance arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("EnvelopeId", envelopeId)
        outState.putString("RecipientId", recipientId)
        outState.putSerializable("CurrentState", currState)
    }

    /**
     * No-op overrides; titles are pushed to the host activity by updateActionBar.
     */
    override fun setTitle(title: String) {}

    override fun setSubTitle(subTitle: String) {}

    /**
     * Both views are visible only when the appearance setting allows it and show is true. When no
     * appearance is configured the setting counts as true. Example: setting false and show true
     * gives GONE for both.
     */
    private fun togglePoweredByTextVisibility(show: Boolean = true) {
        val bottomToolbarDocuSignImageVisibility =
            DocuSign.getInstance().appearanceDelegate.getAppearance()?.bottomToolbarAppearance?.bottomToolbarDocuSignImageVisibility
                ?: true
        toolbarImage?.visibility =
            if (bottomToolbarDocuSignImageVisibility && show) View.VISIBLE else View.GONE
        toolbarPoweredText?.visibility =
            if (bottomToolbarDocuSignImageVisibility && show) View.VISIBLE else View.GONE
    }

    /**
     * Runs only when the host accepts titles and the envelope is loaded. It enables the button,
     * sets the envelope name as title, or an empty string if none, and adds the now-signing
     * subtitle only when the current recipient is found.
     */
    private fun updateActionBar() {
        if (activity is OfflineSigningFragment.IOfflineSigningFragment) {
            viewModel?.let {
                if (it.envelope != null) {
                    // set title as envelope name
                    val parent = activity as OfflineSigningFragment.IOfflineSigningFragment
                    parent.setTitle(viewModel?.envelope?.envelopeName ?: "")
                    nextButton?.isEnabled = true

                    // set subtitle as "<<SIGNERNAME>> is now signing."
                    val recipient =
                        viewModel?.envelope?.recipients?.firstOrNull { it.recipientId == recipientId }
                    if (recipient != null) {
                        (activity as OfflineSigningFragment.IOfflineSigningFragment).setSubTitle(
                            resources.getString(
                                UiR.string.ds_signing_actionbar_now_signing,
                                recipient.signerName,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills the tab map keyed by tab id for the current recipient, so handleImageDrawn can find
     * and update tabs later. The recipient is looked up in the view model's envelope; loadTabs()
     * passes that same envelope. Prior signers' tabs are drawn before the current signer's.
     */
    @Throws(DSAuthenticationException::class, DSOfflineSigningException::class)
    private fun loadTabs(envelope: DSEnvelope?) {
        var recipient: DSEnvelopeRecipient? = null
        envelope?.let {
            // Add tabs for current Signer
            recipient = viewModel?.envelope?.recipients?.firstOrNull { it.recipientId == recipientId }
            recipient?.let {
                it.tabs?.forEach { tab ->
                    viewModel?.tabMap?.put(tab.tabId, tab)
                }
            }

            // Load the prior signed tabs on the Pdf doc.
            loadPriorSignersTabs(envelope)

            // Load the current signer tabs on pdf doc.
            loadCurrentSignerTabs(envelope)
        }
    }

    /**
     * Maps the tapped widget to its annotation using the widget's page index; hidden annotations,
     * or taps with no annotation, are ignored.
     */
    private fun handleWidgetSelection(widget: DSMPDFWidget) {
        val page = widget.page
        val pageNum = page.pageIndex
        val annotation = viewModel?.annotationFactory?.getDSAnnotationAt(widget, pageNum)

        if (annotation?.annotationHolder?.show != true) {
            return
        }

        // Hands the selected widget to the viewer's text-entry visibility call before the
        // annotation is handled.
        pdfViewFragment?.callTextEntryVisibility(widget)
        // A tapped text field becomes both the current and the previous required annotation, so
        // the next Next tap continues from here and the next focus change unfocuses it.
        if (annotation is TextAnnotation) {
            removeFocusOnPreviousAnnotation()
            nextRequiredAnnotation = annotation
            viewModel?.annotationFactory?.previousRequiredAnnotation = annotation
            // The viewer jumps to the annotation's page, and the widget is selected and focused
            // with its error state.
            annotation.annotationHolder.pageNum.run {
                pdfViewFragment?.currentPage = this
                val newWidget: DSMPDFWidget? = annotation.annotation
                if (newWidget != null) {
                    pdfViewFragment?.selectWidget(
                        newWidget,
                        this,
                    )
                    viewModel?.annotationRenderer?.setAnnotationFocus(
                        true,
                        annotation.error,
                        annotation,
                    )
                } else {
                    if (nextRequiredAnnotation == null) {
                        val annotationToFocus = viewModel?.annotationFactory?.previousRequiredAnnotation
                        if (annotationToFocus != null) {
                            viewModel?.annotationRenderer?.setAnnotationFocus(
                                false,
                                annotationToFocus.error,
                                annotationToFocus,
                            )
                        }
                        setNextButtonText()
                    }
                }
            }
        } else {
            // Update the text annotations
            viewModel?.setAnnotationText(pdfViewFragment!!)

            // Scrolls the annotation widget into view which has the focus and removes focus from last widget
            removeFocusOnPreviousAnnotation()

            // Locked annotations are not focused or rendered, but the checkbox and button-text
            // checks below still run for them.
            annotation?.let { annot ->
                if (annot.annotationHolder.locked != true) {
                    // Recording the annotation as previous and as the factory's current index
                    // means Next continues after it and the next tap removes its focus.
                    viewModel?.annotationFactory?.previousRequiredAnnotation = annot
                    viewModel?.annotationRenderer?.setAnnotationFocus(true, annot.error, annot)
                    viewModel?.annotationFactory?.setRequiredAnnotationIndex(annot)
                    if (annot is TextAnnotation) {
                        val tWidget =
                            (annot.annotation as DSMPDFTextWidget).textWidgetView as AppCompatEditText
                        AnnotationUtils.setTextAnnotationFilters(tWidget, annot)
                        // concealValue true masks the field and stores asterisks as the value,
                        // false shows plain text and stores it, and null stores the text
                        // unchanged.
                        if (annot.concealValue == true) {
                            tWidget.transformationMethod = PasswordTransformationMethod.getInstance()
                            setPasswordText(annot, tWidget)
                        } else if (annot.concealValue == false) {
                            tWidget.transformationMethod =
                                HideReturnsTransformationMethod.getInstance()
                            annot.setValue(tWidget.text.toString())
                        } else {
                            annot.setValue(tWidget.text.toString())
                        }
                    }
                    (activity)?.let {
                        // The renderer needs the hosting OfflineSigningActivity; any other host
                        // type makes the cast throw. Drawn signatures and initials go to
                        // handleImageDrawn, and render errors on image annotations with a code are
                        // sent to telemetry. A cancelled drawing changes nothing.
                        viewModel?.annotationRenderer?.renderAnnotation(
                            it as OfflineSigningActivity,
                            annot,
                            object : RenderListener {
                                override fun onSignatureDrawn(
                                    annotation: Annotation,
                                    signatureImage: String,
                                ) {
                                    handleImageDrawn(annotation, signatureImage)
                                }

                                override fun onInitialsDrawn(
                                    annotation: Annotation,
                                    initialsImage: String,
                                ) {
                                    handleImageDrawn(annotation, initialsImage)
                                }

                                override fun onError(
                                    annotation: Annotation?,
                                    errorCode: String?,
                                ) {
                                    if (annotation != null && annotation is ImageAnnotation && errorCode != null) {
                                        cacheSignatureInitialsTelemetryEvent(annotation, errorCode)
                                    }
                                }

                                override fun onDrawCancelled(annotation: Annotation) {
                                }
                            },
                        )
                        // Tabs that depend on this annotation are shown, hidden or disabled
                        // according to its new state.
                        val signer =
                            viewModel?.envelope?.recipients?.firstOrNull { it.recipientId == recipientId }
                        handleConditionalTabs(annot, signer?.tabs)
                    }
                }

                // A group rule that fails after this change forces the button back to Next and
                // skips setNextButtonText, so Finish cannot appear while the rule is broken.
                val signingAnnotations =
                    viewModel?.annotationFactory?.getDSAnnotations()
                if (!areCheckboxTabsValid(signingAnnotations, annot)) {
                    nextButton?.text = resources.getString(UiR.string.ds_next)
                    return
                }

                setNextButtonText()
            }
        }
    }

    /**
     * Only image annotations are handled. Each drawn signature or initials records telemetry. A
     * tab found in the map gets the annotation's drawn width and height.
     */
    private fun handleImageDrawn(
        annotation: Annotation?,
        tabValue: String?,
    ) {
        if (annotation is ImageAnnotation) {
            cacheSignatureInitialsTelemetryEvent(annotation, null)
            if (viewModel?.tabMap != null) {
                val id = annotation.annotationHolder.tabId
                var tab: DSTab? = null
                if (viewModel?.tabMap?.containsKey(id) == true) {
                    tab = viewModel?.tabMap?.get(id)
                    tab?.let {
                        it.width = annotation.annotationHolder.rect.width().toFloat()
                        it.height = annotation.annotationHolder.rect.height().toFloat()

                        // With the sign-in-each-location setting on, the drawn image becomes the
                        // tab value for signature and initials tabs and the tab is saved through
                        // the view model off the main thread. The button text is then refreshed on
                        // success and on error alike, so a failed save does not block progress.
                        context?.let { ctx ->
                            if (DSISharedPreferences(ctx).isSignInEachLocationEnabled()) {
                                envelopeId?.let { envId ->
                                    if (it.type == DSTabType.SIGNATURE) {
                                        it.value = tabValue
                                    }
                                    if (it.type == DSTabType.INITIALS) {
                                        it.value = tabValue
                                    }
                                    viewModel?.updateEnvelopeTab(
                                        it,
                                        it.tabId,
                                        envId,
                                        it.recipientId,
                                    )?.subscribeOn(Schedulers.io())
                                        ?.observeOn(AndroidSchedulers.mainThread())
                                        ?.subscribe(
                                            {
                                                viewModel?.annotationFactory?.previousRequiredAnnotation =
                                                    annotation

                                                setNextButtonText()
                                            },
                                            {
                                                DSMLog.e(TAG, it)
                                                viewModel?.annotationFactory?.previousRequiredAnnotation =
                                                    annotation

                                                setNextButtonText()
                                            },
                                        )
                                }
                            }
                        }
                    }
                }
            }
            // With the setting off, no tab is saved and the button text is refreshed at once. With
            // it on, the refresh only happens inside the save callbacks above.
            context?.let { ctx ->
                if (!DSISharedPreferences(ctx).isSignInEachLocationEnabled()) {
                    viewModel?.annotationFactory?.previousRequiredAnnotation = annotation
                    setNextButtonText()
                }
            }
        }
    }

    /**
     * Builds one drawn-signature or drawn-initials event. Initials annotations use the initials
     * category and every other image annotation the signature category. Optional ids and the error
     * reason are added only when present, and the signing type comes from the current recipient.
     */
    private fun cacheSignatureInitialsTelemetryEvent(
        annotation: ImageAnnotation,
        errorCode: String?,
    ) {
        val eventCategory =
            when (annotation) {
                is InitialsAnnotation -> {
                    TelemetryEventCategory.INITIALS
                }
                else -> {
                    TelemetryEventCategory.SIGNATURE
                }
            }

        val params =
            hashMapOf(
                "adoption_method" to SignAdoptionMethod.DRAW.method,
                "accountID" to DSMUtils.getAccountId(),
            )

        recipientId?.let {
            params.put("recipientID", it)
        }

        envelopeId?.let {
            params.put("envelopeID", it)
        }

        errorCode?.let {
            params.put("error_reason", it)
        }

        val signer =
            viewModel?.envelope?.recipients?.firstOrNull { it.recipientId == recipientId }

        val type = RecipientUtils.getSignerType(signer)
        params["signing_type"] = type.type

        DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
            eventCategory.category,
            eventCategory.event,
            params,
        )
    }

    /**
     * Shows or hides tabs whose conditional parent is this annotation. Only checkbox, radio button
     * and drop-down annotations drive other tabs; every other type does nothing.
     */
    private fun handleConditionalTabs(
        annotation: Annotation,
        allTabs: List<DSTab>?,
    ) {
        when (annotation.annotationHolder.annotationType) {
            // Dependents are matched by parent label equal to this checkbox's tab label. Parent
            // value "on" shows the tab while checked, "off" shows it while unchecked, and any
            // other value leaves the tab untouched. Example: parent value "off" with the box
            // checked hides the tab.
            AnnotationType.CHECKBOX -> {
                allTabs?.filter {
                    annotation.annotationHolder.tabLabel == it.conditionalParentLabel
                }?.forEach {
                    when (it.conditionalParentValue) {
                        "on" ->
                            if ((annotation as? CheckBoxAnnotation)?.isChecked == true) {
                                viewModel?.annotationRenderer?.showTab(it)
                            } else {
                                viewModel?.annotationRenderer?.hideTab(it)
                            }
                        "off" ->
                            if ((annotation as? CheckBoxAnnotation)?.isChecked == false) {
                                viewModel?.annotationRenderer?.showTab(it)
                            } else {
                                viewModel?.annotationRenderer?.hideTab(it)
                            }
                    }
                }
            }
            // Tabs that name this radio group as their parent are handled in the else branch. When
            // there are none, every tab whose group name contains this group name is treated as a
            // group member. Tabs whose parent label equals that member's group name are hidden
            // while this button is enabled and shown otherwise.
            AnnotationType.RADIO_BUTTON -> {
                val radioTabs =
                    allTabs?.filter {
                        annotation.annotationHolder.groupName == it.conditionalParentLabel
                    }
                if (radioTabs.isNullOrEmpty()) {
                    annotation.annotationHolder.groupName?.let {
                        allTabs?.filter { tab ->
                            tab.groupName?.contains(it) ?: false
                        }?.forEach {
                            val conditionalTabsList = mutableListOf<DSTab>()
                            allTabs.forEach { tab ->
                                if (it.groupName == tab.conditionalParentLabel) {
                                    conditionalTabsList.add(tab)
                                }
                            }
                            conditionalTabsList.forEach { tab ->
                                if ((annotation as? RadioButtonAnnotation)?.isEnabled == true) {
                                    viewModel?.annotationRenderer?.hideTab(tab)
                                } else {
                                    viewModel?.annotationRenderer?.showTab(tab)
                                }
                            }
                        }
                    }
                } else {
                    // For each dependent, the radio tab with the annotation's tab id is looked up.
                    // The dependent is shown only when this button is enabled and the dependent's
                    // parent value equals that tab's name; otherwise it is hidden.
                    radioTabs.forEach { tab ->
                        val conditionalParentValue = tab.conditionalParentValue
                        val annotationTab: DSTab? =
                            allTabs?.filter {
                                annotation.annotationHolder.tabId == it.tabId
                            }?.firstOrNull()
                        annotationTab?.let {
                            if ((annotation as? RadioButtonAnnotation)?.isEnabled == true && conditionalParentValue == it.name) {
                                allTabs.forEach { aTb ->
                                    val radioGroupName = it.groupName?.split("##Radio Group")?.last()
                                    if (!radioGroupName.isNullOrEmpty()) {
                                        // Not checking equality to annotation tab because
                                        // may have tabs with no id/guid and may hide parent
                                        if (aTb.conditionalParentLabel?.contains(
                                                radioGroupName,
                                            ) == true &&
                                            it != aTb
                                        ) {
                                            viewModel?.annotationRenderer?.hideTab(aTb)
                                        }

                                        // Not checking equality to annotation tab because
                                        // group name may not contain the annotation label name
                                        if (aTb.groupName?.contains(radioGroupName) == true && it != aTb) {
                                            viewModel?.annotationRenderer?.enableTab(
                                                aTb,
                                                false,
                                            )
                                        }
                                    }
                                }

                                viewModel?.annotationRenderer?.showTab(tab)
                            } else {
                                viewModel?.annotationRenderer?.hideTab(tab)
                            }
                        }
                    }
                }
            }
            AnnotationType.DROP_DOWN -> {
                allTabs?.filter {
                    // This is an exact match. Example: a drop-down labelled "List1" does not drive
                    // tabs whose parent label is "List10". A null tabLabel is matched as the text
                    // "null".
                    it.conditionalParentLabel == annotation.annotationHolder.tabLabel.toString()
                }?.forEach {
                    // The dependent is shown when the selected option's value equals its parent
                    // value and hidden otherwise. With nothing selected the comparison is against
                    // null, so only dependents with a null parent value are shown.
                    val conditionalParentValue = it.conditionalParentValue
                    if ((annotation as? DropDownAnnotation)?.getSelectedOption()?.value == conditionalParentValue) {
                        viewModel?.annotationRenderer?.showTab(it)
                    } else {
                        viewModel?.annotationRenderer?.hideTab(it)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Loads all tab overlays and then records the start-signing event with the time since
     * renderStartTime was set.
     */
    @Throws(DSAuthenticationException::class, DSOfflineSigningException::class)
    private fun loadTabs() {
        loadTabs(viewModel?.envelope)
        cacheStartSigningTelemetryEvent(
            null,
            System.currentTimeMillis() - renderStartTime,
        )
    }

    /**
     * Draws tabs only for recipients that are completed and signed offline; completed recipients
     * without that flag are not drawn.
     */
    @Throws(DSOfflineSigningException::class)
    private fun loadPriorSignersTabs(envelope: DSEnvelope) {
        envelope.recipients?.filter {
            it.status == RecipientStatus.COMPLETED
        }?.forEach { recipient ->
            if (recipient.signedOffline == true) {
                recipient.tabs?.let { tabs ->
                    viewModel?.annotationRenderer?.loadPriorSignerTabs(tabs)
                }
            }
        }
    }

    /**
     * Uses the first recipient whose id matches; nothing is loaded when no recipient matches, the
     * recipient has no tabs, or the renderer is null.
     */
    @Throws(DSAuthenticationException::class, DSOfflineSigningException::class)
    private fun loadCurrentSignerTabs(envelope: DSEnvelope) {
        val currentSigner = envelope.recipients?.filter { it.recipientId == recipientId }
        if (!currentSigner.isNullOrEmpty()) {
            val selectedSigner = currentSigner[0]
            val tabs = selectedSigner.tabs
            viewModel?.let {
                if (tabs != null) {
                    it.annotationRenderer?.loadTabs(tabs, selectedSigner)
                }
            }
        }
    }

    /**
     * Counts annotations that are required, unfilled, not locked and shown. Example: three such
     * fields with two filled gives one remaining, so the label is Next. With none remaining, focus
     * is removed and Finish is set only if the checkbox group rule passes; otherwise the label is
     * left as it was. An empty list gives Finish, and a null list changes nothing.
     */
    private fun setNextButtonText() {
        val annotationList = viewModel?.annotationFactory?.getDSAnnotations()
        annotationList?.let { list ->
            if (list.isNotEmpty()) {
                val requiredAnnotationList =
                    list.filter {
                        it.annotationHolder.required &&
                            !it.isFilled &&
                            it.annotationHolder.locked != true &&
                            it.annotationHolder.show
                    }
                nextButton?.let {
                    val buttonText: String
                    if (requiredAnnotationList.isEmpty()) {
                        removeFocusOnPreviousAnnotation()
                        if (!areCheckboxTabsValid(list, nextRequiredAnnotation)) {
                            return
                        }
                        buttonText = resources.getString(UiR.string.ds_finish)
                    } else {
                        buttonText = resources.getString(UiR.string.ds_next)
                    }
                    it.text = buttonText
                }
            } else {
                nextButton?.let {
                    val buttonText: String = resources.getString(UiR.string.ds_finish)
                    it.text = buttonText
                }
            }
        }
    }

    /**
     * Stores one asterisk per character of the field text as the annotation value. Example: "abc"
     * is stored as "***".
     */
    private fun setPasswordText(
        annot: TextAnnotation,
        annotationTextView: EditText,
    ) {
        val passwordTextBuilder = StringBuilder()
        val length = annotationTextView.length()
        for (i in 0 until length) {
            passwordTextBuilder.append("*")
        }
        annot.setValue(passwordTextBuilder.toString())
    }

    /**
     * Moves focus to the required annotation after the current text field. The view model reports
     * the current text annotation, and the factory picks the next one. When that has a widget, it
     * becomes the previous annotation, the viewer goes to its page, selects and focuses it, and
     * the method returns. When the factory returns none, the last focused field is unfocused and
     * the button text refreshed.
     */
    private fun getNextRequiredAnnotation() {
        if (pdfViewFragment == null) {
            return
        }

        removeFocusOnPreviousAnnotation()

        val textAnnotation = viewModel?.setAnnotationText(pdfViewFragment!!)

        // When no text annotation is reported, nextRequiredAnnotation keeps its earlier value.
        if (textAnnotation != null) {
            nextRequiredAnnotation =
                viewModel?.annotationFactory?.getNextRequiredAnnotation(textAnnotation)
        }
        nextRequiredAnnotation?.let {
            viewModel?.annotationFactory?.previousRequiredAnnotation = nextRequiredAnnotation!!
            nextRequiredAnnotation!!.annotationHolder.pageNum.let { pageNum ->
                pdfViewFragment?.currentPage = pageNum
                nextRequiredAnnotation!!.annotation?.let {
                    pdfViewFragment?.selectWidget(it, pageNum)
                    viewModel?.annotationRenderer?.setAnnotationFocus(
                        true,
                        nextRequiredAnnotation!!.error,
                        nextRequiredAnnotation!!,
                    )
                    return@getNextRequiredAnnotation
                }
            }
        }
        if (nextRequiredAnnotation == null) {
            val annotationToFocus = viewModel?.annotationFactory?.previousRequiredAnnotation
            if (annotationToFocus != null) {
                viewModel?.annotationRenderer?.setAnnotationFocus(
                    false,
                    annotationToFocus.error,
                    annotationToFocus,
                )
            }
            setNextButtonText()
        }
    }

    /**
     * Deselects every widget and clears the focus of the last focused annotation. For image
     * widgets the annotation's rect is reset to the widget's current rect before unfocusing.
     */
    private fun removeFocusOnPreviousAnnotation() {
        pdfViewFragment?.deselectAllWidgets()
        viewModel?.annotationFactory?.previousRequiredAnnotation?.let {
            it.annotation?.run {
                val rect = this.rect
                if (this.type == DSMPDFWidgetType.IMAGE) {
                    it.setRect(rect)
                }
            }

            // if annotation is optional and not default, then we need to remove focus on it.
            if (!it.annotationHolder.required && !it.annotationHolder.isDefault) {
                // When an optional annotation be marked as "isRemoveFocusOnOptionalAnnotation == true" which means the annotation
                // colors will be reset and its focus highlighted will be removed.
                it.annotationHolder.removeFocusOnOptionalAnnotation = true
            }
            viewModel?.annotationRenderer?.setAnnotationFocus(false, false, it)
        }
    }

    /**
     * Shows the progress bar and builds the PDF document once per view model, off the main thread.
     * On success the document gets this fragment as widget listener and is rendered. On failure
     * the combined-document path is tried. An existing document, for example after rotation, is
     * rendered straight away.
     */
    @SuppressLint("CheckResult")
    private fun loadDoc() {
        progressBar?.visibility = View.VISIBLE
        val renderStartTime = System.currentTimeMillis()
        if (viewModel?.pdfDoc == null) {
            viewModel?.let {
                it.createPdfDocSingle()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        progressBar?.visibility = View.GONE
                        viewModel?.pdfDoc = it
                        viewModel?.pdfDoc?.widgetListener = this@OfflineSigningFragment
                        renderDoc(renderStartTime)
                    }, {
                        DSMLog.e(TAG, "Cannot create DSMPDFDoc")
                        createCombinedDocumentSingle(renderStartTime)
                    })?.also { d -> rxSubscriptions.add(d) }
            }
        } else {
            renderDoc(renderStartTime)
        }
    }

    /**
     * Fallback that asks the view model to build a combined document. Success wires the listener
     * and renders as in loadDoc; failure is only logged, and the progress bar stays visible.
     */
    @SuppressLint("CheckResult")
    private fun createCombinedDocumentSingle(renderStartTime: Long) {
        viewModel?.let {
            it.createCombinedDocumentSingle(
                requireContext(),
            )
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    progressBar?.visibility = View.GONE
                    viewModel?.pdfDoc = it

                    viewModel?.pdfDoc?.widgetListener = this@OfflineSigningFragment
                    renderDoc(renderStartTime)
                }, {
                    DSMLog.e(TAG, "Document file does not exists")
                })?.also { d -> rxSubscriptions.add(d) }
        }
    }

    /**
     * Drop-down widgets are handled only when isToUpdate is true; every other widget type is
     * handled on each selection.
     */
    override fun onWidgetSelected(
        widget: DSMPDFWidget,
        isToUpdate: Boolean,
    ) {
        if (widget is DSMPDFDropDownWidget) {
            if (!isToUpdate) {
                return
            }
        }
        handleWidgetSelection(widget)
    }

    /**
     * No-op: unselection does not change any annotation state here.
     */
    override fun onWidgetUnselected(widget: DSMPDFWidget) {
    }

    /**
     * No-op: dragging does not change any annotation state here.
     */
    override fun onWidgetDragged(widget: DSMPDFWidget) {
    }

    /**
     * No-op: resizing does not change any annotation state here.
     */
    override fun onWidgetResized(
        widget: DSMPDFWidget,
        rect: Rect,
    ) {
    }

    /**
     * Looks up the viewer again, creates the annotation factory if needed and renders the
     * document. Render errors are only logged at debug level.
     */
    private fun renderDoc(renderStartTime: Long) {
        pdfViewFragment =
            childFragmentManager.findFragmentById(R.id.pdf_document_view_pdf_view) as? DSMPdfViewerFragment

        if (viewModel?.annotationFactory == null) {
            viewModel?.annotationFactory = AnnotationFactory(pdfViewFragment!!)
        }

        viewModel?.pdfDoc?.let { doc ->
            pdfViewFragment?.render(
                doc,
                object : DSMPDFRenderListener {
                    override fun onError(exception: DSMPDFException) {
                        DSMLog.d(TAG, exception)
                    }

                    // The block runs while the renderer is null. The renderer needs the factory,
                    // viewer, document and document-page index map. Once it exists, later rendered
                    // pages skip the block, so tabs are loaded once.
                    override fun onRendered(page: DSMPDFPage) {
                        if (viewModel?.annotationRenderer == null) {
                            if (viewModel?.pdfDoc != null) {
                                viewModel?.annotationFactory?.let {
                                    viewModel?.annotationRenderer =
                                        pdfViewFragment?.let { fragment ->
                                            viewModel?.pdfDoc?.let { pdfDoc ->
                                                viewModel?.documentIdPageNumIndexMap?.let { documentIdPageNumIndexMap ->
                                                    AnnotationRenderer(
                                                        DSMOfflineDelegate.getInstance().applicationContext,
                                                        fragment,
                                                        pdfDoc,
                                                        it,
                                                        documentIdPageNumIndexMap,
                                                    )
                                                }
                                            }
                                        }
                                }

                                val templateDelegate = DocuSign.getInstance().templateDelegate

                                val recipientId = recipientId

                                var hasAnchorString = false

                                // Anchor strings are checked only for envelopes without a
                                // server-assigned id and when neither template listener is
                                // registered; otherwise tabs load from their stored positions.
                                if (viewModel?.envelope?.hasServerAssignedId != true && templateDelegate.getOfflineUseTemplateListener() == null) {
                                    if (templateDelegate.getOfflineUseTemplateWithPhotoListener() == null) {
                                        hasAnchorString =
                                            EnvelopeUtils.containsAnchorTags(
                                                viewModel?.envelope,
                                            )
                                    }
                                }
                                if (hasAnchorString) {
                                    // Tabs are loaded once the anchor tab positions are resolved
                                    if (recipientId != null && viewModel != null) {
                                        // Anchor positions are resolved off the main thread, and
                                        // the returned envelope replaces the stored one before
                                        // tabs load. A failure records finish-signing telemetry,
                                        // reports the error to both host listeners and closes the
                                        // activity.
                                        viewModel?.getAnchorTabsRectsSingle(
                                            requireContext(),
                                            recipientId,
                                        )?.subscribeOn(Schedulers.io())
                                            ?.observeOn(AndroidSchedulers.mainThread())
                                            ?.subscribe(
                                                { envelope ->
                                                    viewModel?.envelope = envelope

                                                    loadTabs()
                                                    // enable bottom bar buttons
                                                    nextButton?.isEnabled = true
                                                    val appearance =
                                                        DSMCore.getInstance().appearance
                                                    nextButton?.let {
                                                        BrandingUtils.applyToolBarButtonStyle(
                                                            appearance,
                                                            it,
                                                            bottomToolbarContainer,
                                                        )
                                                        setNextButtonText()
                                                    }
                                                },
                                                {
                                                    DSMLog.e(TAG, it)
                                                    cacheFinishSigningTelemetryEvent(false, it.message)
                                                    val signingDelegate =
                                                        DocuSign.getInstance().signingDelegate
                                                    signingDelegate
                                                        .offlineSigningListener
                                                        ?.onError(DSSigningException(it.message))
                                                    signingDelegate.offlineSigningWithPhotoListener
                                                        ?.onError(DSSigningException(it.message))
                                                    (activity)?.finish()
                                                },
                                            )
                                    }
                                } else {
                                    // Without anchors the tabs load at once, and the button is
                                    // enabled, styled and given its Next or Finish label.
                                    loadTabs()
                                    // enable bottom bar buttons
                                    nextButton?.isEnabled = true
                                    val appearance = DSMCore.getInstance().appearance
                                    nextButton?.let {
                                        BrandingUtils.applyToolBarButtonStyle(
                                            appearance,
                                            it,
                                            bottomToolbarContainer,
                                        )
                                        setNextButtonText()
                                    }
                                }
                            }
                        }
                    }
                },
            )
        }
    }

    /**
     * When granted, the last known location is stored and live updates start. A denial is only
     * logged and signing continues without a location.
     */
    override fun onLocationAccessGranted(isAccessGranted: Boolean) {
        if (isAccessGranted) {
            val location: Location? =
                LocationUpdatesManager.lastKnownLocation(
                    DSMOfflineDelegate.getInstance().applicationContext,
                )

            DSMLog.d(TAG, "Latitude:${location?.latitude}, Longitude:${location?.longitude}")
            viewModel?.location = location

            LocationUpdatesManager.requestLocationUpdates(
                DSMOfflineDelegate.getInstance().applicationContext,
            )
        } else {
            DSMLog.e(TAG, "Location permission denied")
        }

        // Skipped entirely when a captured photo is being processed, so the document is not loaded
        // again.
        viewModel?.let { model ->
            model.envelope?.let { envelope ->
                // Check for Sign with Photo to validate closed envelope.
                if (isPhotoCaptured == true) {
                    return@let
                }
                val documents = envelope.documents
                // An envelope without documents cannot be signed, so this path records telemetry,
                // sets errorMessage and shows the error dialog.
                if (documents == null || documents.isEmpty()) {
                    // Inform the user and host app that there are no documents in the envelope
                    DSMLog.e(TAG, "There are no documents in the envelope")
                    cacheStartSigningTelemetryEvent("There are no documents in the envelope", null)
                    errorMessage = "There are no documents in the envelope"
                    displayErrorDialog()
                    return
                }
                // Documents are ordered by numeric document id, with non-numeric or missing ids
                // counted as 0; sortBy is stable, so equal keys keep their order. Example: "10",
                // "2", "a" become "a", "2", "10". The page index map is built from this order.
                val documentList = documents.toMutableList()
                documentList.sortBy { it.documentId?.toIntOrNull() ?: 0 }
                envelope.documents = documentList
                viewModel?.setDocumentIdAndPageNumberIndexMap()

                // The render timer starts here so the start-signing event measures loading and
                // rendering up to tab loading.
                renderStartTime = System.currentTimeMillis()

                loadDoc()

                // enable bottom bar buttons
                val appearance = DSMCore.getInstance().appearance
                nextButton?.let {
                    BrandingUtils.applyToolBarButtonStyle(appearance, it, bottomToolbarContainer)
                }
            }
        }
    }

    /**
     * Keeps the newest location in the view model; each update replaces the previous one.
     */
    override fun onLocationUpdate(location: Location?) {
        DSMLog.d(TAG, "Latitude:${location?.latitude}, Longitude:${location?.longitude}")
        viewModel?.location = location
    }

    /**
     * The host captured a photo and returned its URI, which is compressed, checked and then used
     * to finish signing.
     */
    override fun onCapturePhotoSuccess(uri: Uri?) {
        compressImageAndFinishSigning(uri)
    }

    /**
     * The host's capture error is stored with a prefix for the listeners, while the dialog shows
     * the localized text plus the error.
     */
    override fun onCapturePhotoError(error: String) {
        DSMLog.d(TAG, "Sign with Photo error out")
        errorMessage = "Unable to capture image for Sign with Photo : $error"
        var message =
            getString(UiR.string.ds_error_sign_with_photo_error) + " : " + error
        showSignWithPhotoErrorDialog(message)
    }

    /**
     * A cancelled capture is treated as a signing error: confirming the dialog reports it and
     * closes the activity.
     */
    override fun onCapturePhotoCancel() {
        DSMLog.d(TAG, "Sign with Photo is cancelled")
        errorMessage = "Sign with Photo image capture is cancelled"
        var message = getString(UiR.string.ds_error_sign_with_photo_cancelled)
        showSignWithPhotoErrorDialog(message)
    }

    /**
     * A single tap sets the viewer's tapped flag; long press and pinch zoom clear it.
     */
    override fun onSingleTap(event: MotionEvent) {
        pdfViewFragment?.setTapped(true)
    }

    override fun onDoubleTap(event: MotionEvent) {
    }

    override fun onLongPress(event: MotionEvent) {
        pdfViewFragment?.setTapped(false)
    }

    override fun onPinchZoom(pointF: PointF) {
        pdfViewFragment?.setTapped(false)
    }

    /**
     * Showing the field mirrors the widget text into the bottom field. A second tap on the same
     * widget while the field is visible keeps the caret where it was. The watcher is removed
     * before any setText so the programmatic change is not passed back to a widget.
     */
    override fun toggleTextEntryVisibility(
        show: Boolean,
        textWidget: DSMPDFTextWidget,
    ) {
        if (show) {
            toolbarEditText?.let {
                val text = textWidget.content
                val sameViewClicked = it.getCustomId() == textWidget.id
                var currentVisibility = 1
                var endSelection = 0
                if (sameViewClicked && (it.visibility == View.VISIBLE)) {
                    currentVisibility = 0
                    endSelection = it.selectionEnd
                }
                toolbarEditText?.removeTextChangedListener(toolbarTextChangeListener)

                // For the same widget, text is copied only into an empty field so the user's
                // typing is kept; a different widget always replaces the text.
                if (it.getCustomId() == textWidget.id) {
                    if (it.text.isNullOrEmpty()) {
                        if (text.isNotEmpty()) {
                            it.setText(text)
                        }
                    }
                } else {
                    it.setText(text)
                }
                // Sets the placeholder text for the edit text
                val placeholderText = textWidget.placeholderText
                toolbarEditText?.apply { hint = placeholderText ?: "" }
                it.setId(textWidget.id)
                if (text.isNotEmpty()) {
                    // The restored caret is used only when it fits the new text. Example: caret 3
                    // in "hello" stays 3, and any other case goes to the end of the text.
                    if (currentVisibility == 0 && endSelection <= text.length) {
                        it.setSelection(endSelection)
                    } else {
                        it.setSelection(text.length)
                    }
                }
                // The watcher is created once and afterwards only pointed at the new widget view,
                // then re-added after the text is set.
                if (toolbarTextChangeListener == null) {
                    toolbarTextChangeListener = CustomEditTextWatcher(textWidget.textWidgetView)
                } else {
                    toolbarTextChangeListener?.textWidgetView = textWidget.textWidgetView
                }
                it.addTextChangedListener(toolbarTextChangeListener)
                togglePoweredByTextVisibility(false)
                it.visibility = View.VISIBLE
                it.requestFocus()
                showKeyboard(it, true)
            }
        } else {
            // Hiding closes the keyboard, detaches the watcher before clearing the text so the
            // widget is not cleared, and brings the branding back.
            toolbarEditText?.let {
                val text: String = it.text.toString()
                showKeyboard(it, false)
                it.removeTextChangedListener(toolbarTextChangeListener)
                it.visibility = View.GONE
                it.setText("")
                togglePoweredByTextVisibility(true)
            }
        }
    }

    /**
     * Shows the soft keyboard with SHOW_IMPLICIT or hides it using the view's window token. Any
     * exception is caught and ignored.
     */
    private fun showKeyboard(
        view: View,
        show: Boolean,
    ) {
        try {
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.let {
                if (show) {
                    it.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                } else {
                    it.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * No-op: dismissing a confirmation dialog with back takes no action.
     */
    override fun genericConfirmationBackPressed(tag: String?) {
    }

    /**
     * No-op: the error dialogs set only a positive button.
     */
    override fun genericConfirmationNegativeAction(tag: String?) {
    }

    /**
     * No-op: the error dialogs set only a positive button.
     */
    override fun genericConfirmationNeutralAction(tag: String?) {
    }

    /**
     * Confirming either error dialog sends errorMessage to both host signing listeners and closes
     * the activity when it is a DSIActivity. Other dialog tags are ignored.
     */
    override fun genericConfirmationPositiveAction(tag: String?) {
        if (tag == DIALOG_ERROR_TAG || tag == DIALOG_PHOTO_ERROR_TAG) {
            val signingDelegate = DocuSign.getInstance().signingDelegate
            signingDelegate.offlineSigningListener?.onError(
                DSSigningException(
                    errorMessage ?: "",
                ),
            )

            signingDelegate.offlineSigningWithPhotoListener?.onError(
                DSSigningException(
                    errorMessage ?: "",
                ),
            )

            (activity as? DSIActivity)?.finish()
        }
    }

    /**
     * Glide decodes the photo as a bitmap bounded by 200 by 200 pixels. A load failure shows the
     * open-file error, and returning false from either listener callback lets Glide continue its
     * normal delivery to the target.
     */
    @SuppressLint("CheckResult")
    private fun compressImageAndFinishSigning(uri: Uri?) {
        if (uri != null) {
            Glide
                .with(requireActivity())
                .asBitmap()
                .apply(RequestOptions().override(200, 200))
                .load(uri)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        errorMessage = e?.message ?: "Unable to open Sign with Photo image file"
                        var message = getString(UiR.string.ds_error_unable_to_open_file)
                        showSignWithPhotoErrorDialog(message)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        return false
                    }
                })
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        // Temporary capture files are removed once the bitmap is decoded. The view
                        // model then checks the bitmap off the main thread: a valid one is kept as
                        // the signing photo and signing finishes, and an invalid one or an error
                        // shows the photo error dialog.
                        Utils.clearTempFiles(requireContext())
                        viewModel
                            ?.isValidSwpBitmap(resource)
                            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(
                                { result ->
                                    if (result) {
                                        viewModel?.signWithPhotoImage = resource
                                        finishSigningAndUpdateRecipient()
                                    } else {
                                        errorMessage = "Compressed image is greater than 200 KB"
                                        var message =
                                            getString(
                                                UiR.string.ds_error_compressing_image,
                                            )
                                        showSignWithPhotoErrorDialog(message)
                                    }
                                },
                                { result ->
                                    var errMsg =
                                        "Compressed image is greater than 200 KB"

                                    if (result.message != null) {
                                        errMsg = result.message!!
                                    }
                                    errorMessage = errMsg
                                    showSignWithPhotoErrorDialog(errMsg)
                                },
                            )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            errorMessage = "Unable to open Sign with Photo image file"
            var message = getString(UiR.string.ds_error_unable_to_open_file)
            showSignWithPhotoErrorDialog(message)
        }
    }

    /**
     * Entry point for a returned photo URI; a null URI shows the open-file error dialog.
     */
    fun handlePhotoCapture(data: Uri?) {
        if (data != null) {
            compressImageAndFinishSigning(data)
        } else {
            var message = getString(UiR.string.ds_error_unable_to_open_file)
            showSignWithPhotoErrorDialog(message)
        }
    }

    /**
     * The parameter shadows the errorMessage field, so the dialog shows this text while the host
     * listeners later receive the field. The photo error tag routes confirmation to
     * genericConfirmationPositiveAction.
     */
    private fun showSignWithPhotoErrorDialog(errorMessage: String) {
        val b = Bundle()
        b.putString(DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, DIALOG_PHOTO_ERROR_TAG)
        b.putString(
            DSMGenericConfirmationDialogFragment.PARAM_TITLE,
            getString(UiR.string.ds_signing_signing_error),
        )
        b.putString(DSMGenericConfirmationDialogFragment.PARAM_MESSAGE, errorMessage)
        b.putString(DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA, getString(UiR.string.ds_ok))
        (activity as? FragmentActivity)?.let {
            DSMGenericConfirmationDialogFragment.newInstance(b).show(
                it.supportFragmentManager,
            )
        }
    }

    /**
     * Displays an offline signing error dialog
     */
    private fun displayErrorDialog() {
        // The dialog always shows the generic offline-signing error resource; the specific reason
        // is kept only in errorMessage for the host listeners.
        val b = Bundle()
        b.putString(
            DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG,
            OfflineSigningFragment.DIALOG_ERROR_TAG,
        )
        b.putString(
            DSMGenericConfirmationDialogFragment.PARAM_TITLE,
            getString(UiR.string.ds_signing_signing_error),
        )
        b.putString(
            DSMGenericConfirmationDialogFragment.PARAM_MESSAGE,
            getString(UiR.string.ds_offline_signing_error_message),
        )
        b.putString(
            DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA,
            getString(UiR.string.ds_finish),
        )
        (activity as FragmentActivity?)?.let {
            DSMGenericConfirmationDialogFragment.newInstance(b).show(
                it.supportFragmentManager,
            )
        }
    }

    /**
     * Finds the remaining current recipients for the logged-in user. Envelopes with a
     * server-assigned id also drop recipients with required read-only empty text tabs. With none
     * left the envelope is updated and all-signers-finished is announced. Otherwise a new signing
     * activity opens and this one finishes.
     */
    @Throws(DSMException::class, DSAuthenticationException::class, DocuSignNotInitializedException::class)
    private fun goToNextRecipient() {
        // Get the next recipients
        var recipients =
            RecipientUtils.getSortedRecipientsForUser(
                DocuSign.getInstance().authenticationDelegate.getLoggedInUser(requireContext()),
                viewModel?.envelope?.recipients,
                recipientId,
            )[RecipientSection.CURRENT] as ArrayList<DSRecipient>?
        if (recipients == null) {
            recipients = ArrayList()
        }
        if (viewModel?.envelope?.hasServerAssignedId == true) {
            recipients =
                ArrayList(
                    recipients.filter {
                        !RecipientUtils.areRequiredAndReadOnlyEmptyTextTabsAvailable(it)
                    },
                )
        }

        if (recipients.isEmpty()) {
            EnvelopeUtils.updateEnvelope(
                activity,
                envelopeId,
                TAG,
            )

            // Notify that all signers finished signing
            DSMSDKConnector.getOfflineSigningConnector()?.onEvent(
                DSMOfflineEvent.OnAllSignersFinishedSigning(envelopeId.orEmpty()),
            )
        } else {
            val intent =
                Intent(
                    requireContext(),
                    OfflineSigningActivity::class.java,
                )
            intent.putExtra(
                "EnvelopeId",
                envelopeId,
            )

            // The recipient id is passed only when exactly one recipient remains. Example: with
            // two candidates the new activity gets only the envelope id.
            if (recipients.size == 1) {
                intent.putExtra(
                    "RecipientId",
                    recipients[0].recipientId,
                )
            }

            startActivity(intent)
            (activity)?.finish()
        }
    }

    /**
     * Disables and restyles the button, records the tap with its current label, then saves the
     * recipient.
     */
    private fun finishSigningAndUpdateRecipient() {
        nextButton?.isEnabled = false
        nextButton?.let {
            BrandingUtils.applyToolBarButtonStyle(
                DSMCore.getInstance().appearance,
                it,
                bottomToolbarContainer,
            )

            DSMCore.getInstance().telemetryDelegate.cacheButtonTapEvent(
                envelopeId,
                recipientId,
                OfflineSigningFragment::class.java.simpleName,
                it.text.toString(),
            )
        }
        updateRecipient()
    }

    /**
     * Saves the recipient off the main thread and caches the envelope on success. On failure the
     * button is re-enabled so the user can try Finish again.
     */
    @SuppressLint("CheckResult")
    private fun updateRecipient() {
        viewModel
            ?.updateRecipientSingle(recipientId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ recipient ->
                cacheEnvelopeAfterUpdateRecipient(recipient)
            }, {
                DSMLog.e(TAG, "Error while updating the recipient " + it.message)
                nextButton?.isEnabled = true
                val appearance = DSMCore.getInstance().appearance
                nextButton?.let {
                    BrandingUtils.applyToolBarButtonStyle(
                        appearance,
                        it,
                        bottomToolbarContainer,
                    )
                }
            })?.also { d -> rxSubscriptions.add(d) }
    }

    /**
     * Persists the envelope with the entered tab values, then routes by recipient type. Cache
     * failure records finish-signing telemetry, informs both host listeners and closes the
     * activity.
     */
    private fun cacheEnvelopeAfterUpdateRecipient(recipient: DSEnvelopeRecipient) {
        val envelopeDelegate = DocuSign.getInstance().envelopeDelegate
        viewModel?.envelope?.let { envelope ->
            envelopeDelegate.cacheEnvelope(
                envelope,
                object : CacheEnvelopeListener {
                    override fun onComplete(envelopeId: String) {
                        DSMLog.d(
                            TAG,
                            "Updated envelope with tabs values for the selected signer",
                        )

                        // When the camera must be opened, finishing waits for the photo. The
                        // result arrives through startForResult and ends in
                        // finishSigningAndUpdateRecipient, which runs this callback again with the
                        // flag cleared.
                        if (launchCamera) {
                            startForResult.launch(
                                Intent(
                                    requireContext(),
                                    SignWithPhotoActivity::class.java,
                                ),
                            )
                            launchCamera = false
                            return
                        }

                        cacheFinishSigningTelemetryEvent(true, null)
                        DSMSDKConnector.getOfflineSigningConnector()?.onEvent(
                            DSMOfflineEvent.OnFinishSigning(
                                SigningInfo(
                                    envelope.envelopeId,
                                    recipient.type.name,
                                ),
                            ),
                        )
                        // In-person signers go to the post-signing screen, or, when that screen is
                        // disabled, directly to the next current recipient. Signers use
                        // goToNextRecipient, and any other type re-enables the button.
                        when (recipient.type) {
                            DSRecipientType.IN_PERSON_SIGNER -> {
                                currState =
                                    PostSigningActivity.CurrentState.IPS_FINISHED
                                if (DSISharedPreferences(requireContext()).getDisableSigningCompleteScreen()) {
                                    // Check whether there are any more signers
                                    val user =
                                        DocuSign.getInstance().authenticationDelegate.getLoggedInUser(
                                            requireContext(),
                                        )
                                    var recipients =
                                        RecipientUtils.getSortedRecipientsForUser(
                                            user,
                                            viewModel?.envelope?.recipients,
                                            recipientId,
                                        )[RecipientSection.CURRENT] as ArrayList<DSRecipient>?
                                    if (recipients == null) {
                                        recipients = ArrayList()
                                    }
                                    // With no current recipient left, the envelope is updated and
                                    // all-signers-finished is sent; otherwise the post-signing
                                    // intent targets the first remaining recipient. In both cases
                                    // the activity finishes.
                                    if (recipients.isEmpty()) {
                                        EnvelopeUtils.updateEnvelope(
                                            activity,
                                            envelopeId,
                                            TAG,
                                        )

                                        // Notify that all signers finished signing
                                        DSMSDKConnector.getOfflineSigningConnector()?.onEvent(
                                            DSMOfflineEvent.OnAllSignersFinishedSigning(envelopeId.orEmpty()),
                                        )
                                    } else {
                                        context?.run {
                                            this@OfflineSigningFragment.startActivity(
                                                PostSigningActivity.getIntent(
                                                    this,
                                                    envelopeId,
                                                    recipients[0].recipientId,
                                                    true,
                                                    currState,
                                                ),
                                            )
                                        }
                                    }
                                    (activity)?.finish()
                                } else {
                                    context?.run {
                                        this@OfflineSigningFragment.startActivity(
                                            PostSigningActivity.getIntent(
                                                this,
                                                envelopeId,
                                                recipientId,
                                                true,
                                                currState,
                                            ),
                                        )
                                    }
                                    (activity)?.finish()
                                }
                            }

                            DSRecipientType.SIGNER -> goToNextRecipient()

                            else -> {
                                DSMLog.e(
                                    TAG,
                                    "Next Recipient is of type is " + recipient.type,
                                )
                                nextButton?.isEnabled = true
                                val appearance =
                                    DSMCore.getInstance().appearance
                                nextButton?.let {
                                    BrandingUtils.applyToolBarButtonStyle(
                                        appearance,
                                        it,
                                        bottomToolbarContainer,
                                    )
                                }
                            }
                        }
                    }

                    override fun onError(exception: DSEnvelopeException) {
                        DSMLog.e(
                            TAG,
                            "Failed to update envelope with tabs values for the selected signer." + exception.message,
                        )

                        cacheFinishSigningTelemetryEvent(false, exception.message)

                        val signingDelegate = DocuSign.getInstance().signingDelegate
                        signingDelegate
                            .offlineSigningListener
                            ?.onError(DSSigningException(exception.message))
                        signingDelegate.offlineSigningWithPhotoListener
                            ?.onError(DSSigningException(exception.message))
                        (activity)?.finish()
                    }
                },
            )
        }
    }

    /**
     * Builds the finish-signing event from success or failure, an optional error reason, ids,
     * envelope id stamping, signing type, tab counts, anchor-tag presence, both sign-with-photo
     * settings and device memory.
     */
    @Throws(DSMCoreException::class)
    private fun cacheFinishSigningTelemetryEvent(
        isSuccess: Boolean,
        errorMessage: String?,
    ) {
        val params =
            hashMapOf(
                "sign_success" to
                    if (isSuccess) {
                        Status.YES.state
                    } else {
                        Status.NO.state
                    },
            )
        errorMessage?.let {
            params.put("error_reason", it)
        }

        params["accountID"] = DSMUtils.getAccountId()

        recipientId?.let {
            params.put("recipientID", it)
        }

        envelopeId?.let {
            params["envelopeID"] = it
        }

        viewModel?.envelope?.envelopeIdStamping?.let {
            params["envelopeIdStamping"] = it.toString()
        }

        val signer =
            viewModel?.envelope?.recipients?.firstOrNull { it.recipientId == recipientId }

        val type = RecipientUtils.getSignerType(signer)
        params["signing_type"] = type.type

        // The tab count is added only when the signer and its tab list exist.
        var tabsSize = signer?.tabs?.size

        if (tabsSize != null && tabsSize >= 0) {
            params["tabs_size"] = tabsSize.toString()
        }

        // Anchor presence and per-type tab counts are added only when an envelope is loaded.
        viewModel?.envelope?.let {
            params["anchor_tags"] = EnvelopeUtils.containsAnchorTags(it).toString()
            setTabsCountForTelemetry(signer, params)
        }

        val sharedPref = DSISharedPreferences(requireContext())
        params["sign_with_photo"] =
            if (sharedPref.getEnableSignWithPhotoOfflineSigning()) {
                "Yes"
            } else {
                "No"
            }

        params["sign_with_photo_capture"] =
            if (sharedPref.getHandleSignWithPhotoCapture()) {
                "Yes"
            } else {
                "No"
            }

        val memoryInfo = DSMUtils.getDeviceRAMInfo(requireContext())
        params["device_memory"] = memoryInfo.first.toString()
        params["device_low_memory"] = memoryInfo.second.toString()

        DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.FINISH_SIGNING.category,
            TelemetryEventCategory.FINISH_SIGNING.event,
            params,
        )
    }

    /**
     * Builds the start-signing event. A null or negative render time is omitted. The document size
     * is divided by 1000 and formatted with three decimals in the default locale; example: 2500
     * gives "2.500".
     */
    private fun cacheStartSigningTelemetryEvent(
        errorCode: String?,
        renderTime: Long?,
    ) {
        val params = hashMapOf<String, String>()

        val signer =
            viewModel?.envelope?.recipients?.firstOrNull { it.recipientId == recipientId }

        val type = RecipientUtils.getSignerType(signer)
        params["signing_type"] = type.type

        params["accountID"] = DSMUtils.getAccountId()

        recipientId?.let {
            params.put("recipientID", it)
        }

        errorCode?.let {
            params.put("error_reason", it)
        }

        envelopeId?.let {
            params["envelopeID"] = it
        }

        renderTime?.let {
            if (it >= 0) {
                params["signingSessionRenderTime"] = it.toString()
            }
        }

        val documentsSizeInKb =
            (EnvelopeUtils.getTotalDocumentsSizeInKb(viewModel?.envelope?.documents) / 1000)

        if (documentsSizeInKb >= 0) {
            params["documents_size"] = String.format("%.3f", documentsSizeInKb)
        }

        var tabsSize = signer?.tabs?.size
        if (tabsSize != null && tabsSize >= 0) {
            params["tabs_size"] = tabsSize.toString()
        }

        setTabsCountForTelemetry(signer, params)
        val memoryInfo = DSMUtils.getDeviceRAMInfo(requireContext())
        params["device_memory"] = memoryInfo.first.toString()
        params["device_low_memory"] = memoryInfo.second.toString()

        DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.START_SIGNING.category,
            TelemetryEventCategory.START_SIGNING.event,
            params,
        )
    }

    /**
     * Counts the recipient's tabs per tab type and adds one entry per type, keyed by the type
     * description plus " tabs size". Example: two tabs of one type and one of another give "2" and
     * "1". A null recipient adds nothing.
     */
    private fun setTabsCountForTelemetry(
        recipient: DSRecipient?,
        params: HashMap<String, String>,
    ) {
        if (recipient != null) {
            val tabList = recipient.tabs
            val tabsCountForTelemetry: HashMap<DSTabType, Int> = hashMapOf()
            tabList?.forEach { tab ->
                if (tabsCountForTelemetry.containsKey(tab.type)) {
                    tabsCountForTelemetry[tab.type]?.plus(1)
                        ?.let { tabsCountForTelemetry.put(tab.type, it) }
                } else {
                    tabsCountForTelemetry[tab.type] = 1
                }
            }

            for (entry in tabsCountForTelemetry.entries.iterator()) {
                params[entry.key.description + " tabs size"] =
                    entry.value.toString()
            }
        }
    }

    /**
     * Checks the checkbox group rule for the group of the given annotation, matched by
     * tabGroupLabel. Only checked boxes are counted, and the count is compared against
     * minimumRequired and maximumAllowed, only when the TAB_GROUP tab has both minimumRequired and maximumAllowed
     * set. Example: "SelectAtLeast" with minimum 2 and one box checked returns false. An empty or
     * null annotation list returns true. A null annotation matches boxes and TAB_GROUP tabs whose
     * group label is null.
     */
    private fun areCheckboxTabsValid(
        signingAnnotations: List<Annotation>?,
        annotation: Annotation?,
    ): Boolean {
        // Collects only the checked boxes whose group label equals the given annotation's group
        // label.
        val checkBoxTabsList: MutableList<CheckBoxAnnotation> = mutableListOf()
        // Local text for the Snackbar; it shadows the errorMessage field, so it is never sent to
        // the host listeners.
        var errorMessage: String? = null
        if (signingAnnotations?.isNotEmpty() == true) {
            val tabs =
                viewModel?.envelope?.recipients?.firstOrNull { it.recipientId == recipientId }?.tabs
            val tabGroup: List<DSTab>? =
                tabs?.filter { tab -> tab.type == DSTabType.TAB_GROUP }
            signingAnnotations.forEach { anxt ->
                if (anxt.annotationHolder.annotationType == AnnotationType.CHECKBOX &&
                    (
                        annotation?.annotationHolder?.tabGroupLabel ==
                            anxt.annotationHolder.tabGroupLabel
                    )
                ) {
                    if ((anxt as CheckBoxAnnotation).isChecked) {
                        checkBoxTabsList.add(anxt)
                    }
                }
            }
            // Only the first TAB_GROUP tab with a matching label is used; with no such tab the
            // method returns true.
            val filteredTabGroup =
                tabGroup?.filter { tab -> annotation?.annotationHolder?.tabGroupLabel == tab.groupLabel }
            filteredTabGroup?.let {
                val tab: DSTab? = it.firstOrNull()
                if (tab != null) {
                    val groupRule: String? = tab.groupRule
                    val minimumRequired = tab.minimumRequired
                    val maximumAllowed = tab.maximumAllowed
                    // Example: "SelectARange" with minimum 1, maximum 3 and four boxes checked
                    // fails with the range message.
                    if (minimumRequired != null && maximumAllowed != null) {
                        // A count below the minimum or above the maximum fails for any rule. A
                        // rule name not in the list below still fails, but shows no Snackbar.
                        if (groupRule != null && (checkBoxTabsList.size < minimumRequired.toInt() ||
                                checkBoxTabsList.size > maximumAllowed.toInt())
                        ) {
                            when (groupRule) {
                                "SelectExactly" -> {
                                    errorMessage = resources.getQuantityString(
                                        UiR.plurals.ds_checkbox_exactly_message,
                                        minimumRequired.toInt(),
                                        minimumRequired,
                                    )
                                }
                                "SelectAtLeast" -> {
                                    errorMessage = resources.getQuantityString(
                                        UiR.plurals.ds_checkbox_atleast_message,
                                        minimumRequired.toInt(),
                                        minimumRequired,
                                    )
                                }
                                "SelectAtMost" -> {
                                    errorMessage = resources.getQuantityString(
                                        UiR.plurals.ds_checkbox_atmost_message,
                                        maximumAllowed.toInt(),
                                        maximumAllowed,
                                    )
                                }
                                "SelectARange" -> {
                                    errorMessage = String.format(
                                        getString(UiR.string.ds_checkbox_range_message),
                                        minimumRequired,
                                        maximumAllowed,
                                    )
                                }
                            }
                            if (errorMessage != null) {
                                rootView?.let { root ->
                                    Snackbar.make(root, errorMessage!!, Snackbar.LENGTH_LONG)
                                        .show()
                                }
                            }
                            // Scrolls to the first checked box of the group; when no box is
                            // checked there is nothing to scroll to.
                            if (checkBoxTabsList.isNotEmpty()) {
                                checkBoxTabsList[0].annotation?.let {
                                    pdfViewFragment?.scrollToWidget(
                                        it,
                                        checkBoxTabsList[0].annotationHolder.pageNum,
                                    )
                                }
                            }

                            return false
                        } else {
                            // The group rule is satisfied, so the unchecked boxes of the group are no longer required
                            val checkBoxTabsListDuplicate: MutableList<CheckBoxAnnotation> =
                                mutableListOf()
                            // This branch only sets required to false. Nothing here sets it back
                            // to true if the group later falls below its rule.
                            signingAnnotations.forEach { anxt ->
                                if (anxt.annotationHolder.annotationType == AnnotationType.CHECKBOX && (
                                        annotation?.annotationHolder?.tabGroupLabel == anxt.annotationHolder.tabGroupLabel
                                        )
                                ) {
                                    if (!(anxt as CheckBoxAnnotation).isChecked) {
                                        checkBoxTabsListDuplicate.add(anxt)
                                    }
                                }
                            }
                            checkBoxTabsListDuplicate.forEach { anxt ->
                                anxt.annotationHolder.required = false
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Constants and the factory for this fragment; the tags link the error dialogs to
     * genericConfirmationPositiveAction.
     */
    companion object {
        const val TAG = "OfflineSigningFragment"

        /**
         * Key of the photo URI in the result intent returned by SignWithPhotoActivity.
         */
        const val EXTRA_SIGN_WITH_PHOTO_URI = "SignWithPhotoUri"
        const val DIALOG_ERROR_TAG = "ErrorTag"

        const val DIALOG_PHOTO_ERROR_TAG = "PhotoErrorDialog"
        const val REQUEST_SIGN_WITH_PHOTO = 100

        /**
         * Stores the ids and state under the same keys that onViewCreated and onSaveInstanceState
         * use.
         */
        fun newInstance(
            envelopeId: String,
            recipientId: String,
            currentState: PostSigningActivity.CurrentState?,
        ): OfflineSigningFragment {
            val bundle = Bundle()
            bundle.putString("EnvelopeId", envelopeId)
            bundle.putString("RecipientId", recipientId)
            bundle.putSerializable("CurrentState", currentState)
            return OfflineSigningFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed. An OK result with data passes the photo URI on and resets the "PhotoCaptured"
     * preference. Any other result shows nothing and leaves the button disabled.
     */
    val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK &&
                result.data != null
            ) {
                result.data?.let {
                    handlePhotoCapture(
                        it.getParcelableExtra<Uri>(EXTRA_SIGN_WITH_PHOTO_URI),
                    )
                    DSISharedPreferences(
                        requireContext(),
                    ).putBoolean("PhotoCaptured", false)
                }
            }
        }
}
