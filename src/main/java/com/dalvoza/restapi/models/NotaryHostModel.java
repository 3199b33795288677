package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.NotaryHost;
import com.dalvoza.bizobj.Recipient;

/**
 * The notary host of an in-person signer as the REST API has it; TempNotaryHost is built from it.
 */
public class NotaryHostModel {

    public String name;
    public String email;
    public long hostRecipientId;
    public long recipientId;
    public String recipientIdGuid;
    public String userId;
    public String roleName;
    public Recipient.Status status;

    public NotaryHostModel() {
    }

    public NotaryHostModel(NotaryHost host) {
        name = host.getName();
        email = host.getEmail();
        hostRecipientId = host.getHostRecipientId();
        recipientId = host.getRecipientId();
        recipientIdGuid = host.getRecipientIdGuid();
        userId = host.getUserId();
        roleName = host.getRoleName();
        status = host.getStatus();
    }
}
