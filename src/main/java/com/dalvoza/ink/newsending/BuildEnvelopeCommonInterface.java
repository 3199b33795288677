/*
 * Declares the operations that envelope-building screens share: swapping fragments into a
 * placeholder, showing the save and discard draft dialogs, checking file size and upload
 * eligibility, and removing documents with their tabs. It also covers discarding or deleting
 * drafts with their temp files and lock, and validating and uploading the envelope. It fixes the
 * tag strings used for the load-draft action and the draft dialogs.
 */
package com.dalvoza.ink.newsending;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;

import rx.Completable;

public interface BuildEnvelopeCommonInterface {

	/**
	 * Interface fields are implicitly public static final, so TAG is computed once, by the static
	 * helper below, when the interface is initialized.
	 */
	String TAG = createTag();

	static String createTag() {
		return BuildEnvelopeCommonInterface.class.getSimpleName();
	}

	/**
	 * With TAG set to the simple name, this reads "BuildEnvelopeCommonInterface.LoadDraft".
	 */
	String ACTION_LOAD_DRAFT = TAG + ".LoadDraft";
	// The dialog tags hold the literal text "$TAG", not the value of TAG.
	String TAG_DIALOG_SAVE_ONLY_DRAFT = "$TAG.saveOnlyDraft";
	String TAG_DIALOG_DISCARD_DRAFT = "$TAG.discardDraft";
	String TAG_DIALOG_DUPLICATE_RECIPIENTS = "$TAG.duplicateRecipients";

	void setCurrentFragment(Fragment fragment, String tag, int placeholder, int animationId);
	void setCurrentFragmentForActivity(Fragment fragment, String tag, int placeholder, int animationId);
	Fragment getImplementingFragment();
	void setImplementingFragmentToNull();
	void showSaveOnlyDraftDialog();
	void showSaveDraftDialog();
	void showDiscardDraftDialog();

	String getEnvelopeSubject(Envelope envelope, Fragment fragment);
	boolean checkEnvelopeFileSizeOK(Context context, Envelope envelope, String subject);
	boolean checkUpload(Envelope envelope, Fragment fragment);
	void deleteTabsOnDocument(Envelope envelope, Document document);
	boolean isEnvelopeEligibleForUpload(Envelope envelope);
	void setDocumentVisibilityData(Envelope envelope);
	void doAfterDocDelete(Envelope envelope, Document document, String documentName);
	void checkForCorrectDocumentId(Document document, Envelope envelope, Envelope unmodifiedEnvelope);
	void discardDraft(User user, Envelope envelope, boolean deleteDraft);
	void deleteEnvelope();
	void deleteEnvelopeInFolder(User user, Envelope envelope);
	void deleteTempFiles(Envelope envelope);
	void deleteEnvelopeLock();
	void uploadEnvelope(Envelope envelope, boolean deleteEnvelopeOnError);
	void goToRecipientsAndMessaging();
	void goToRecipientsAndMessaging(boolean deleteEnvelopeOnError);
	void goToDocuments();
	void closeAndOpenDocuments();
	void finishAndOpenDocumentsList();
	/**
	 * Unlike deleteEnvelopeInFolder, this returns the work as an rx Completable, so the caller can
	 * attach what runs once it completes.
	 */
	Completable getDeleteEnvelopeAndRelatedTempFilesCompletable(User user, Envelope envelope, boolean overwriteEnvelopeId);
	void finishDiscardDraft();
	void finishDiscardDraft(boolean finishActivity);
	void validateAndUploadEnvelope(Envelope envelope, boolean closeActivityAfterUpload);
	void backOut(Fragment currentFragment, Envelope envelope);
	DSActivity getImplementingActivity();

}
