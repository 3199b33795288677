/*
 * A lazily created, process-wide instance that holds the SDK database. It also holds the listeners
 * and the online envelope that a delegate stores here before starting an activity; the activity
 * then reads them back. Nothing in this class clears a listener: each value stays until a setter
 * replaces it, possibly with null.
 */
package com.dalvoza.androidsdk.domain;

import android.content.Context;

import com.dalvoza.androidsdk.core.DSMCore;
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance;
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException;
import com.dalvoza.androidsdk.core.util.DSMLog;
import com.dalvoza.androidsdk.domain.db.DocuSignSdkDb;
import com.dalvoza.androidsdk.domain.listeners.UseOfflineEnvelopeListener;
import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener;
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener;
import com.dalvoza.androidsdk.listeners.DSDrawListener;
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener;
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener;
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener;
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener;
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener;
import com.dalvoza.androidsdk.listeners.DSOnlineUseTemplateListener;

/**
 * The domain module's shared state: the SDK database and the listeners that the delegates hand to
 * the activities they start (a listener cannot travel in an intent).
 */
public class DSMDomain {
    /**
     * The log tag used when opening the database fails.
     */
    private static final String TAG = "DSMDomain";

    /**
     * Public and static, so code can read or assign it without going through getInstance. It is
     * null until the first call to getInstance or init.
     */
    public static DSMDomain instance;

    /**
     * Null until init succeeds. If opening the database throws, it keeps its earlier value,
     * because init only logs the failure.
     */
    private DocuSignSdkDb docusignDb;
    /**
     * The two authentication slots have the same type but are independent; setting one leaves the
     * other unchanged.
     */
    private DSAuthenticationListener authenticationListener;
    private DSAuthenticationListener proxyAuthenticationListener;
    private DSOnlineSigningListener onlineSigningListener;
    private DSCaptiveSigningListener captiveSigningListener;
    private DSOfflineSigningListener offlineSigningListener;
    private DSOfflineSigningWithPhotoListener offlineSigningWithPhotoListener;
    private DSDrawListener drawListener;
    private DSOfflineUseTemplateListener offlineUseTemplateListener;
    private DSOfflineUseTemplateWithPhotoListener offlineUseTemplateWithPhotoListener;
    private DSOnlineUseTemplateListener onlineUseTemplateListener;
    private UseOfflineEnvelopeListener useOfflineEnvelopeListener;
    /**
     * The envelope handed over for online signing. It is kept until replaced.
     */
    private DSEnvelope onlineEnvelope;
    /**
     * Has the same type as onlineSigningListener but is a separate field. Each getter returns only
     * its own field, so a listener set through one pair is not visible through the other.
     */
    private DSOnlineSigningListener onlineSignListener;

    /**
     * Private, so instances come only from getInstance, which init also uses.
     */
    private DSMDomain() {
    }

    /** Opens the SDK database; DocuSign.init calls it once DSMCore is set up. */
    public static synchronized DSMDomain init(Context context) {
        // init goes through getInstance, so listeners set before init remain on the same instance.
        DSMDomain domain = getInstance();
        // Any exception from opening the database is logged and swallowed. init still returns the
        // instance, with docusignDb unchanged, which means null on the first call.
        try {
            // Each call to init assigns the field again from the database companion's getInstance.
            domain.docusignDb = DocuSignSdkDb.Companion.getInstance(context);
        } catch (Exception e) {
            DSMLog.INSTANCE.e(TAG, "Unable to open the SDK database", e);
        }
        return domain;
    }

    /** The shared instance; before init it holds listeners but no database. */
    public static synchronized DSMDomain getInstance() {
        // Synchronized on the class, as init is, so two threads calling these methods cannot both
        // create an instance.
        if (instance == null) {
            instance = new DSMDomain();
        }
        return instance;
    }

    public DocuSignSdkDb getDocusignDb() {
        return docusignDb;
    }

    /**
     * Lets a caller set the database without init. The value is stored as given, null included.
     */
    public void setDocusignDb(DocuSignSdkDb docusignDb) {
        this.docusignDb = docusignDb;
    }

