package com.dalvoza.esign.api;

import model.DiagnosticsSettings;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Request-log and service endpoints; none of them takes an account id. "v2.1" and
 * "service_information" have no leading slash, so both resolve beneath the base URL's path rather
 * than at the host root. A single log entry is read as raw bytes, not as a model.
 */
public interface DiagnosticsApi {
    /**
     * Removes all current request log entries
     */
    @DELETE("v2.1/diagnostics/request_logs")
    Call<Void> aPIRequestLogDeleteRequestLogs();

    /**
     * Retrieves a request log entry
     */
    @GET("v2.1/diagnostics/request_logs/{requestLogId}")
    Call<byte[]> aPIRequestLogGetRequestLog(@Path("requestLogId") String requestLogId);

    /**
     * Retrieves the API Request Logging settings
     */
    @GET("v2.1/diagnostics/settings")
    Call<DiagnosticsSettings> aPIRequestLogGetRequestLogSettings();

    /**
     * Retrieves a list of all of the current request log entry information
     */
    @GET("v2.1/diagnostics/request_logs")
    Call<Object> aPIRequestLogGetRequestLogs(@Query("encoding") String encoding);

    /**
     * Sets the API Request Logging settings.
     */
    @PUT("v2.1/diagnostics/settings")
    Call<DiagnosticsSettings> aPIRequestLogPutRequestLogSettings(@Body DiagnosticsSettings diagnosticsSettings);

    /**
     * Retrieves the API version resource information.
     */
    @GET("v2.1")
    Call<Object> serviceInformationGetResourceInformation();

    /**
     * Retrieves the service information
     */
    @GET("service_information")
    Call<Object> serviceInformationGetServiceInformation();

}
