/*
 * Carries a recipient's consumer disclosure as the server sends it and turns it into the local
 * RecipientConsumerDisclosure, copying the three fields one for one.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.RecipientConsumerDisclosure;

/**
 * The consumer disclosure a recipient has to accept before signing electronically.
 */
public class RecipientConsumerDisclosureModel {

    public String accountEsignId;
    public String esignAgreement;
    public boolean mustAgreeToEsign;

    /**
     * Each call makes a new disclosure object and leaves the model unchanged.
     */
    public RecipientConsumerDisclosure buildRecipientConsumerDisclosure() {
        RecipientConsumerDisclosure disclosure = new RecipientConsumerDisclosure();
        disclosure.setAccountEsignId(accountEsignId);
        disclosure.setESignAgreement(esignAgreement);
        disclosure.setMustAgreeToEsign(mustAgreeToEsign);
        return disclosure;
    }
}
