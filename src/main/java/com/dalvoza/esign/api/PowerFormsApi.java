/*
 * Maps PowerForm operations onto HTTP requests through Retrofit annotations: create, read, update,
 * delete one or many, list forms and senders, and fetch submitted form data. Each method returns a
 * Call that does nothing until it is executed or enqueued. A Call can run once, and clone() gives
 * a fresh one for a retry. The converter set on the Retrofit instance decodes typed results, while
 * Call<Object> results take whatever generic shape that converter produces.
 */
package com.dalvoza.esign.api;

import datetime.DateValue;

import model.PowerForm;
import model.PowerFormList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PowerFormsApi {
    /**
     * Deletes the specified PowerForm.
     */
    @DELETE("v2.1/accounts/{accountId}/powerforms/{powerFormId}")
    Call<Void> powerFormsDeletePowerForm(@Path("accountId") String accountId, @Path("powerFormId") String powerFormId);

    /**
     * Deletes the PowerForms in the list.
     */
    @HTTP(path="v2.1/accounts/{accountId}/powerforms", method="DELETE", hasBody=true)
    Call<Object> powerFormsDeletePowerFormsList(@Path("accountId") String accountId, @Body PowerFormList powerFormList);

    /**
     * Gets the PowerForm.
     */
    @GET("v2.1/accounts/{accountId}/powerforms/{powerFormId}")
    Call<PowerForm> powerFormsGetPowerForm(@Path("accountId") String accountId, @Path("powerFormId") String powerFormId);

    /**
     * Gets the filled-in form data for a PowerForm.
     */
    @GET("v2.1/accounts/{accountId}/powerforms/{powerFormId}/form_data")
    Call<Object> powerFormsGetPowerFormFormData(@Path("accountId") String accountId, @Path("powerFormId") String powerFormId, @Query("data_layout") String dataLayout, @Query("from_date") DateValue fromDate, @Query("to_date") DateValue toDate);

    /**
     * Gets the PowerForm list.
     */
    @GET("v2.1/accounts/{accountId}/powerforms")
    Call<Object> powerFormsGetPowerFormsList(@Path("accountId") String accountId, @Query("from_date") DateValue fromDate, @Query("order") String order, @Query("order_by") String orderBy, @Query("to_date") DateValue toDate);

    /**
     * Gets the PowerForm senders.
     */
    @GET("v2.1/accounts/{accountId}/powerforms/senders")
    Call<Object> powerFormsGetPowerFormsSenders(@Path("accountId") String accountId, @Query("start_position") Integer startPosition);

    /**
     * Creates the PowerForm.
     */
    @POST("v2.1/accounts/{accountId}/powerforms")
    Call<PowerForm> powerFormsPostPowerForm(@Path("accountId") String accountId, @Body PowerForm powerForm);

    /**
     * Updates the PowerForm.
     */
    @PUT("v2.1/accounts/{accountId}/powerforms/{powerFormId}")
    Call<PowerForm> powerFormsPutPowerForm(@Path("accountId") String accountId, @Path("powerFormId") String powerFormId, @Body PowerForm powerForm);

}
