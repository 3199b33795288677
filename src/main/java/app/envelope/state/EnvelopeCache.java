package app.envelope.state;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSApplication;

import app.prefs2.SharedPrefsFactory;

import java.util.List;
import java.util.Map;

/**
 * The app-wide envelope cache that DSApplication hands to the screens. The envelope that the
 * building, sending, correcting and signing screens work on is one slot, read and written under
 * the names envelope, currentEnvelope, cachedEnvelope and parentEnvelope. Beside it sit the source and
 * draft envelopes, the original (as it was before this session's edits), the temporary, saved,
 * pending and correcting ones, and the summary state of an uploaded document (subject, message,
 * reminder, sender, session token, metadata and view mode, as EnvelopeState describes them).
 */
public class EnvelopeCache {

    private Envelope envelope;
    private Envelope sourceEnvelope;
    private Envelope draftEnvelope;
    private Envelope originalEnvelope;
    private Envelope tempEnvelope;
    private Envelope savedEnvelope;
    private Envelope pendingEnvelope;
    private Envelope correctingEnvelope;
    private Document currentDocument;

    private Boolean responsiveSending;
    private boolean needsRefresh;
    private boolean documentsChanged;
    private List<Document> deleteDocList;

    private String subject;
    private String message;
    private String reminderText;
    private String senderName;
    private String sessionToken;
    private Map<String, Object> metadata;
    private EnvelopeState.SummaryMode viewMode = EnvelopeState.SummaryMode.DEFAULT;
    private boolean sent;
    private boolean locked;

    public synchronized Envelope getEnvelope() {
        return envelope;
    }

    public synchronized void setEnvelope(Envelope envelope) {
        this.envelope = envelope;
    }

    /**
     * Puts a newer copy of the working envelope (the same envelope, by id) in its place; with no
     * working envelope cached, the copy becomes it.
     */
    public synchronized void updateEnvelope(Envelope updated) {
        if (envelope == null || (updated != null && envelope.getID() != null
                && envelope.getID().equals(updated.getID()))) {
            envelope = updated;
        }
    }

    public Envelope getCurrentEnvelope() {
        return getEnvelope();
    }

    public void setCurrentEnvelope(Envelope envelope) {
        setEnvelope(envelope);
    }

    public Envelope getCachedEnvelope() {
        return getEnvelope();
    }

    public void setCachedEnvelope(Envelope envelope) {
        setEnvelope(envelope);
    }

    /**
     * Sets the cached envelope (the working slot); DocumentHighlightingActivity clears it with null
     * when it closes, as SigningActivity fills it before opening highlighting.
     */
    public void i(Envelope envelope) {
        setCachedEnvelope(envelope);
    }

    public Envelope current() {
        return getEnvelope();
    }

    public Envelope get() {
        return getEnvelope();
    }

    public Envelope peekEnvelope() {
        return getEnvelope();
    }

    /** The envelope a flow is working on; a deep link that would start another is refused. */
    public Envelope getActiveEnvelope() {
        return getEnvelope();
    }

    /** Clears the working envelope of the sending flow (the same slot as envelope). */
    public void setSendingEnvelope(Envelope envelope) {
        setEnvelope(envelope);
    }

    /** The envelope that the sending, correcting and review screens send: the working slot. */
    public Envelope getParentEnvelope() {
        return getEnvelope();
    }

    public void setParentEnvelope(Envelope parentEnvelope) {
        setEnvelope(parentEnvelope);
    }

    public synchronized Envelope getSourceEnvelope() {
        return sourceEnvelope;
    }

    public synchronized void setSourceEnvelope(Envelope sourceEnvelope) {
        this.sourceEnvelope = sourceEnvelope;
    }

    public synchronized Envelope getDraftEnvelope() {
        return draftEnvelope;
    }

    public synchronized void setDraftEnvelope(Envelope draftEnvelope) {
        this.draftEnvelope = draftEnvelope;
    }

    public synchronized Envelope getOriginalEnvelope() {
        return originalEnvelope;
    }

    public synchronized void setOriginalEnvelope(Envelope originalEnvelope) {
        this.originalEnvelope = originalEnvelope;
    }

    public synchronized Envelope getTempEnvelope() {
        return tempEnvelope;
    }

    public synchronized void setTempEnvelope(Envelope tempEnvelope) {
        this.tempEnvelope = tempEnvelope;
    }

    /** The temporary envelope that home opens next; activeTempEnvelope names the same slot. */
    public Envelope getActiveTempEnvelope() {
        return getTempEnvelope();
    }

    public void setActiveTempEnvelope(Envelope tempEnvelope) {
        setTempEnvelope(tempEnvelope);
    }

    public void cacheTempEnvelope(Envelope tempEnvelope) {
        setTempEnvelope(tempEnvelope);
    }

    /**
     * The envelope as the server holds it: the draft that the sending repository sets after each
     * create, lock or update, so that later diffs start from it.
     */
    public Envelope getServerEnvelope() {
        return getDraftEnvelope();
    }

