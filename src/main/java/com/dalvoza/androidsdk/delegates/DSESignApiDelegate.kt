package com.dalvoza.androidsdk.delegates

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.exceptions.DSRestException
import com.dalvoza.androidsdk.listeners.DSESignApiListener

import kotlin.Pair

import java.util.UUID

import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleObserver

import retrofit2.Call

import io.reactivex.disposables.Disposable

/**
 * Class gives the functions which helps in expanding the eSign functionality i.e. if there is any
 * requirement to do some operations using the APIs, this class provides those supported APIs with
 * generic implementation.
 */
class DSESignApiDelegate: DSBaseDelegate(), IDisposableHandler {

  /**
   * Holds the subscriptions of calls still in flight so that clearAllDisposables can cancel them
   * all at once.
   */
  private val compositeDisposableHandler = CompositeDisposableHandler()
  override fun clearAllDisposables() =
          compositeDisposableHandler.clearAllDisposables()

  override fun addDisposableToCompositeDisposable(disposable: Disposable) =
          compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)

  override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean =
          compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)

  /**
   * Generic api for creating the swagger api service.
   */
  @Throws(DSMCoreException::class)
  fun <T> createApiService(serviceClass: Class<T>): T? {
    // Anonymous objects supply the enclosing class and method names to the monitoring agent
    val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
    )
    val service = eSignService.createApiService(serviceClass)
    // postProcess runs after the service is created, so the timed span includes building the
    // client.
    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    return service
  }

  /**
   * Method gives functionality to execute the swagger api calls and its success and failure callbacks
   * whenever any api call is made using the SDKs. Developers can provide the implementation
   * callbacks and handling if any
   */
  @Throws(DSMCoreException::class)
  fun <T : Any> invoke(listener: DSESignApiListener, callInstance: () -> Call<T>) {
    val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
    )
    eSignService.invoke(listener, callInstance)
    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
  }

  /**
   * Method gives functionality to execute the swagger api calls and its success and failure callbacks
   * whenever any api call is made using the SDKs. The method is responsible if the api service has no
   * body in response.
   */
  @Throws(DSMCoreException::class)
  fun <Void> invokeApiWithNoBodyInResponse(
          listener: DSESignApiListener,
          callInstance: () -> Call<Void>
  ) {
    val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
    )
    eSignService.invokeApiWithNoBodyInResponse(listener, callInstance)
    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
  }

  /**
   * An inner class so that its subscriptions go into the enclosing delegate's composite handler.
   */
  inner class DSMESignService: DSMSwaggerClientService() {

    @Throws(DSMCoreException::class)
    fun <T> createApiService(serviceClass: Class<T>): T? {
      var service: T? = null
      try {
        // A ClassNotFoundException is swallowed, and the caller gets null instead of an exception.
        service = createSwaggerApiClient().createService(serviceClass)
      } catch (e: ClassNotFoundException) {
      }
      return service
    }

    /**
     * Method gives the header used for calling the API service request
     */
    override fun getSwaggerClientAuthenticationHeader(): Pair<String, String> =
            AuthUtils.getAuthenticationHeader()

    /**
     * Method gives the status of the current access token validity
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
            AuthUtils.isAccessTokenOrPasswordValid()

    /**
     * Method gives functionality to execute the swagger api calls and its success and failure callbacks
     * whenever any api call is made using the SDKs. Developers can provide the implementation
     * callbacks and handling if any
     */
    fun <T : Any> invoke(listener: DSESignApiListener, callInstance: () -> Call<T>) {
      // Each call gets a fresh random request id, passed with TAG to wrapSingle.
      val requestId = UUID.randomUUID().toString()
      wrapSingle(TAG, requestId) { callInstance() }
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(object : SingleObserver<Any> {
                // Kept so that this call's subscription can be taken out of the composite once it
                // finishes, whether it succeeds or fails.
                var swaggerApiDisposable: Disposable? = null
                override fun onSubscribe(disposable: Disposable) {
                  swaggerApiDisposable = disposable
                  addDisposableToCompositeDisposable(disposable)
                }
                override fun onSuccess(response: Any) {
                  // The listener runs before the subscription is removed from the composite, so
                  // clearAllDisposables can still reach it until the listener returns.
                  listener.onSuccess(response)
                  swaggerApiDisposable?.let { removeDisposableFromCompositeDisposable(it) }
                }
                override fun onError(exception: Throwable) {
                  // Every failure reaches the listener as a DSRestException. A DSMCoreException
                  // gets response code -1 with its own code and message. A DSRestException is
                  // copied field by field. Any other throwable gets -1, a null error code and its
                  // message.
                  listener.onError(
                          when (exception) {
                            is DSMCoreException -> DSRestException(
                                    -1, exception.errorCode, exception.errorMsg
                            )
                            is DSRestException -> DSRestException(
                                    exception.responseCode, exception.errorCode, exception.errorMsg
                            )
                            else -> DSRestException(-1, null, exception.message)
                          }
                  )
                  swaggerApiDisposable?.let { removeDisposableFromCompositeDisposable(it) }
                }
              })
    }

    /**
     * Method gives functionality to execute the swagger api calls and its success and failure callbacks
     * whenever any api call is made using the SDKs. The method is responsible if the api service has no
     * body in response.
     */
    fun <Void> invokeApiWithNoBodyInResponse(
            listener: DSESignApiListener, callInstance: () -> Call<Void>
    ) {
      val requestId = UUID.randomUUID().toString()
      wrapCompletable(TAG, requestId) { callInstance() }
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(object : CompletableObserver {

                var swaggerApiDisposable: Disposable? = null
                override fun onSubscribe(disposable: Disposable) {
                  swaggerApiDisposable = disposable
                  addDisposableToCompositeDisposable(disposable)
                }
                override fun onComplete() {
                  // There is no body to hand over, so success is reported with null.
                  listener.onSuccess(null)
                  swaggerApiDisposable?.let { removeDisposableFromCompositeDisposable(it) }
                }
                override fun onError(exception: Throwable) {
                  listener.onError(
                          when (exception) {
                            is DSMCoreException -> DSRestException(
                                    -1, exception.errorCode, exception.errorMsg
                            )
                            is DSRestException -> DSRestException(
                                    exception.responseCode, exception.errorCode, exception.errorMsg
                            )
                            else -> DSRestException(-1, null, exception.message)
                          }
                  )
                  swaggerApiDisposable?.let { removeDisposableFromCompositeDisposable(it) }
                }
              })
    }
  }

  companion object {
    /**
     * The simple class name, "DSESignApiDelegate", is passed to wrapSingle and wrapCompletable as
     * the tag.
     */
    val TAG = DSESignApiDelegate::class.java.simpleName
  }

  /**
   * Initialised after compositeDisposableHandler in declaration order, so the inner service is
   * created only once the composite it uses exists.
   */
  private var eSignService: DSMESignService = DSMESignService()
}
