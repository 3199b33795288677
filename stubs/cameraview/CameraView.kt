// Stand-in for the scanning SDK's camera view contract, which the SDK's code imports as
// cameraview.CameraView (a document scanner SDK that no registry serves): the state streams that
// drive a camera view and the listener of its user actions.
package cameraview

import detection.FrameDetection
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import workflow.Message

interface CameraView {
    fun setState(newState: State)

    fun setListener(listener: Listener)

    /** A stream that keeps its latest value, readable as value once it has one. */
    class StateValue<T : Any> private constructor(private val subject: BehaviorSubject<T>) : Observable<T>() {
        val value: T get() = subject.value ?: throw IllegalStateException("No value yet")

        fun onNext(newValue: T) = subject.onNext(newValue)

        override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

        companion object {
            fun <T : Any> of(initial: T) = StateValue(BehaviorSubject.createDefault(initial))

            fun <T : Any> empty() = StateValue(BehaviorSubject.create<T>())
        }
    }

    class State(
        val permissionGranted: StateValue<Boolean>,
        val pauseRequests: PublishSubject<Any>,
        val currentStep: StateValue<WorkflowStep>,
        val pictureProcessing: StateValue<Boolean>,
        val errorProcessing: StateValue<Boolean>,
        val flash: StateValue<Boolean>,
        val messages: PublishSubject<Message>
    ) {
        companion object {
            /** No permission yet, no step, nothing processing, flash off. */
            @JvmStatic
            fun initial() = State(
                StateValue.of(false),
                PublishSubject.create(),
                StateValue.empty(),
                StateValue.of(false),
                StateValue.of(false),
                StateValue.of(false),
                PublishSubject.create()
            )
        }
    }

    interface Listener {
        fun onCancel()
        fun onFlashClick()
        fun onEnableCameraClick()
        fun onCameraOpened()
        fun onDialogDismissed()
        fun onNoFrame()
        fun onFrameDetected(detectedFrameData: FrameDetection.DetectedFrameData)
        fun onPictureReceived(image: ByteArray, orientation: Int)

        companion object {
            /** A listener that does nothing, until the real one is set. */
            @JvmStatic
            fun empty(): Listener = object : Listener {
                override fun onCancel() {}
                override fun onFlashClick() {}
                override fun onEnableCameraClick() {}
                override fun onCameraOpened() {}
                override fun onDialogDismissed() {}
                override fun onNoFrame() {}
                override fun onFrameDetected(detectedFrameData: FrameDetection.DetectedFrameData) {}
                override fun onPictureReceived(image: ByteArray, orientation: Int) {}
            }
        }
    }
}
