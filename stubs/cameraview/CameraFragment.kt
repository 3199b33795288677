// Stand-in for the scanning SDK's camera screen, which the SDK's code imports as
// cameraview.CameraFragment (a document scanner SDK that no registry serves). There is no camera
// behind it: it keeps the configuration that it is given and whether it is scanning, and shows a
// plain camera view.
package cameraview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.syvodor.snap.camera.GalleroCameraView

class CameraFragment : Fragment() {
    val configuration = HashMap<String, Any?>()
    var isScanning = true
        private set

    fun applyConfiguration(options: Map<String, Any?>) {
        configuration.putAll(options)
    }

    fun stopScanning() {
        isScanning = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        GalleroCameraView(inflater.context)
}
