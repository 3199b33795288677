/*
 * Shows up to three envelope delivery checkboxes (email, SMS, WhatsApp) in a classic Android view
 * that hosts Compose, keeps their selections consistent, and reports each change to a listener the
 * host supplies. The host pushes a WelbeTo in with setDeliveryOptionsCurrentState, and it lives in
 * Compose state, so Content redraws. Each checkbox handler builds a full
 * EnvelopeDeliveryOptionsState, and applySelectedState merges it in and notifies the listener. The
 * settings store and user provider are injected during construction. They back a one-time WhatsApp
 * tooltip whose dismissal is saved per user.
 */
package com.dalvoza.envelope.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import components.LabeledCheckbox
import components.SectionTitle
import javax.inject.Inject
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs2.SettingsRepository
import welbeto.EnvelopeDeliveryOptionsState
import welbeto.WelbeTo
import welbeto.isNoPhone
import welbeto.withOptions
import app.resources7.ColorResources as ColorIds
import app.resources3.StringIds
import core.ui.compose.ToolTip
import app.model.provider.UserProvider
import app.util4.CommonUtils2

class EnvelopeDeliveryOptionsUI @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractComposeView(context, attrs, defStyle) {

    /**
     * Every checkbox change calls this, so setDeliveryOptionsListener must run before the user can
     * toggle anything, or the lateinit access throws.
     */
    private lateinit var deliveryOptionsChanged: (WelbeTo) -> Unit

    fun setDeliveryOptionsListener(listener: (WelbeTo) -> Unit) {
        this.deliveryOptionsChanged = listener
    }

    /**
     * Held in Compose state so every assignment recomposes Content. Until
     * setDeliveryOptionsCurrentState is called, the UI shows a default PhoneWelbeTo.
     */
    private val deliveryOptionsState = mutableStateOf<WelbeTo>(WelbeTo.PhoneWelbeTo())

    /**
     * Only replaces the displayed state and triggers recomposition. Unlike a user toggle, it does
     * not call the listener.
     */
    fun setDeliveryOptionsCurrentState(currentState: WelbeTo) {
        envelopeDeliveryOptions = currentState
    }

    /**
     * Returns the latest value, including any merges made by applySelectedState after user clicks.
     */
    fun getDeliveryOptionsCurrentState(): WelbeTo = deliveryOptionsState.value

    /**
     * A private alias over deliveryOptionsState. Because reads go through Compose state, reading
     * it inside renderDeliveryOptions subscribes that composition to later assignments.
     */
    private var envelopeDeliveryOptions: WelbeTo
        get() = deliveryOptionsState.value
        set(value) {
            deliveryOptionsState.value = value
        }

    init {
        // Fills the two @Inject fields below through the Hilt singleton entry point. It runs in
        // the constructor, so both are set before Content can read them.
        dagger.hilt.android.EntryPointAccessors.fromApplication(context, DeliveryOptionsInjector::class.java).inject(this)
    }

    @Inject
    lateinit var appPrefsDataStore: SettingsRepository
    @Inject
    lateinit var userInfo: UserProvider

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface DeliveryOptionsInjector {
        fun inject(deliveryOptionsUI: EnvelopeDeliveryOptionsUI)
    }

