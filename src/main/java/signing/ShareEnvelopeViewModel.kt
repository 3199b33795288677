/*
 * Adds envelope selection state to SelectionState: a mode flag, a has-selection flag, an int-keyed
 * map of envelopes and an ordered list. It also reports to analytics when a share of envelopes
 * starts.
 */
package signing

import android.content.Context
import android.util.SparseArray
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSAnalyticsUtil
import java.util.ArrayList
import java.util.LinkedHashMap

class ShareEnvelopeViewModel : SelectionState() {
    @JvmField var selectionMode: Boolean = false
    @JvmField var hasSelection: Boolean = false

    /**
     * Created once and never reassigned, so callers change its contents rather than replacing the
     * map.
     */
    @JvmField val envelopesByKey: SparseArray<Envelope> = SparseArray<Envelope>()
    @JvmField var envelopeList: ArrayList<Envelope> = ArrayList()

    fun trackShareEnvelopeStart(context: Context?, sourceScreen: String, envelopeCount: String) {
        val props: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
        props[AnalyticsProperty.Source] = sourceScreen
        props[AnalyticsProperty.Envelopes_Count] = envelopeCount
        // context must be non-null, because the !! throws NullPointerException otherwise. Both
        // values are passed on as given, so a count of three arrives as the text "3".
        DSAnalyticsUtil.getTrackerInstance(context!!).track(AnalyticsEvent.Tap_Share_Envelope_Start, FeatureArea.Manage, props)
    }
}
