/*
 * Hosts the camera fragment for document scanning and ends with one of three results: OK with the
 * snapped pages, canceled, or code 502. On first creation it builds the fragment, copies any known
 * keys from the "CUSTOM_CONFIGURATION" bundle extra into an options map, and adds the fragment
 * under CAMERA_FRAGMENT_TAG. After recreation it finds that fragment by the same tag instead.
 */
package io.gallero.sdk.ui.view.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import cameraconfig.DocumentScannerConfigurationKey
import cameraview.CameraFragment
import cameraview.CameraSnapping.SnappingResult
import io.gallero.sdk.ui.view.base.BaseActivity
import provider.ResultProvider
import sdkui.IdResources
import sdkui.LayoutResources
import uicomponent.SdkUiComponent

/**
 * Activity that hosts the [CameraFragment] and returns the snapped pages as its result.
 *
 * A configuration can be passed as a bundle extra; its known keys are handed to the [CameraFragment].
 */
class DocumentScannerActivity : BaseActivity(), ResultProvider<SdkUiComponent> {

    /**
     * Set on both branches of onCreate, so stopScanning works only after onCreate has run.
     */
    private lateinit var cameraFragment: CameraFragment

    fun finishWithSnappedPages(closeSnapping: SnappingResult) {
        val intent = Intent()
        // The pages go in as an array under SNAPPED_PAGE_EXTRA, where the caller reads them from
        // the result intent.
        intent.putExtra(SNAPPED_PAGE_EXTRA, closeSnapping.pages.toTypedArray())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getResult(): SdkUiComponent {
        return sdkUIComponent2
    }

    fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun finishWithFailure() {
        // 502 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
        setResult(502)
        finish()
    }

    fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun stopScanning() {
        cameraFragment.stopScanning()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_camera)
        if (savedInstanceState == null) {
            cameraFragment = CameraFragment()
            if (intent.hasExtra("CUSTOM_CONFIGURATION")) {
                val configuration = intent.getBundleExtra("CUSTOM_CONFIGURATION")
                val options = hashMapOf<String, Any>()
                // Only keys listed in DocumentScannerConfigurationKey are copied; other bundle
                // entries never reach the fragment.
                DocumentScannerConfigurationKey.values()
                    .filter { key -> configuration.containsKey(key.key) }
                    .forEach { key -> options[key.key] = configuration[key.key] }
                cameraFragment.applyConfiguration(options)
            }
            val containerId = IdResources.fragmentContainer
            addFragment(containerId, cameraFragment, CAMERA_FRAGMENT_TAG)
        } else {
            // The fragment manager has already restored the fragment, so it is reused here rather
            // than replaced by a new one that was never added.
            cameraFragment = supportFragmentManager.findFragmentByTag(CAMERA_FRAGMENT_TAG) as CameraFragment
        }
    }

    companion object {
        const val SNAPPED_PAGE_EXTRA = "SNAPPED_PAGE_EXTRA"
        const val CAMERA_FRAGMENT_TAG = "CameraFragmentTAG"
    }
}