    @Composable
    override fun Content() {
        // Every user toggle flows through applySelectedState, which both stores the merge and
        // notifies the listener.
        renderDeliveryOptions({ applySelectedState(it) })
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun renderDeliveryOptions(onChangeState: (EnvelopeDeliveryOptionsState) -> Unit) {
        val scope = rememberCoroutineScope()
        // These six flags mirror the current state. Since the click lambdas read them through
        // delegates, a handler sees the values current at click time, not at the time the lambda
        // was built.
        val isSmsChecked by rememberUpdatedState(envelopeDeliveryOptions.sms.optionState.selected)
        val isEmailChecked by rememberUpdatedState(envelopeDeliveryOptions.email.optionState.selected)
        val isWhatsAppChecked by rememberUpdatedState(envelopeDeliveryOptions.whatsApp.optionState.selected)
        val isSmsEnabled by rememberUpdatedState(envelopeDeliveryOptions.sms.optionState.enabled)
        val isEmailEnabled by rememberUpdatedState(envelopeDeliveryOptions.email.optionState.enabled)
        val isWhatsAppEnabled by rememberUpdatedState(envelopeDeliveryOptions.whatsApp.optionState.enabled)
        // isToolTipVisible is the in-memory toggle, and isToolTipShown mirrors the saved per-user
        // dismissal. rememberSaveable keeps both across configuration changes.
        var isToolTipVisible by rememberSaveable { mutableStateOf(false) }
        var isToolTipShown by rememberSaveable { mutableStateOf(false) }
        // Stays null until the WhatsApp checkbox has been laid out, so no tooltip can appear
        // before that.
        var whatsAppCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
        // The stored flag tells whether this user has already dismissed the WhatsApp tooltip
        LaunchedEffect(Unit) {
            scope.launch {
                withContext(Dispatchers.IO) {
                    // The key comes from the current user, so each user dismisses the tooltip
                    // once. Writing only on a change avoids a needless state write and
                    // recomposition.
                    val isShown = appPrefsDataStore.readFlag(CommonUtils2.toolTipPreferenceKey(userInfo.getUser()))
                    if (isShown != isToolTipShown) {
                        isToolTipShown = isShown
                    }
                }
            }
        }
        // The tooltip appears only when all of these hold: WhatsApp is checked, the user's toggle
        // made it visible, and it was never dismissed.
        whatsAppCoordinates?.let { coordinate ->
            if (isWhatsAppChecked && isToolTipVisible && !isToolTipShown) {
                // On dismiss, visibility flips back off and the flag is set in memory at once, so
                // the popup closes without waiting for the background save.
                ToolTip.customToolTipPopup(
                    anchorLayoutCoordinates = coordinate,
                    popupProperties = StringIds.whats_app_tool_tip,
                    onDismissRequest = {
                        isToolTipVisible = !isToolTipVisible
                        isToolTipShown = true
                        scope.launch {
                            withContext(Dispatchers.IO) {
                                updatePreference(CommonUtils2.toolTipPreferenceKey(userInfo.getUser()), true)
                            }
                        }
                    }
                )
            }
        }
        // Outside the Column's condition, the Surface still renders, but it is empty.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            color = colorResource(ColorIds.ds_white)
        ) {
            Column {
                // The whole section, title included, is omitted when delivery options are disabled
                // or the options are email only (isNoPhone).
                if (envelopeDeliveryOptions.enabled && !envelopeDeliveryOptions.isNoPhone()) {
                    SectionTitle(Modifier, StringIds.envelope_delivery)
                    Spacer(Modifier.height(12.dp))
                    FlowRow(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.Start),
                        verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.Top)
                    ) {
                        // Example: with email and SMS both selected, unchecking email gives email
                        // unselected but enabled, and SMS disabled. SMS is then locked on as the
                        // sole choice. Rechecking email re-enables SMS, and WhatsApp is cleared
                        // either way.
                        if (envelopeDeliveryOptions.email.enabled) {
                            LabeledCheckbox(
                                Modifier,
                                envelopeDeliveryOptions.email.labelRes,
                                checked = isEmailChecked,
                                enabled = isEmailEnabled,
                                onCheckedChange = { isChecked ->
                                    // Email stays enabled only while SMS is also checked, so one option is always selected
                                    val emailState = envelopeDeliveryOptions.email.optionState.copy(selected = isChecked, enabled = if (isChecked) isSmsChecked else true)
                                    val whatsAppState = envelopeDeliveryOptions.whatsApp.optionState.copy(selected = false, enabled = true)
                                    val smsState = envelopeDeliveryOptions.sms.optionState.copy(enabled = isChecked)
                                    onChangeState(EnvelopeDeliveryOptionsState(emailState, smsState, whatsAppState))
                                },
                                checkboxTestTag = "email_checkbox",
                                textTestTag = "email_checkbox_text"
                            )
                        }
                        // This mirrors the email handler. With both selected, unchecking SMS keeps
                        // SMS enabled (isEmailChecked is true) and disables email, so email stays
                        // as the sole choice. Checking SMS re-enables email.
                        if (envelopeDeliveryOptions.sms.enabled) {
                            LabeledCheckbox(
                                Modifier,
                                envelopeDeliveryOptions.sms.labelRes,
                                checked = isSmsChecked,
                                enabled = isSmsEnabled,
                                onCheckedChange = { isChecked ->
                                    val emailState = envelopeDeliveryOptions.email.optionState.copy(enabled = isChecked)
                                    val whatsAppState = envelopeDeliveryOptions.whatsApp.optionState.copy(selected = false, enabled = true)
                                    val smsState = envelopeDeliveryOptions.sms.optionState.copy(selected = isChecked, enabled = isEmailChecked)
                                    onChangeState(EnvelopeDeliveryOptionsState(emailState, smsState, whatsAppState))
                                },
                                checkboxTestTag = "sms_checkbox",
                                textTestTag = "sms_checkbox_text"
                            )
                        }
                        // Checking WhatsApp clears email and SMS and disables WhatsApp itself, so
                        // it can't be unchecked directly. Checking email or SMS later clears it
                        // and re-enables it.
                        if (envelopeDeliveryOptions.whatsApp.enabled) {
                            LabeledCheckbox(
                                Modifier.onGloballyPositioned { coordinates ->
                                    if (whatsAppCoordinates != coordinates) {
                                        // onGloballyPositioned fires on every layout pass. The
                                        // comparison skips state writes, and the recomposition
                                        // they would cause, when nothing moved.
                                        whatsAppCoordinates = coordinates
                                    }
                                },
                                envelopeDeliveryOptions.whatsApp.labelRes,
                                checked = isWhatsAppChecked,
                                enabled = isWhatsAppEnabled,
                                onCheckedChange = { isChecked ->
                                    // WhatsApp excludes email and SMS
                                    val emailState = envelopeDeliveryOptions.email.optionState.copy(selected = !isChecked, enabled = true)
                                    val whatsAppState = envelopeDeliveryOptions.whatsApp.optionState.copy(selected = isChecked, enabled = !isChecked)
                                    val smsState = envelopeDeliveryOptions.sms.optionState.copy(selected = !isChecked, enabled = true)
                                    onChangeState(EnvelopeDeliveryOptionsState(emailState, smsState, whatsAppState))
                                    if (isChecked && !isToolTipShown) {
                                        // This is a flip, not a set. The first check after a fresh
                                        // start turns it on, and dismissing the popup flips it
                                        // back off.
                                        isToolTipVisible = !isToolTipVisible
                                    }
                                },
                                checkboxTestTag = "whatsapp_checkbox",
                                textTestTag = "whatsapp_checkbox_text"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on Dispatchers.IO from the tooltip dismiss handler. The saved flag is what the
     * LaunchedEffect read finds on the next composition.
     */
    private suspend fun updatePreference(key: String, value: Boolean) {
        appPrefsDataStore.saveFlag(key, value)
    }

    // Apply selected delivery options and notify the listener
    private fun applySelectedState(newState: EnvelopeDeliveryOptionsState) {
        // withOptions merges the three option states into the current WelbeTo. The assignment
        // updates Compose state, so the checkboxes redraw with the new selected and enabled
        // values.
        envelopeDeliveryOptions = envelopeDeliveryOptions.withOptions(newState)
        // The listener receives the merged WelbeTo, the same value getDeliveryOptionsCurrentState
        // now returns.
        deliveryOptionsChanged(envelopeDeliveryOptions)
    }
}
