package com.dalvoza.androidsdk.core.network

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMRestException
import com.dalvoza.androidsdk.core.network.model.ErrorResponse
import com.dalvoza.androidsdk.core.telemetry.rest.service.TelemetryService
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import java.io.IOException
import java.util.Locale
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Response

@Generated
abstract class DSMBaseService {

    protected var gson: Gson = DSMUtils.getGson()

    abstract fun isAccessTokenOrApiPasswordValid(): Single<Boolean>

    open fun addInterceptor(okHttpBuilder: OkHttpClient.Builder) {}

    private fun <T> logApiData(tag: String, call: Call<T>, response: Response<T>) {
        val url = call.request().url
        val responseCode = response.code()
        DSMLog.i(tag, "called $url with code $responseCode")
    }

    @Throws(IOException::class)
    open fun <T> handleError(response: Response<T>, subscriber: CompletableEmitter) {
        val errorBodyJsonString = response.errorBody()?.string()
        if (errorBodyJsonString != null) {
            val errorResponse = gson.fromJson(errorBodyJsonString, ErrorResponse::class.java)
            subscriber.onError(DSMRestException(httpResponseCode = response.code(), errorCode = errorResponse?.errorCode, errorDescription = errorResponse?.message))
        } else {
            subscriber.onError(DSMRestException(httpResponseCode = response.code(), errorCode = null, errorDescription = NULL_RESPONSE_ERROR))
        }
    }

