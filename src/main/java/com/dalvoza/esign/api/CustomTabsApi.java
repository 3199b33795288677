package com.dalvoza.esign.api;

import model.CustomTab;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints for the account's tab definitions. Single-tab calls need both ids and fail before
 * sending if either is null. A null customTabOnly is left out of the query; otherwise its string
 * form, true or false, is sent. The list comes back as an untyped Object, unlike the calls that
 * return CustomTab.
 */
public interface CustomTabsApi {
    /**
     * Deletes a custom tab in the specified account.
     */
    @DELETE("v2.1/accounts/{accountId}/tab_definitions/{customTabId}")
    Call<Void> tabDeleteCustomTab(@Path("accountId") String accountId, @Path("customTabId") String customTabId);

    /**
     * Retrieves the custom tab information for the specified tab ID.
     */
    @GET("v2.1/accounts/{accountId}/tab_definitions/{customTabId}")
    Call<CustomTab> tabGetCustomTab(@Path("accountId") String accountId, @Path("customTabId") String customTabId);

    /**
     * Updates the custom tab information for the specified tab ID.
     */
    @PUT("v2.1/accounts/{accountId}/tab_definitions/{customTabId}")
    Call<CustomTab> tabPutCustomTab(@Path("accountId") String accountId, @Path("customTabId") String customTabId, @Body CustomTab customTab);

    /**
     * Retrieves a list of custom tabs (tab definitions) for the specified account.
     */
    @GET("v2.1/accounts/{accountId}/tab_definitions")
    Call<Object> tabsGetTabDefinitions(@Path("accountId") String accountId, @Query("custom_tab_only") Boolean customTabOnly);

    /**
     * Creates a custom tab in the specified account.
     */
    @POST("v2.1/accounts/{accountId}/tab_definitions")
    Call<CustomTab> tabsPostTabDefinitions(@Path("accountId") String accountId, @Body CustomTab customTab);

}
