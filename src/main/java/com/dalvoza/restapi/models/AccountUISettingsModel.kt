package com.dalvoza.restapi.models

/**
 * Account UI Settings Model for Get Account UI Settings Rest API Call.
 */
class AccountUISettingsModel {

    var enableEnvelopeTypes: Boolean = false
    /**
     * Both flags start as false and stay so unless the response sets them.
     */
    var hideSendAnEnvelope: Boolean = false

}