    public synchronized Envelope getSavedEnvelope() {
        return savedEnvelope;
    }

    public synchronized void setSavedEnvelope(Envelope savedEnvelope) {
        this.savedEnvelope = savedEnvelope;
    }

    public synchronized Envelope getPendingEnvelope() {
        return pendingEnvelope;
    }

    public synchronized void setPendingEnvelope(Envelope pendingEnvelope) {
        this.pendingEnvelope = pendingEnvelope;
    }

    public synchronized Envelope getCorrectingEnvelope() {
        return correctingEnvelope;
    }

    public synchronized void setCorrectingEnvelope(Envelope correctingEnvelope) {
        this.correctingEnvelope = correctingEnvelope;
    }

    public void setCorrectedEnvelope(Envelope correctingEnvelope) {
        setCorrectingEnvelope(correctingEnvelope);
    }

    /**
     * The document last added to a temporary envelope (TempEnvelope.addDocument caches it), which
     * is put on the server once the envelope is created and locked.
     */
    public synchronized Document getCurrentDocument() {
        return currentDocument;
    }

    public synchronized void cacheDocument(Document document) {
        this.currentDocument = document;
    }

    /**
     * Drops the cached document once the server holds it, under the given document GUID, for the
     * document summary; callers do this only for an envelope of that one document.
     */
    public synchronized void removeCachedDocument(String documentIdGuid) {
        if (documentIdGuid != null) {
            this.currentDocument = null;
        }
    }

    /** The sender's responsive-sending choice for this envelope; null until one is made. */
    public synchronized Boolean getResponsiveSending() {
        return responsiveSending;
    }

    public synchronized void setResponsiveSending(Boolean responsiveSending) {
        this.responsiveSending = responsiveSending;
    }

    public synchronized boolean getNeedsRefresh() {
        return needsRefresh;
    }

    public synchronized void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public synchronized boolean getDocumentsChanged() {
        return documentsChanged;
    }

    public synchronized void setDocumentsChanged(boolean documentsChanged) {
        this.documentsChanged = documentsChanged;
    }

    /** Whether a correction changed the documents; the review screen's correct status reads it so. */
    public boolean getCorrectStatusId() {
        return getDocumentsChanged();
    }

    /** The documents that a correction removes; deleteDocumentList names the same list. */
    public synchronized List<Document> getDeleteDocList() {
        return deleteDocList;
    }

    public synchronized void setDeleteDocList(List<Document> deleteDocList) {
        this.deleteDocList = deleteDocList;
    }

    public List<Document> getDeleteDocumentList() {
        return getDeleteDocList();
    }

    public void setDeleteDocumentList(List<Document> deleteDocList) {
        setDeleteDocList(deleteDocList);
    }

    public synchronized String getSubject() {
        return subject;
    }

    public synchronized void setSubject(String subject) {
        this.subject = subject;
    }

    public synchronized String getMessage() {
        return message;
    }

    public synchronized void setMessage(String message) {
        this.message = message;
    }

    public synchronized String getReminderText() {
        return reminderText;
    }

    public synchronized void setReminderText(String reminderText) {
        this.reminderText = reminderText;
    }

    public synchronized String getSenderName() {
        return senderName;
    }

    public synchronized void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public synchronized String getSessionToken() {
        return sessionToken;
    }

    public synchronized void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public synchronized Map<String, Object> getMetadata() {
        return metadata;
    }

    public synchronized void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public synchronized EnvelopeState.SummaryMode getViewMode() {
        return viewMode;
    }

    public synchronized void setViewMode(EnvelopeState.SummaryMode viewMode) {
        this.viewMode = viewMode;
    }

    public synchronized boolean isSent() {
        return sent;
    }

    public boolean getSent() {
        return isSent();
    }

    public synchronized void setSent(boolean sent) {
        this.sent = sent;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public boolean getLocked() {
        return isLocked();
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Clears the summary's view mode, subject, message and reminder text, as EnvelopeState.reset
     * does; the envelopes and flags keep their values.
     */
    public synchronized void reset() {
        viewMode = EnvelopeState.SummaryMode.DEFAULT;
        subject = null;
        message = null;
        reminderText = null;
    }

    /**
     * The folder that the user last worked in, as the general settings keep it for the current
     * user (DSApplication clears it when the user changes); null when there is none.
     */
    public String getLastUsedFolderId() {
        return SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getLastFolderId();
    }

    public void clearCache() {
        clear();
    }

    /** Empties every slot and flag, as when the user leaves the flow that filled them. */
    public synchronized void clear() {
        envelope = null;
        sourceEnvelope = null;
        draftEnvelope = null;
        originalEnvelope = null;
        tempEnvelope = null;
        savedEnvelope = null;
        pendingEnvelope = null;
        correctingEnvelope = null;
        currentDocument = null;
        responsiveSending = null;
        needsRefresh = false;
        documentsChanged = false;
        deleteDocList = null;
        senderName = null;
        sessionToken = null;
        metadata = null;
        sent = false;
        locked = false;
        reset();
    }
}
