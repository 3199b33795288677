/*
 * Shows a custom bottom bar styled by a MessageStyle. make climbs from the given view to a host
 * container, inflates the custom layout into a new bar, and colors its background, icons and text
 * from the style; with no host it returns a plain Snackbar instead. The base timeout stays off, so
 * show starts a main-thread coroutine that waits a delay derived from the stored duration and then
 * dismisses, and dismiss cancels that timer. An action set before show swaps the close icon for a
 * button that runs the listener and dismisses.
 */
package ui.snackbar

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import app.analytics2.MessageStyle
import app.resources7.LayoutIds
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.binding2.CustomSnackbarBinding

class DSSnackBar private constructor(
    group: ViewGroup,
    content: View,
    private val viewState: MessageStyle,
) : BaseTransientBottomBar<DSSnackBar>(group, content, SnackbarContentCallback(content)) {
    companion object {
        @JvmField val ERROR_STATE = MessageStyle.ERROR
        @JvmField val SUCCESS_STATE = MessageStyle.SUCCESS
        @JvmField val INFO_STATE = MessageStyle.NEUTRAL
        @JvmField val WARNING_STATE = MessageStyle.WARNING
        @JvmField val PROGRESS_STATE = MessageStyle.PROMO
        /**
         * Matches none of the bar's length constants, so resolveDuration gives it the 5000 ms
         * delay.
         */
        @JvmField val DEFAULT_DURATION = 5

        // Walks up from the given view until it finds a container that can host the bar.
        private fun findContentParent(view: View?): ViewGroup? {
            var current = view
            do {
                if (current is CoordinatorLayout) return current
                if (current is FrameLayout && current.id == android.R.id.content) return current
                // Any ViewGroup that is not a scroll view is accepted here, so in practice the
                // first non-scrolling ViewGroup at or above the view wins, the start view
                // included.
                if (current !is ScrollView && current !is NestedScrollView && current is ViewGroup) return current
                // The topmost view's parent is not a View, so the safe cast gives null and ends
                // the loop; a null start view likewise returns null after one pass.
                current = current?.parent as? View
            } while (current != null)
            return null
        }

        fun makeFromResource(rootView: View, @StringRes resId: Int, viewState: MessageStyle): BaseTransientBottomBar<*> {
            return make(rootView, rootView.context.getString(resId), viewState)
        }

        fun make(rootView: View, message: String, viewState: MessageStyle = MessageStyle.NEUTRAL, duration: Int = DEFAULT_DURATION): BaseTransientBottomBar<*> {
            // Without a host, the style and duration are dropped and a standard long Snackbar is
            // returned; because the return type is BaseTransientBottomBar<*>, callers must cast to
            // reach setAction.
            val parent = findContentParent(rootView) ?: return Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
            // Passing the parent with attachToRoot false gives the layout its params while leaving
            // attachment to the bar.
            val binding =
                CustomSnackbarBinding.bind(
                    LayoutInflater.from(rootView.context).inflate(LayoutIds.custom_snackbar, parent, false),
                )

            val bar =
                DSSnackBar(
                    parent,
                    binding.root,
                    viewState,
                ).also {
                    it.setDisplayDuration(duration)
                    // The base bar's own timeout is kept off, so only the timer that show starts
                    // dismisses the bar.
                    it.setDuration(Snackbar.LENGTH_INDEFINITE)
                    // Kept on the bar so bindAction can find the button when show runs.
                    it.binding = binding
                }
            binding.container.setBackgroundResource(viewState.backgroundColor)
            binding.endIcon.setImageResource(viewState.icon)
            binding.startIcon.setImageResource(viewState.closeIcon)
            binding.button.setTextColor(rootView.context.getColor(viewState.defaultFontColor))
            binding.text.setTextColor(rootView.context.getColor(viewState.emphasisFontColor))
            binding.text.text = message
            binding.startIcon.setOnClickListener { dismissOnClick(bar, it) }

            return bar
        }

        private fun dismissOnClick(snackBar: DSSnackBar, view: View): Unit = snackBar.dismiss()
    }

    /**
     * Holds the timer coroutine started by show, so dismiss can cancel it.
     */
    private var dismissJob: Job? = null
    /**
     * Raw length value from setDisplayDuration, turned into milliseconds only when show runs.
     */
    private var duration = 0
    /**
     * Main dispatcher, so the timer's dismiss call runs on the UI thread.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private val shortDuration: Long = 2000
    private val mediumDuration: Long = 3500
    private val longDuration: Long = 5000
    /**
     * 1,000,000,000 ms is about 11.6 days, so an indefinite bar stays until it is closed by a tap
     * or by code.
     */
    private val indefiniteDuration: Long = 1000000000
    private var actionListener: View.OnClickListener? = null
    private var actionLabel: String? = null
    private var binding: CustomSnackbarBinding? = null

    init {
        // Clears the base bar's own background and padding so only the inflated layout's
        // background and spacing show.
        view.setBackgroundColor(Color.TRANSPARENT)
        view.setPadding(0, 0, 0, 0)
    }

    private fun bindAction() {
        val button: Button? = binding?.button
        if (button != null) {
            val label = this.actionLabel
            // The button appears only with a non-empty label and a listener, and then hides the
            // close icon so one control remains; otherwise the button is hidden and the close icon
            // stays.
            if (!label.isNullOrEmpty() && this.actionListener != null) {
                button.text = label
                button.visibility = View.VISIBLE
                button.setOnClickListener { onActionClicked(it) }
                binding?.startIcon?.visibility = View.GONE
            } else {
                button.visibility = View.GONE
            }
        }
    }

    private fun onActionClicked(view: View) {
        actionListener?.onClick(view)
        // Dismissing after the listener means every action tap closes the bar.
        dismiss()
    }

    // Maps the bar's length constants to a delay; any other value gets the long delay.
    private fun resolveDuration(): Long = when (duration) {
        LENGTH_INDEFINITE -> indefiniteDuration
        LENGTH_SHORT -> shortDuration
        // For example, LENGTH_LONG waits 3500 ms, less than the 5000 ms given to DEFAULT_DURATION.
        LENGTH_LONG -> mediumDuration
        else -> longDuration
    }

    override fun dismiss() {
        super.dismiss()
        // When the timer coroutine itself calls dismiss, cancelling its own job only ends a
        // coroutine with no work left.
        dismissJob?.cancel()
        dismissJob = null
    }

    override fun show() {
        super.show()
        // The action is bound only here, so setAction must come before show to take effect.
        bindAction()
        dismissJob =
            scope.launch {
                delay(resolveDuration())
                dismiss()
            }
    }

    fun setAction(label: String, listener: View.OnClickListener): DSSnackBar {
        actionLabel = label
        actionListener = listener
        return this
    }

    fun setDisplayDuration(duration: Int) {
        // Read when show resolves the delay, so it can change any time before show.
        this.duration = duration
    }
}
