package extensions

import android.view.View

/** True while the view is shown; setting it shows the view or takes it out of the layout (GONE). */
var View.isVisibleOrGone: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