    /** The appearance that DSAppearanceDelegate hands to the core. */
    public DSAppearance getAppearance() throws DSMCoreException {
        // Asks DSMCore on each call instead of caching the result, so any call made before the
        // core is set up throws DSMCoreException.
        return DSMCore.getInstance().getAppearance();
    }

    public DSAuthenticationListener getAuthenticationListener() {
        return authenticationListener;
    }

    /**
     * Stored as given. A later call overwrites the value without notifying the earlier listener.
     */
    public void setAuthenticationListener(DSAuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public DSAuthenticationListener getProxyAuthenticationListener() {
        return proxyAuthenticationListener;
    }

    /**
     * The proxy slot is set separately from authenticationListener.
     */
    public void setProxyAuthenticationListener(DSAuthenticationListener proxyAuthenticationListener) {
        this.proxyAuthenticationListener = proxyAuthenticationListener;
    }

    public DSOnlineSigningListener getOnlineSigningListener() {
        return onlineSigningListener;
    }

    public void setOnlineSigningListener(DSOnlineSigningListener onlineSigningListener) {
        this.onlineSigningListener = onlineSigningListener;
    }

    public DSCaptiveSigningListener getCaptiveSigningListener() {
        return captiveSigningListener;
    }

    public void setCaptiveSigningListener(DSCaptiveSigningListener captiveSigningListener) {
        this.captiveSigningListener = captiveSigningListener;
    }

    public DSOfflineSigningListener getOfflineSigningListener() {
        return offlineSigningListener;
    }

    public void setOfflineSigningListener(DSOfflineSigningListener offlineSigningListener) {
        this.offlineSigningListener = offlineSigningListener;
    }

    public DSOfflineSigningWithPhotoListener getOfflineSigningWithPhotoListener() {
        return offlineSigningWithPhotoListener;
    }

    /**
     * The photo variants of offline signing and template use have slots of their own, apart from
     * the plain listeners.
     */
    public void setOfflineSigningWithPhotoListener(DSOfflineSigningWithPhotoListener offlineSigningWithPhotoListener) {
        this.offlineSigningWithPhotoListener = offlineSigningWithPhotoListener;
    }

    public DSDrawListener getDrawListener() {
        return drawListener;
    }

    public void setDrawListener(DSDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public DSOfflineUseTemplateListener getOfflineUseTemplateListener() {
        return offlineUseTemplateListener;
    }

    public void setOfflineUseTemplateListener(DSOfflineUseTemplateListener offlineUseTemplateListener) {
        this.offlineUseTemplateListener = offlineUseTemplateListener;
    }

    public DSOfflineUseTemplateWithPhotoListener getOfflineUseTemplateWithPhotoListener() {
        return offlineUseTemplateWithPhotoListener;
    }

    public void setOfflineUseTemplateWithPhotoListener(DSOfflineUseTemplateWithPhotoListener offlineUseTemplateWithPhotoListener) {
        this.offlineUseTemplateWithPhotoListener = offlineUseTemplateWithPhotoListener;
    }

    public DSOnlineUseTemplateListener getOnlineUseTemplateListener() {
        return onlineUseTemplateListener;
    }

    public void setOnlineUseTemplateListener(DSOnlineUseTemplateListener onlineUseTemplateListener) {
        this.onlineUseTemplateListener = onlineUseTemplateListener;
    }

    public UseOfflineEnvelopeListener getUseOfflineEnvelopeListener() {
        return useOfflineEnvelopeListener;
    }

    public void setUseOfflineEnvelopeListener(UseOfflineEnvelopeListener useOfflineEnvelopeListener) {
        // The only listener here whose type comes from the domain package and not from the public
        // listeners package.
        this.useOfflineEnvelopeListener = useOfflineEnvelopeListener;
    }

    public DSEnvelope getOnlineEnvelope() {
        return onlineEnvelope;
    }

    /**
     * Stored by reference as given; this class makes no copy.
     */
    public void setOnlineEnvelope(DSEnvelope onlineEnvelope) {
        this.onlineEnvelope = onlineEnvelope;
    }

    public DSOnlineSigningListener getOnlineSignListener() {
        return onlineSignListener;
    }

    /**
     * Writes only onlineSignListener; onlineSigningListener keeps its own value.
     */
    public void setOnlineSignListener(DSOnlineSigningListener onlineSignListener) {
        this.onlineSignListener = onlineSignListener;
    }
}
