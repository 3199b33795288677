package dates

import android.content.Context
import app.ui3.DeviceCapabilities
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.billing.BillingPlan
import java.util.Date

/**
 * Dates and device checks of the account and plan screens.
 */
object DateUtils {

    /**
     * The freemium plan is the one that is always free; a missing plan is not.
     */
    @JvmStatic
    fun isAlwaysFree(plan: BillingPlan?): Boolean =
        plan?.paymentMethod == BillingPlan.PaymentMethod.FREEMIUM

    /**
     * A server date in UTC, in any of the server's formats; null when missing or unparseable.
     */
    @JvmStatic
    fun parseDate(date: String?): Date? = DSUtil.convertUTCToLocalTime(date)

    /**
     * Large screens lay the plans out as on a tablet.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean = DeviceCapabilities.isLargeScreen(context)
}
