/*
 * Holds the two fields of the consumer disclosure answer. buildUserConsumerDisclosure copies them
 * as they stand, nulls included, into a new UserConsumerDisclosure.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.UserConsumerDisclosure;

/**
 * The consumer disclosure of an account (accounts/{accountId}/consumer_disclosure).
 */
public class UserConsumerDisclosureModel {

    public String accountEsignId;
    public String esignAgreement;

    public UserConsumerDisclosure buildUserConsumerDisclosure() {
        UserConsumerDisclosure disclosure = new UserConsumerDisclosure();
        disclosure.setAccountEsignId(accountEsignId);
        disclosure.setESignAgreement(esignAgreement);
        return disclosure;
    }
}
