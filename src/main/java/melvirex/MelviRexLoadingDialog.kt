/*
 * Shows a non-cancelable rounded-corner dialog with a loading layout whose text view displays the
 * string given at construction.
 */
package melvirex

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.Keep
import com.dalvoza.ink.R

@Keep
class MelviRexLoadingDialog(context: Context, private val textString: String) :
    AlertDialog(context, R.style.roundCornerDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_autotag_loading)
        // The safe call leaves the text unset if the layout has no such view.
        findViewById<TextView>(R.id.loading_text)?.text = textString
        setCancelable(false)
    }
}
