package signing.viewmodel

import androidx.lifecycle.ViewModel
import app.config3.EventHandler
import app.config.FeatureFlag
import java.text.DecimalFormat

class EnvironmentalImpactViewModel(private val dsFeature : EventHandler) : ViewModel() {

    private val divisor : Int = 1000000000

    var trees = 0F
    var co2 = 0F

    private fun formatValue(value: Float) : String {
        return try {
            DecimalFormat("#,###").format(value)
        } catch (e : Exception) {
            value.toInt().toString()
        }
    }
    val treesText get() = formatValue(trees)
    val treesValue get() = try {
        (trees / divisor)
    } catch (t: Throwable) { 0F }

    val co2Text get() = formatValue(co2)
    val co2Value get() = try {
        (co2 / divisor)
    } catch (t: Throwable) { 0F }

    val isTreesBelowOne get() = !(trees.toInt() / divisor != 0)
    val isCo2BelowOne get() = !(co2.toInt() / divisor != 0)

    val hasEnvironmentalData get() =
        dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_ENVIRONMENTAL_DATA) && (trees != 0F || co2 != 0F)
}
