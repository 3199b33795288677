package com.dalvoza.androidsdk.ui.adapters

import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient

/**
 * The recipients of an envelope made from a template, in the rows of the template recipient list;
 * the list is read at each bind, so edits to it show after notifyDataSetChanged.
 */
internal class EnvelopeRecipientListAdapter(recipients: List<DSEnvelopeRecipient>) :
    TemplateRecipientListAdapter(recipients)