    // Wraps the given call in a Single that only executes it when the access token or API password is valid.
    fun <T> wrapSingle(className: String, traceToken: String, createCallInstance: () -> Call<T>): Single<T> {
        val startTime = System.currentTimeMillis()
        var errorDescription: String? = null
        val call = createCallInstance.invoke()
        val apiUrl = call.request()?.url?.toString()
        val apiMethod = call.request()?.method

        return isAccessTokenOrApiPasswordValid().flatMap { isAuthenticated ->
            Single.create { subscriber ->
                if (isAuthenticated) {
                    try {
                        val response = call.execute()
                        logApiData(className, call, response)
                        val endTime = System.currentTimeMillis()
                        if (response.isSuccessful) {
                            // successful with data
                            val body: T? = response.body()
                            if (body != null) {
                                if (className != TelemetryService.TAG) {
                                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, null)
                                }
                                subscriber.onSuccess(body)
                            } else {
                                // successful, but null response
                                errorDescription = "${response.code()}"
                                if (response.message() != null) {
                                    errorDescription += ": ${response.message()}"
                                }
                                errorDescription += ": $NULL_RESPONSE_ERROR"
                                if (className != TelemetryService.TAG) {
                                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, errorDescription)
                                }
                                subscriber.onError(DSMRestException(httpResponseCode = response.code(), errorCode = null, errorDescription = NULL_RESPONSE_ERROR))
                            }
                        } else {
                            // unsuccessful
                            val errorBodyJsonString = response.errorBody()?.string()
                            errorDescription = "${response.code()}"
                            if (response.message() != null) {
                                errorDescription += ": ${response.message()}"
                            }
                            if (errorBodyJsonString != null) {
                                val errorResponse = gson.fromJson(errorBodyJsonString, ErrorResponse::class.java)
                                val errorCode = errorResponse?.errorCode
                                val message = errorResponse?.message
                                if (errorCode != null) {
                                    errorDescription += ": $errorCode"
                                }
                                if (message != null) {
                                    errorDescription += ": $message"
                                }
                                if (className != TelemetryService.TAG) {
                                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, errorDescription)
                                }
                                subscriber.onError(DSMRestException(httpResponseCode = response.code(), errorCode = errorCode, errorDescription = message))
                            } else {
                                errorDescription += ": $NULL_RESPONSE_ERROR"
                                if (className != TelemetryService.TAG) {
                                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, errorDescription)
                                }
                                subscriber.onError(DSMRestException(httpResponseCode = response.code(), errorCode = null, errorDescription = NULL_RESPONSE_ERROR))
                            }
                        }
                    } catch (e: IOException) {
                        val endTime = System.currentTimeMillis()
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, e.message)
                        }
                        subscriber.onError(DSMCoreException(errorDescription = e.message))
                    } catch (e: JsonSyntaxException) {
                        val endTime = System.currentTimeMillis()
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, e.message)
                        }
                        subscriber.onError(DSMCoreException(errorDescription = e.message))
                    }
                } else {
                    // Failed to authenticate user
                    val endTime = System.currentTimeMillis()
                    if (className != TelemetryService.TAG) {
                        DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, "Failed to authenticate user. Please login to continue")
                    }
                    subscriber.onError(DSMCoreException(errorDescription = "Failed to authenticate user. Please login to continue"))
                }
            }
        }
    }

    // Wraps the given call in a Completable that only executes it when the access token or API password is valid.
    fun <T> wrapCompletable(className: String, traceToken: String, createCallInstance: () -> Call<T>): Completable {
        val startTime = System.currentTimeMillis()
        var errorDescription: String? = null
        val call = createCallInstance.invoke()
        val apiUrl = call.request()?.url?.toString()
        val apiMethod = call.request()?.method

        return isAccessTokenOrApiPasswordValid().flatMapCompletable { isAuthenticated ->
            Completable.create { subscriber ->
                if (isAuthenticated) {
                    try {
                        val response = call.execute()
                        logApiData(className, call, response)
                        val endTime = System.currentTimeMillis()
                        if (response.isSuccessful) {
                            if (className != TelemetryService.TAG) {
                                DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, null)
                            }
                            subscriber.onComplete()
                        } else {
                            if (className != TelemetryService.TAG) {
                                // unsuccessful
                                val errorBodyJsonString = response.errorBody()?.source()?.peek()?.readUtf8()
                                errorDescription = "${response.code()}"
                                errorDescription += ": ${response.message()}"
                                if (errorBodyJsonString != null) {
                                    val errorResponse = gson.fromJson(errorBodyJsonString, ErrorResponse::class.java)
                                    val errorCode = errorResponse?.errorCode
                                    val message = errorResponse?.message
                                    if (errorCode != null) {
                                        errorDescription += ": $errorCode"
                                    }
                                    if (message != null) {
                                        errorDescription += ": $message"
                                    }
                                }
                                DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, errorDescription)
                            }
                            handleError(response, subscriber)
                        }
                    } catch (e: IOException) {
                        val endTime = System.currentTimeMillis()
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, e.message)
                        }
                        subscriber.onError(DSMCoreException(errorDescription = e.message))
                    } catch (e: JsonSyntaxException) {
                        val endTime = System.currentTimeMillis()
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, e.message)
                        }
                        subscriber.onError(DSMCoreException(errorDescription = e.message))
                    }
                } else {
                    // Failed to authenticate user
                    val endTime = System.currentTimeMillis()
                    if (className != TelemetryService.TAG) {
                        DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, "Failed to authenticate user. Please login to continue")
                    }
                    subscriber.onError(DSMCoreException(errorDescription = "Failed to authenticate user. Please login to continue"))
                }
            }
        }
    }

    // Wraps the given call in a Single without checking authentication first.
    fun <T> wrapSingleWithoutAuthenticationCheck(className: String, traceToken: String, call: Call<T>): Single<T> {
        val startTime = System.currentTimeMillis()
        var errorDescription: String? = null
        val apiUrl = call.request()?.url?.toString()
        val apiMethod = call.request()?.method

        return Single.create { subscriber ->
            try {
                val response = call.execute()
                logApiData(className, call, response)
                val endTime = System.currentTimeMillis()
                if (response.isSuccessful) {
                    // successful with data
                    val body: T? = response.body()
                    if (body != null) {
                        subscriber.onSuccess(body)
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, null)
                        }
                    } else {
                        // successful, but null response
                        errorDescription = "${response.code()}"
                        if (response.message() != null) {
                            errorDescription += ": ${response.message()}"
                        }
                        errorDescription += ": $NULL_RESPONSE_ERROR"
                        subscriber.onError(DSMRestException(httpResponseCode = response.code(), errorCode = null, errorDescription = NULL_RESPONSE_ERROR))
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, errorDescription)
                        }
                    }
                } else {
                    // unsuccessful
                    val errorBodyJsonString = response.errorBody()?.string()
                    errorDescription = "${response.code()}"
                    if (response.message() != null) {
                        errorDescription += ": ${response.message()}"
                    }
                    if (errorBodyJsonString != null) {
                        val errorResponse = gson.fromJson(errorBodyJsonString, ErrorResponse::class.java)
                        val errorCode = errorResponse?.errorCode
                        val message = errorResponse?.message
                        if (errorCode != null) {
                            errorDescription += ": $errorCode"
                        }
                        if (message != null) {
                            errorDescription += ": $message"
                        }
                        subscriber.onError(DSMRestException(httpResponseCode = response.code(), errorCode = errorCode, errorDescription = message))
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, errorDescription)
                        }
                    } else {
                        subscriber.onError(DSMRestException(httpResponseCode = response.code(), errorCode = null))
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, errorDescription)
                        }
                    }
                }
            } catch (e: IOException) {
                val endTime = System.currentTimeMillis()
                subscriber.onError(DSMCoreException(errorDescription = e.message))
                if (className != TelemetryService.TAG) {
                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, e.message)
                }
            } catch (e: JsonSyntaxException) {
                val endTime = System.currentTimeMillis()
                subscriber.onError(DSMCoreException(errorDescription = e.message))
                if (className != TelemetryService.TAG) {
                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(traceToken, apiUrl, apiMethod, startTime, endTime, e.message)
                }
            }
        }
    }

    companion object {
        const val HEADER_KEY_CONTENT_TYPE = "Content-Type"
        const val HEADER_VALUE_CONTENT_TYPE = "application/x-www-form-URLencoded"
        const val AUTHENTICATION_HEADER_KEY_AUTHORIZATION = "Authorization"
        const val DOCUSIGN_AUTH_HEADER_KEY = "X-DocuSign-Authentication"
        const val NULL_RESPONSE_ERROR = "call successful, but null response"
        const val TIMEOUT_IN_SECS = 45L

        @Throws(DSMCoreException::class)
        fun getXDocuSignAuthenticationHeader(email: String, password: String): String {
            // A "]]>" inside a value would end the CDATA section early, so it is split across two sections
            return String.format(Locale.US,
                "<DocuSignCredentials><Username><![CDATA[%s]]></Username><Password><![CDATA[%s]]></Password><IntegratorKey>%s</IntegratorKey></DocuSignCredentials>",
                email.replace("]]>", "]]]]><![CDATA[>"), password.replace("]]>", "]]]]><![CDATA[>"), DSMCore.getInstance().integratorKey)
        }
    }
}
