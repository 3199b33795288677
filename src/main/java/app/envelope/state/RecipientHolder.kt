/*
 * Mutable holder for one optional recipient, null until set.
 */
package app.envelope.state

import com.dalvoza.bizobj.Recipient

class RecipientHolder {
    var recipient: Recipient? = null
}
