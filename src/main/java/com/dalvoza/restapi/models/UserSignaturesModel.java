package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Signature;

/**
 * The signatures of a user (accounts/{accountId}/users/{userId}/signatures), sent one at a time
 * and answered as a list.
 */
public class UserSignaturesModel {

    public SignatureModel[] userSignatures;

    public UserSignaturesModel() {
    }

    public UserSignaturesModel(Signature signature) {
        userSignatures = new SignatureModel[]{new SignatureModel(signature)};
    }
}
