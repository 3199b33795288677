package com.dalvoza.restapi.models;

import java.util.List;

/**
 * One page of an account's templates (accounts/{accountId}/templates); nextUri names the next
 * page, and is missing on the last.
 */
public class AccountTemplatesModel {

    public List<TemplateDefinitionModel> envelopeTemplates;
    public String nextUri;
    public int startPosition;
    public int endPosition;
    public int resultSetSize;
    public int totalSetSize;
}
