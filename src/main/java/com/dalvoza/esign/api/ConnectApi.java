package com.dalvoza.esign.api;

import datetime.DateValue;

import model.ConnectConfiguration;
import model.ConnectRetryRequest;
import model.MobileNotifiers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ConnectApi {
    /**
     * Deletes an existing DocuSign Connect Configuration
     */
    @DELETE("v2.1/accounts/{accountId}/connect/{connectId}")
    Call<Void> connectDeleteConnectConfig(@Path("accountId") String accountId, @Path("connectId") String connectId);

    /**
     * Deletes a failure log from a Connect Configuration
     */
    @DELETE("v2.1/accounts/{accountId}/connect/failures/{failureId}")
    Call<Void> connectFailuresDeleteConnectFailureLog(@Path("accountId") String accountId, @Path("failureId") String failureId);

    /**
     * Retrieves a list of failed Connect events.
     */
    @GET("v2.1/accounts/{accountId}/connect/failures")
    Call<Object> connectFailuresGetConnectLogs(@Path("accountId") String accountId, @Query("from_date") DateValue fromDate, @Query("to_date") DateValue toDate);

    /**
     * Retrieve a DocuSign Connect Configuration
     */
    @GET("v2.1/accounts/{accountId}/connect/{connectId}")
    Call<Object> connectGetConnectConfig(@Path("accountId") String accountId, @Path("connectId") String connectId);

    /**
     * Retrieves Connect Configurations for the account.
     */
    @GET("v2.1/accounts/{accountId}/connect")
    Call<Object> connectGetConnectConfigs(@Path("accountId") String accountId);

    /**
     * Gets a list of DocuSign users assigned to the specified DocuSign Connect configuration.
     */
    @GET("v2.1/accounts/{accountId}/connect/{connectId}/users")
    Call<Object> connectGetConnectUsers(@Path("accountId") String accountId, @Path("connectId") String connectId, @Query("count") Integer count, @Query("email_substring") String emailSubstring, @Query("list_included_users") String listIncludedUsers, @Query("start_position") Integer startPosition, @Query("status") String status, @Query("user_name_substring") String userNameSubstring);

    /**
     * Removes a specific DocuSign Connect log.
     */
    @DELETE("v2.1/accounts/{accountId}/connect/logs/{logId}")
    Call<Void> connectLogDeleteConnectLog(@Path("accountId") String accountId, @Path("logId") String logId);

    /**
     * Deletes Connect logs
     */
    @DELETE("v2.1/accounts/{accountId}/connect/logs")
    Call<Void> connectLogDeleteConnectLogs(@Path("accountId") String accountId);

    /**
     * Retrieves a specific DocuSign Connect log.
     */
    @GET("v2.1/accounts/{accountId}/connect/logs/{logId}")
    Call<Object> connectLogGetConnectLog(@Path("accountId") String accountId, @Path("logId") String logId, @Query("additional_info") Boolean additionalInfo);

    /**
     * Retrieves a list of sent Connect logs.
     */
    @GET("v2.1/accounts/{accountId}/connect/logs")
    Call<Object> connectLogGetConnectLogs(@Path("accountId") String accountId, @Query("from_date") DateValue fromDate, @Query("to_date") DateValue toDate);

    /**
     * Deletes a specific mobile notifier
     */
    @HTTP(path="v2.1/accounts/{accountId}/connect/mobile_notifiers", method="DELETE", hasBody=true)
    Call<MobileNotifiers> connectMobileNotifiersDeleteMobileNotifier(@Path("accountId") String accountId, @Body MobileNotifiers mobileNotifiers);

    /**
     * Retrieves a list of mobile notifiers
     */
    @GET("v2.1/accounts/{accountId}/connect/mobile_notifiers")
    Call<MobileNotifiers> connectMobileNotifiersGetMobileNotifiers(@Path("accountId") String accountId);

    /**
     * Updates mobile notifiers
     */
    @PUT("v2.1/accounts/{accountId}/connect/mobile_notifiers")
    Call<MobileNotifiers> connectMobileNotifiersPutMobileNotifier(@Path("accountId") String accountId, @Body MobileNotifiers mobileNotifiers);

    /**
     * Create a new DocuSign Connect Configuration
     */
    @POST("v2.1/accounts/{accountId}/connect")
    Call<ConnectConfiguration> connectPostConnectConfiguration(@Path("accountId") String accountId, @Body ConnectConfiguration connectConfiguration);

    /**
     * Republishes Connect failures to Connect endpoints.
     */
    @PUT("v2.1/accounts/{accountId}/connect/envelopes/retry_queue")
    Call<Object> connectPublishPutConnectRetry(@Path("accountId") String accountId, @Body ConnectRetryRequest connectRetryRequest);

    /**
     * Republishes failed Connect events of an envelope to Connect endpoints.
     */
    @PUT("v2.1/accounts/{accountId}/connect/envelopes/{envelopeId}/retry_queue")
    Call<Object> connectPublishPutConnectRetryByEnvelope(@Path("accountId") String accountId, @Path("envelopeId") String envelopeId);

    /**
     * Updates an existing DocuSign Connect Configuration
     */
    @PUT("v2.1/accounts/{accountId}/connect")
    Call<ConnectConfiguration> connectPutConnectConfiguration(@Path("accountId") String accountId, @Body ConnectConfiguration connectConfiguration);

}
