/*
 * Card entry form that extends the Braintree CardForm with card.io scanning, touch listeners and
 * trailing drawables on the card and CVV fields, and a back-key hook. fillFromScanResult copies a
 * scan result Intent into the number and expiry fields, and expirationYear4Digits reads the year
 * back from the expiry text. The keyboard-close listener fires from onKey, which Android calls
 * only once the form is registered as a key listener.
 */
package com.dalvoza.ink.payments.cardform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.braintreepayments.cardform.view.CardForm
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

class PaymentCardForm : CardForm, ValidatableForm, View.OnKeyListener {

    private var keyboardCloseListener: KeyboardCloseListener? = null

    /**
     * A six-character expiry yields its last four characters, so "122025" gives "2025". A
     * four-character one gets a "20" prefix, so "1225" gives "2025". Any other length, including
     * empty or null text, gives an empty string.
     */
    val expirationYear4Digits: String
        get() {
            val date = expirationDateEditText.text?.toString() ?: ""

            return when {
                date.length == 6 -> date.substring(2)
                date.length == 4 -> "20" + date.substring(2)
                else -> ""
            }
        }

    /**
     * Only the release of the back key notifies the listener, so one press fires it once.
     * Returning false leaves the event unconsumed for other handlers.
     */
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK &&
                keyEvent.action == KeyEvent.ACTION_UP) {
            keyboardCloseListener?.onKeyboardClose()
        }
        return false
    }

    fun setCardTouchListener(listener: View.OnTouchListener?) {
        cardEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(2131231026), null)
        cardEditText.setOnTouchListener(listener)
    }

    fun setCvvTouchListener(listener: View.OnTouchListener?) {
        cvvEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(2131231036), null)
        cvvEditText.setOnTouchListener(listener)
    }

    fun fillFromScanResult(data: Intent?) {
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {

            // A missing or null parcelable ends the method without touching the form.
            val scanResult: CreditCard = data.getParcelableExtra("io.card.payment.scanResult") ?: return
            try {
                // The required flags are not exposed by CardForm, so they are read by reflection.
                var mCardNumberRequired = CardForm::class.java.getDeclaredField("mCardNumberRequired")
                mCardNumberRequired.isAccessible = true
                // Each field is filled only when the base form marks it required. A missing field
                // or denied access is caught below, and any fields not yet filled stay empty.
                if (mCardNumberRequired.get(this) as Boolean) {
                    cardEditText.setText(scanResult.cardNumber)
                    cardEditText.focusNextView()
                }

                val mExpirationRequired = CardForm::class.java.getDeclaredField("mExpirationRequired")
                mExpirationRequired.isAccessible = true
                if (scanResult.isExpiryValid && mExpirationRequired.get(this) as Boolean) {
                    // The month is zero-padded ahead of the year, so month 3 of 2027 becomes
                    // "032027", the six-character form that expirationYear4Digits reads.
                    expirationDateEditText.setText("%02d".format(scanResult.expiryMonth) + scanResult.expiryYear.toString())
                    expirationDateEditText.focusNextView()
                }
            } catch (noSuchFieldException: NoSuchFieldException) {
            } catch (e: IllegalAccessException) {
            }

        }
    }

    val isCardScanningAvailable: Boolean
        get() {
            var result: Boolean = true
            try {
                // card.io classes may be absent at runtime, or fail to link (a VerifyError on a
                // JVM); either LinkageError then means scanning is unavailable.
                result = CardIOActivity.canReadCardWithCamera()
            } catch (e: LinkageError) {
                result = false
            }
            return result
        }

    fun scanCard(activity: Activity?) {
        if (isCardScanningAvailable) {
            CardScanLauncher.launch(activity, this)
        }
    }

    /**
     * Showing errors is handed entirely to the base form's validate().
     */
    override fun showErrors() {
        validate()
    }

    fun setOnKeyboardCloseListener(listener: KeyboardCloseListener?) {
        keyboardCloseListener = listener
    }

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

}
