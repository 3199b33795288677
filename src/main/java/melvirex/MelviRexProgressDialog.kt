/*
 * Shows a full-screen, non-cancelable progress dialog whose cancel button appears only after a
 * five-second delay; a tap on it is reported to the host's CancelListener and dismisses the
 * dialog. A ToggleViewModel created in onCreate remembers whether the button was already revealed,
 * so a recreated view shows it at once instead of restarting the wait. onCreate must run before
 * onCreateView, because onCreateView reads the lateinit view model. The pending timer is disposed
 * in onDestroy.
 */
package melvirex

import android.app.Dialog
import melvirex.MelviRexProgressDialog.CancelListener
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.annotation.Keep
import com.dalvoza.common.DSDialogFragment
import com.dalvoza.ink.R
import signing.ToggleViewModel
import java.util.concurrent.TimeUnit

@Keep
class MelviRexProgressDialog : DSDialogFragment<CancelListener>(CancelListener::class.java),
    OnClickListener {
    /**
     * Scoped to this fragment through ViewModelProvider, so isLoading outlives view recreation;
     * here it means the cancel button was already shown.
     */
    private lateinit var viewModel: ToggleViewModel
    private lateinit var cancelButton: Button
    /**
     * Handle to the pending reveal timer; it stays null when the button is shown immediately.
     */
    private var cancelDisposable: io.reactivex.disposables.Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_melvirex_progress, container, false)

        cancelButton = view.findViewById(R.id.auto_tagging_cancel_button)
        cancelButton.setOnClickListener(this)

        // Example: on first creation isLoading is false, so the button keeps its layout visibility
        // until the timer fires after TIMER_DELAY (5) seconds. A view recreated after that finds
        // isLoading true and takes the else branch.
        if (!viewModel.isLoading) {
            // The cancel button only appears after a delay on the main thread
            cancelDisposable = io.reactivex.Completable.timer(TIMER_DELAY, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { showCancelButton() }
        } else {
            cancelButton.visibility = VISIBLE
        }

        return view
    }

    private fun showCancelButton() {
        cancelButton.visibility = VISIBLE
        // Recorded so that later onCreateView calls on this fragment skip the delay.
        viewModel.isLoading = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancelable off, back presses and outside taps do nothing, which leaves the cancel
        // button as the way out.
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ToggleViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window ?: return
        window.attributes.windowAnimations = R.style.auto_tagging_dialog_fragment_animation
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setLayout(MATCH_PARENT, MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.auto_tagging_cancel_button) {
            getInterface().melviRexCanceled()
            dismiss()
        }
    }

    override fun onDestroy() {
        // Disposing stops a timer that has not fired yet, so showCancelButton does not run after
        // the fragment is destroyed.
        cancelDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        super.onDestroy()
    }

    interface CancelListener {
        fun melviRexCanceled()
    }

    companion object {
        @JvmField
        val TAG = MelviRexProgressDialog::class.java.simpleName

        @JvmStatic
        fun newInstance(): MelviRexProgressDialog {
            return MelviRexProgressDialog()
        }

        private const val TIMER_DELAY = 5L
    }
}
