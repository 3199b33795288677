package com.dalvoza.androidsdk.domain.util

import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.Generated

@Generated
object LocationUpdatesManager : LocationListener {
    private const val LOCATION_UPDATES_MIN_TIME = 2000L // 2 seconds
    private const val LOCATION_UPDATES_MIN_DISTANCE = 10.0f // 10 meters
    private var locationUpdateListener: ILocationUpdate? = null
    private val TAG = LocationUpdatesManager::class.java.simpleName

    fun lastKnownLocation(context: Context): Location? {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        try {
            val provider = locationManager?.getBestProvider(Criteria(), true)
            val lastLocation = provider?.let { locationManager?.getLastKnownLocation(it) }
            return lastLocation ?: locationManager?.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } catch (e: IllegalArgumentException) {
            DSMLog.e(TAG, "No location provider found", e)
        } catch (e: SecurityException) {
            DSMLog.e(TAG, "SecurityException occurred when getting last known location", e)
        }
        return null
    }

    override fun onLocationChanged(location: Location) {
        locationUpdateListener?.onLocationUpdate(location)
    }

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    override fun onStatusChanged(
        provider: String?,
        status: Int,
        extras: Bundle?
    ) {}

    fun requestLocationUpdates(context: Context) {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        try {
            locationManager?.getBestProvider(Criteria(), true)?.apply {
                locationManager.requestLocationUpdates(
                    this,
                    LOCATION_UPDATES_MIN_TIME,
                    LOCATION_UPDATES_MIN_DISTANCE,
                    this@LocationUpdatesManager
                )
            }
        } catch (e: SecurityException) {
            DSMLog.e(TAG, "Error occurred when requesting location updates", e)
        } catch (e: IllegalArgumentException) {
            DSMLog.e(TAG, "Error occurred when requesting location updates", e)
        }
    }

    fun setLocationListener(listener: ILocationUpdate?) {
        locationUpdateListener = listener
    }

    fun stopLocationUpdates(context: Context) {
        try {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            locationManager?.removeUpdates(this)
        } catch (e: SecurityException) {
            DSMLog.e(TAG, "Error stopping location updates", e)
        }
    }

    interface ILocationUpdate {
        fun onLocationUpdate(location: Location?)
    }
}
