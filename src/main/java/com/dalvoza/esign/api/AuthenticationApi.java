package com.dalvoza.esign.api;

import api.model.LoginInformation;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The legacy login endpoint of the REST API: the accounts of the user whose credentials the
 * X-DocuSign-Authentication header carries.
 */
public interface AuthenticationApi {
  @GET("v2.1/login_information")
  Call<LoginInformation> loginInformationGetLoginInformation(@retrofit2.http.Query("api_password") Boolean apiPassword, @retrofit2.http.Query("include_account_id_guid") Boolean includeAccountIdGuid, @retrofit2.http.Query("include_settings") Boolean includeSettings, @retrofit2.http.Query("login_settings") String loginSettings);
}
