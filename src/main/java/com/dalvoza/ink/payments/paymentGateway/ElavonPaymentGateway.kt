/*
 * Gateway descriptor for Elavon that supports only credit cards and carries no state, so parceling
 * writes and reads nothing.
 */
package com.dalvoza.ink.payments.paymentGateway

import android.os.Parcel
import android.os.Parcelable

class ElavonPaymentGateway : PaymentGateway {
    override fun getType(): PaymentGateway.GatewayType = PaymentGateway.GatewayType.ELAVON

    override fun getSupportedPaymentMethods(): java.util.ArrayList<String> = arrayListOf("creditcard")

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    /**
     * Reads nothing, matching the empty writeToParcel, so unparceling yields the same stateless
     * instance as the public constructor.
     */
    private constructor(parcel: Parcel)

    companion object {
        const val GATEWAY_TAG = "elavon"

        // @JvmField exposes CREATOR as a static field, which is where Android looks for it when
        // unparceling.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ElavonPaymentGateway> {
            override fun createFromParcel(parcel: Parcel): ElavonPaymentGateway {
                return ElavonPaymentGateway(parcel)
            }

            override fun newArray(size: Int): Array<ElavonPaymentGateway?> {
                return kotlin.arrayOfNulls(size)
            }
        }
    }
}
