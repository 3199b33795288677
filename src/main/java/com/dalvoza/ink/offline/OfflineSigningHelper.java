/*
 * Decides whether the current user may sign an envelope offline, and supplies device, network,
 * image, date-format and storage helpers for that flow. isEligibleForOfflineSigning chains four
 * checks: the envelope-status gate, hasOfflineSigners (which passes each recipient through
 * canRecipientSignOffline), canSignAllTabsOffline and hasSignableRecipient. All of them look only
 * at recipients in the envelope's current routing order. isOfflineSigningAvailable separately
 * requires connectivity, the session toggle, device capacity and an unexpired OAuth token.
 * canWriteToDb and shouldDownloadEnvelope compare stored status codes to decide whether a server
 * copy may replace the local one. Every member is static and the class keeps no state beyond its
 * log tag.
 */
package com.dalvoza.ink.offline;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.util.Pair;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvoza.androidsdk.core.util.DSMDateUtils;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.db.EnvelopeModel;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import app.config.FeatureFlag;
import app.dateformat.DateFormatHelper;
import device.DeviceStats;
import app.prefs2.DateTimeFormats;
import app.prefs2.SharedPrefsFactory;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.ListUtils;
import app.envelope.TemplateUtils2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OfflineSigningHelper {
    private static final String LOG_TAG = "i0";

    /**
     * Collects recipients that pass canRecipientSignOffline and need no witness. A signing group
     * that contains the current user wipes any earlier matches and ends the scan.
     */
    public static boolean hasOfflineSigners(Envelope envelope, User currentUser) {
        if (ListUtils.isNullOrEmpty(envelope.getRecipients())) {
            return false;
        }

        List<Recipient> offlineSigners = new ArrayList<>();
        int activeRoutingOrder  = envelope.getCurrentRoutingOrder();
        // First try to find whether the current user is a signer.
        for (Recipient recipient : envelope.getRecipients()) {

            // Tested first for each recipient, so one signing-group match vetoes the whole
            // envelope. For example, recipients [A eligible, B is a group containing the user]
            // give false even though A was already added.
            if (recipient.hasSigningGroupUserMatchingUser(currentUser)) {
                AppLog.logDebug(LOG_TAG, "current logged in user belongs to a signing group, offline signing is not enabled for signing groups");
                offlineSigners.clear();
                break;
            } else  if (canRecipientSignOffline(recipient, currentUser, activeRoutingOrder) && !recipient.signerNeedsWitness(envelope.getRecipients())) {
                offlineSigners.add(recipient);
            }
        }

        // hasOfflineSigners returns true if at least one offline signer is found.
        return !offlineSigners.isEmpty();
    }

    /**
     * Iterates getRecipients() without a null check, so the envelope must carry a non-null
     * recipient list. An empty hash string counts as present here, whereas canRecipientSignOffline
     * treats an empty hash as missing.
     */
    public static boolean hasOfflineAttributes(Envelope envelope) {
        int activeRoutingOrder = envelope.getCurrentRoutingOrder();
        for (Recipient recipient : envelope.getRecipients()) {
            if ((recipient.getRoutingOrder() == activeRoutingOrder)) {
                if (recipient.getOfflineAttributes() != null && recipient.getOfflineAttributes().getOfflineSigningHash() != null) {
                    return true;
                }
            }
        }
        // No recipient in the current routing order has an offline signing hash
        return false;
    }

    /**
     * Fails as soon as it finds a disqualifying tab. That tab must belong to a current-order
     * Signer or InPersonSigner who is the user or hosted by the user and is in SENT or DELIVERED.
     * A disqualifying tab is one whose type does not support offline signing, or one that is a
     * STAMP. If no recipient matches, or a matching recipient has no tabs, the result is true.
     * hasSignableRecipient covers those cases in isEligibleForOfflineSigning.
     */
    public static boolean canSignAllTabsOffline(Envelope envelope, User currentUser) {

        if (ListUtils.isNullOrEmpty(envelope.getRecipients())) {
            return false;
        }
        int activeRoutingOrder = envelope.getCurrentRoutingOrder();
        for (Recipient recipient : envelope.getRecipients()) {
            if (recipient.getRoutingOrder() == activeRoutingOrder
                    && (recipient.getType() == Recipient.Type.Signer || recipient.getType() == Recipient.Type.InPersonSigner)
                    && (recipient.isUser(currentUser) || recipient.isUserHost(currentUser))
                    && (recipient.getStatus() == Recipient.Status.SENT || recipient.getStatus() == Recipient.Status.DELIVERED)) {

                List<? extends Tab> tabList = recipient.getTabs();
                if (!ListUtils.isNullOrEmpty(tabList)) {
                    for (Tab tab : tabList) {
                        // The boolean tells the tab type whether the envelope has a template
                        // definition, so the same tab type can be accepted or rejected depending
                        // on that.
                        if (!tab.getType().isOfflineSigningSupported(envelope.getEnvelopeTemplateDefinition() != null) || (tab.getStampType() != null && tab.getStampType() == Tab.StampType.STAMP)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * The checks short-circuit left to right. The disk and RAM checks run only when the app is
     * connected and the session toggle is on. The token is read only when a current user exists.
     */
    public static boolean isOfflineSigningAvailable() {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.isConnected() && isOfflineModeEnabled(dsApplication)
                && isDeviceCapable(dsApplication) && dsApplication.getCurrentUser() != null
                && dsApplication.getCurrentUser().getOAuthToken() != null
                && !dsApplication.getCurrentUser().getOAuthToken().hasExpired();
    }

    /**
     * Reads the in-session store's toggle, which is a different store from the general settings
     * store that setOfflineMode writes.
     */
    public static boolean isOfflineModeEnabled(@NonNull Context context) {
        return SharedPrefsFactory.inSessionStore(context).isToggleOn();
    }

    /**
     * Re-encodes the bitmap as JPEG until the encoding is at most 204800 bytes (200 KB). It
     * returns null when the loaded bitmap is null. Any failure is logged and rethrown to the
     * caller.
     */
    public static byte[] compressImage(@NonNull Context context, @NonNull Uri imageUri) throws Exception {
        try {
            Bitmap image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            byte[] byteArray;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (image != null) {
                // getByteCount is the uncompressed in-memory size and is used only for logging.
                // Each pass replaces it with the encoded length.
                long imageSizeByte = image.getByteCount();
                AppLog.logDebug(LOG_TAG, "compressSwpImage initial image size in bytes: " + imageSizeByte);
                // Quality starts at 95 and drops by 10 per pass, so passes use 95, 85, 75 and so
                // on.
                int imageQuality = 95;
                int count = 0;
                while (true) {
                    AppLog.logDebug(LOG_TAG, "compressSwpImage compressing image, compression step " + ++count);
                    // Clears the buffer so it holds only this pass's encoding instead of appending
                    // to earlier attempts.
                    byteArrayOutputStream.reset();
                    if (image.compress(Bitmap.CompressFormat.JPEG, imageQuality, byteArrayOutputStream)) {
                        byteArray = byteArrayOutputStream.toByteArray();
                        imageSizeByte = byteArray.length;
                        AppLog.logDebug(LOG_TAG, "compressSwpImage new image size in bytes: " + imageSizeByte);
                    } else {
                        AppLog.logError(LOG_TAG, "Error in compressing image.");
                        throw new Exception("Error in compressing image.");
                    }
                    // This check comes before the size test, so the tenth pass (quality 5) throws
                    // even if its output would fit. Only passes one to nine, at qualities 95 down
                    // to 15, can return.
                    if (count >= 10) {
                        AppLog.logError(LOG_TAG, "Error in compressing image.");
                        throw new Exception("Error in compressing image.");
                    }
                    // Size limit of 200 KB
                    if (imageSizeByte <= 204800L) {
                        return byteArray;
                    }
                    imageQuality -= 10;
                }
            } else {
                return null;
            }


        } catch (Exception ex) {
            // Every failure is logged here, including the two thrown above, so those are logged
            // twice before the same exception propagates.
            AppLog.logErrorThrowable(LOG_TAG, "Error in compressing image.", ex);
            throw ex;
        }
    }

    /**
     * Returns the first transport that matches in the order listed. A network reporting both
     * cellular and Wi-Fi reads as CELLULAR. The result is NO_CONNECTION without a
     * ConnectivityManager, UNKNOWN when no capabilities come back, and NOT_DEFINED when none of
     * the listed transports is present.
     */
    @Deprecated
    public static String getNetworkType(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return "NO_CONNECTION";
        }

        Network nw = cm.getActiveNetwork();
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(nw);

        String networkType;

        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                networkType = "CELLULAR";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                networkType = "ETHERNET";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                networkType = "VPN";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                networkType = "WIFI_AWARE";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                networkType = "BLUETOOTH";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                networkType = "LOWPAN";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                networkType = "WIFI";
            } else {
                networkType = "NOT_DEFINED";
            }
        } else {
            networkType =  "UNKNOWN";
        }

        return networkType;
    }

    // First value: a network is connected; second value: the connection is a mobile network.
    public static Pair<Boolean, Boolean> getConnectionStatus(@NonNull Context appContext) {
        // Both flags start false, so a missing ConnectivityManager or active network yields
        // (false, false).
        boolean isDataNetworkAvailable = false;
        boolean isMobileNetwork = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = (cm != null) ? cm.getActiveNetworkInfo() : null;

            if (netInfo == null) {
                isDataNetworkAvailable = false;
            } else {
                // A network counts only if it is both available and connected. Otherwise the
                // method returns (false, false) at once.
                isDataNetworkAvailable = netInfo.isAvailable() && netInfo.isConnected();
                if (isDataNetworkAvailable) {
                    int networkType = netInfo.getType();
                    // Only TYPE_MOBILE and TYPE_MOBILE_DUN count as mobile, so a connected Wi-Fi
                    // network gives (true, false).
                    isMobileNetwork = (networkType == ConnectivityManager.TYPE_MOBILE)
                            || (networkType == ConnectivityManager.TYPE_MOBILE_DUN);
                } else {
                    return Pair.create(false, false);
                }
            }
        } catch (Exception e) {
            // On an exception, the connected flag keeps whatever value it had reached and the
            // mobile flag is reported false.
            isMobileNetwork = false;
            AppLog.logErrorThrowable(LOG_TAG, "error getting connection details", e);
        }
        return Pair.create(isDataNetworkAvailable, isMobileNetwork);
    }

    /**
     * Combines the stored date format, the time format and the AM/PM flag into an account format.
     * It returns what DateFormatHelper.chooseFormat makes of that combination, the plain date
     * format and the MM/dd/yyyy default. When no date format is stored, MM/dd/yyyy is also used as
     * the date part.
     */
    public static String getAccountDateFormat(@NonNull Context context) {
        DateTimeFormats dateTimeFormats = SharedPrefsFactory.dateFormatStore(context);
        String dateFormat = dateTimeFormats.getDateFormat();

        if(dateFormat == null) {
            dateFormat = "MM/dd/yyyy"; //default date format if none was set (null)
        }

        String accountDateFormat = DSMDateUtils.Companion.getAccountDateFormat(dateFormat, dateTimeFormats.getTimeFormat(), dateTimeFormats.getShowAmPm());

        DateFormatHelper dateFormatHelper = DateFormatHelper.INSTANCE;
        accountDateFormat = dateFormatHelper.chooseFormat(accountDateFormat, dateFormat, "MM/dd/yyyy");

        return accountDateFormat;
    }

    /**
     * Always true, so isDeviceCapable depends only on disk space and RAM.
     */
    private static boolean isPlatformSupported() {
        return true;
    }

    private static boolean hasEnoughDiskSpace() {
        // 4 × 1024³ = 4,294,967,296 bytes. A device with exactly that much available passes.
        final double MIN_OFFLINE_APP_DISK_SPACE = 4f * 1024 * 1024 * 1024;
        double availableDiskSpace = DeviceStats.getAvailableStorageBytes();
        if (availableDiskSpace >= MIN_OFFLINE_APP_DISK_SPACE) {
            return true;
        } else {
            AppLog.logDebug(LOG_TAG, "Insufficient: Disk space");
            return false;
        }
    }

    /**
     * Compares the value from DeviceStats.getTotalMemoryBytes against 1.5 × 1024³ = 1,610,612,736
     * bytes. A device reporting exactly that amount passes.
     */
    private static boolean hasEnoughRam(@NonNull Context context) {
        final double MIN_OFFLINE_APP_RAM_SPACE = 1.5f * 1024 * 1024 * 1024;
        long available = DeviceStats.getTotalMemoryBytes(context);
        if (available >= MIN_OFFLINE_APP_RAM_SPACE) {
            return true;
        } else {
            AppLog.logDebug(LOG_TAG, "Insufficient: RAM");
            return false;
        }
    }

    /**
     * Null counts as zero, so isNonZero(null) and isNonZero(0) are both false.
     */
    public static boolean isNonZero(Integer value) {
        return value != null && value.intValue() != 0;
    }

    /**
     * Short-circuits in order, so RAM is queried only after the disk check passes. Each failing
     * check logs its own debug line.
     */
    public static boolean isDeviceCapable(@NonNull Context context) {
        return isPlatformSupported()
                && hasEnoughDiskSpace()
                && hasEnoughRam(context);
    }

    /**
     * A recipient qualifies only if it is in the active routing order and has a non-null status
     * that is not excluded below. It must then pass every flag check and be a Signer or
     * InPersonSigner who is the current user or is hosted by the current user.
     */
    public static boolean canRecipientSignOffline(Recipient recipient, User currentUser, int activeRoutingOrder) {
        if (recipient.getRoutingOrder() != activeRoutingOrder) {
            return false;
        }

        Recipient.Status status = recipient.getStatus();
        if (status == null) {
            return false;
        }

        // Statuses not listed, such as SENT or DELIVERED, fall through to the remaining checks.
        switch (status) {
            case CREATED:
            case SIGNED:
            case COMPLETED:
            case DECLINED:
            case AUTORESPONDED:
                return false;
        }

        // A recipient without offline attributes is allowed. A recipient whose attributes carry a
        // null or empty signing hash is rejected.
        return !recipient.isSigningBlocked()
                && !recipient.requiresNotary()
                && !recipient.isSBSSigner(true)
                && recipient.canSignOffline()
                && !recipient.isAdvancedRoutingRecipient()
                && (recipient.getOfflineAttributes() == null || !TextUtils.isEmpty(recipient.getOfflineAttributes().getOfflineSigningHash()))
                && (recipient.getType() == Recipient.Type.Signer || recipient.getType() == Recipient.Type.InPersonSigner)
                && (recipient.isUser(currentUser) || recipient.isUserHost(currentUser));
    }

    /**
     * The envelope-status gate runs first, so recipient lists are scanned only for envelopes in an
     * allowed state. hasSignableRecipient catches the no-match and tabless cases that
     * canSignAllTabsOffline lets through.
     */
    public static boolean isEligibleForOfflineSigning(Envelope envelope, User currentUser) {
        return isStatusAllowedOffline(envelope)
                && hasOfflineSigners(envelope, currentUser)
                && canSignAllTabsOffline(envelope, currentUser)
                && hasSignableRecipient(envelope, currentUser);
    }

    /**
     * Returns true only if at least one current-order Signer or InPersonSigner for the user is in
     * SENT or DELIVERED and every such recipient has tabs. Matches with [3 tabs, 0 tabs] give
     * false at the tabless one. A single match with 3 tabs gives true. No match gives false.
     */
    public static boolean hasSignableRecipient(Envelope envelope, User currentUser) {
        if (ListUtils.isNullOrEmpty(envelope.getRecipients())) {
            return false;
        }

        boolean hasSignableTab = false;
        int activeRoutingOrder  = envelope.getCurrentRoutingOrder();
        for (Recipient recipient : envelope.getRecipients()) {
            if (recipient.getRoutingOrder() == activeRoutingOrder
                    && (recipient.getType() == Recipient.Type.Signer || recipient.getType() == Recipient.Type.InPersonSigner)
                    && (recipient.isUser(currentUser) || recipient.isUserHost(currentUser))
                    && (recipient.getStatus() == Recipient.Status.SENT || recipient.getStatus() == Recipient.Status.DELIVERED)) {
                if (ListUtils.isNullOrEmpty(recipient.getTabs())) {
                    return false;
                }
                hasSignableTab = true;
            }
        }
        return hasSignableTab;
    }

    /**
     * A null status is treated as SENT, which is not in the rejected list, so the decision then
     * rests on the 21 CFR Part 11 and mobile-signing flags.
     */
    public static boolean isStatusAllowedOffline(Envelope envelope) {
        Envelope.Status status = envelope.getStatus();
        if (status == null) {
            status = Envelope.Status.SENT;
        }

        switch (status) {
            case SIGNED:
            case CREATED:
            case COMPLETED:
            case TEMPLATE:
            case VOIDED:
            case DECLINED:
            case DELETED:
            case TRANSFERCOMPLETED:
            case AUTHORITATIVECOPY:
            case CORRECT:
            case TIMEDOUT:
            case AUTHFAILED:
                return false;
        }

        // Even with an allowed status, envelopes under 21 CFR Part 11 or not signable on mobile
        // are rejected.
        return !envelope.getIs21CFRPart11() && envelope.getSignerCanSignOnMobile();
    }

    /**
     * Allows the write when nothing is stored, when either stored code is null, or when both the
     * file download and tab sync codes are 0. Any other pair, for example download 1 with sync 0,
     * blocks the write.
     */
    public static boolean canWriteToDb(EnvelopeModel oldEnvelope) {
        if (oldEnvelope == null) {
            AppLog.logError(LOG_TAG, "EnvelopeModel is null, so the DB doesn't have this envelope. So allow writing to DB.");
            return true;
        }

        Integer fileDownloadStatusLocal = EnvelopeUtils2.modelDownloadStatus(oldEnvelope);
        Integer tabDownloadStatusLocal = EnvelopeUtils2.modelSyncStatus(oldEnvelope);

        if (fileDownloadStatusLocal != null
                && tabDownloadStatusLocal != null) {

            // Comparing an Integer with an int literal unboxes it, so this is a value comparison
            // rather than a reference one.
            if (fileDownloadStatusLocal == 0 && tabDownloadStatusLocal == 0) {
                AppLog.logDebug(LOG_TAG, "Storing documents to DB:" + oldEnvelope.getEnvelopeId());
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Decides whether a server copy should replace the stored one. It returns false for a null new
     * envelope. It returns true when nothing is stored, or when any of the four codes or the
     * stored status is null.
     */
    public static boolean shouldDownloadEnvelope(EnvelopeModel oldEnvelope, @NonNull Envelope newEnvelope) {
        if (newEnvelope == null) {
            AppLog.logError(LOG_TAG, "Envelope instance is null, so don't override");
            return false;
        } else if (oldEnvelope == null) {
            AppLog.logError(LOG_TAG, "EnvelopeModel is null, so the DB doesn't have this envelope. So allow writing to DB.");
            return true;
        }

        Integer fileDownloadStatusLocal   = EnvelopeUtils2.modelDownloadStatus(oldEnvelope);
        Integer tabSyncStatusLocal        = EnvelopeUtils2.modelSyncStatus(oldEnvelope);

        Integer fileDownloadStatusDownload     = EnvelopeUtils2.downloadStatusOf(newEnvelope);
        Integer tabSyncStatusDownload          = EnvelopeUtils2.syncStatusOf(newEnvelope);

        // The stored status is an integer compared against Envelope.Status.CORRECT.ordinal(), so
        // it depends on that enum keeping its order.
        if (fileDownloadStatusLocal != null
                && tabSyncStatusLocal != null
                && fileDownloadStatusDownload != null
                && tabSyncStatusDownload != null
                && oldEnvelope.getStatus() != null) {
            if (fileDownloadStatusLocal == 0 && tabSyncStatusLocal == 0
                    && fileDownloadStatusDownload == 0 && tabSyncStatusDownload == 0) {
                // New envelope
                AppLog.logDebug(LOG_TAG, "Downloading, no local copy found. ID:" + newEnvelope.getID().toString());
                return true;
            } else if ((oldEnvelope.getStatus() == Envelope.Status.CORRECT.ordinal())
                    && (fileDownloadStatusLocal == 103 || tabSyncStatusDownload == 3)
                    && (!newEnvelope.getStatus().equals(Envelope.Status.CORRECT))) {
                // This means the env on server has come out of correction
                AppLog.logDebug(LOG_TAG, "Downloading, the env on server came out of correction. ID:" + newEnvelope.getID().toString());
                return true;
            } else if ((fileDownloadStatusLocal == 0 && tabSyncStatusLocal == 0)
                    || fileDownloadStatusDownload != 0 || tabSyncStatusDownload != 0) {
                // Because the all-zero case returned above, this branch is reached exactly when
                // the new envelope reports a nonzero download or sync code. If both new codes are
                // 0 and a local code is nonzero, the method falls to the final false. Templates
                // are never downloaded here, and other envelopes are downloaded only when the
                // OFFLINE_SIGNING_SDK flag is on.
                if (TemplateUtils2.isTemplateType(newEnvelope)) {
                    return false;
                }
                if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)) {
                    return true;
                }
                AppLog.logDebug(LOG_TAG, "Attempting to download a fresh copy of an already downloaded envelope. ID: " +  newEnvelope.getID().toString());
                return false;
            }
            return false;
        }

        return true;
    }

    /**
     * Persists the soft offline flag and records an On or Off analytics event. It then sends a
     * local broadcast that carries only the action, so receivers must read the setting themselves.
     */
    public static void setOfflineMode(Context context, boolean enabled) {
        SharedPrefsFactory.generalSettingsStore(context).setSoftOfflineMode(enabled);
        DSAnalyticsUtil.getTrackerInstance(context).track(AnalyticsEvent.Offline_Mode_Settings, FeatureArea.Settings, AnalyticsProperty.Offline, enabled ? "On" : "Off");
        Intent broadcastIntent = new Intent().setAction("com.dalvoza.ink.ACTION_SOFT_NETWORK_STATUS_CHANGE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }
}
