package com.dalvoza.esign.api;

import api.model.AccountSettingsInformation;
import api.model.ConsumerDisclosure;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/**
 * The account endpoints of the REST API that the SDK calls: the account's consumer disclosure and
 * its settings. Paths have no leading slash, so they resolve under the base URL's path.
 */
public interface AccountsApi {
  @GET("v2.1/accounts/{accountId}/consumer_disclosure")
  Call<ConsumerDisclosure> consumerDisclosureGetConsumerDisclosure(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Query("langCode") String langCode);

  @GET("v2.1/accounts/{accountId}/settings")
  Call<AccountSettingsInformation> settingsGetSettings(@retrofit2.http.Path("accountId") String accountId);

  @PUT("v2.1/accounts/{accountId}/settings")
  Call<Void> settingsPutSettings(@retrofit2.http.Path("accountId") String accountId, @retrofit2.http.Body AccountSettingsInformation accountSettingsInformation);
}
