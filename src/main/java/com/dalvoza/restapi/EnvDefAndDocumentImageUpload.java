package com.dalvoza.restapi;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.OfflineAttributes;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.restapi.models.EnvelopeRecipientsModel;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.envelope.AppLog;

/**
 * Class used to build the mime-encoded upload used in a
 * carbon copy to the server of envelope documents with
 * current signature artifacts
 *
 */
public class EnvDefAndDocumentImageUpload extends EnvDefAndDocumentUpload {
	
	private static final String TAG = "EnvDefAndDocumentImageUpload";
	// total size of all bitmaps in the envelope in bytes
	private double mTotalBitmapSize; 

	// boolean value of testing whether this request is a put request
    private boolean mIsPut;

	// bytes of all images written so far in the current writeMessage
	private long mBytesSent;

	// first error raised while writing image data in the current writeMessage
	private Exception mWriteError;
	
	/**
	 * Used to upload both the envelope definition as well as the
	 * signature images as a multi-part request.
	 * 
	 * @param gson
	 * @param path
	 * @param reqType
	 * @param user
	 * @param parentCall - The parent api call that created this request.
	 * @param pl - Progress listener to listen to upload progress.
	 * @param env
	 * @param docs - Docs being uploaded.
	 */
    EnvDefAndDocumentImageUpload(
            final Gson gson, URL path, RESTBase.RequestType reqType, User user,
            ProgressListener pl, Envelope env, List<? extends Document> docs, RESTBase parentCall) {
        this(gson, path, reqType, user, pl, env, docs, true, parentCall);
    }

    /**
     * Left empty so the closing boundary comes only after the image parts that writeMessage
     * appends.
     */
    @Override
	protected void writeEndBoundary() {
		//the end boundary is written at the end of writeMessage
	}
	
	/**
	 * Sets the total size of all bitmaps that we are going to push up.
	 */
	private void setTotalSize() {
		// A 10,000-byte image therefore gives a total of 10,001, so progress stays just under 1.
		mTotalBitmapSize = 1; //we're putting extra cause we don't want to divide by zero;
		
		if (m_Env.getRecipients() != null) {
			for (Recipient recipient : m_Env.getRecipients()) {
				
				// only looking at folks who signed offline
				if (recipient.hasSignedOffline() && recipient.getTabs() != null) {
					byte[] signature = recipient.getSignatureImage();
					byte[] initials = recipient.getInitialsImage();
					
					boolean signatureIsCounted = false;
					boolean initialsIsCounted = false;
					
					for (Tab tab : recipient.getTabs()) {						

						switch (tab.getType()) {
						case Signature:
							if (signature != null) {
								// This mirrors writeMessage. PUT counts the signature once per
								// recipient, POST once per Signature tab. Three tabs with a
								// 10,000-byte image count 10,000 for PUT and 30,000 for POST.
								if (mIsPut) {
									if (!signatureIsCounted) {
										mTotalBitmapSize += signature.length;
										signatureIsCounted = true;
									}
								}
								else mTotalBitmapSize += signature.length;	
							}
							break;
						case OptionalSignature:
							// Optional tabs count only when they hold a value, for both request
							// types.
							if (signature != null && tab.getValue() != null) {
								mTotalBitmapSize += signature.length;
							}
							break;
						case Initials:
							if (initials != null) {
								if (mIsPut) {
									if (!initialsIsCounted) {
										mTotalBitmapSize += initials.length;
										initialsIsCounted = true;
									}
								}
								else mTotalBitmapSize += initials.length;	
							}
							break;
						case OptionalInitials:
							if (initials != null && tab.getValue() != null) {
								mTotalBitmapSize += initials.length;
							}
							break;
						}
					}
				}
	
				byte signWithPhotoBmp[] = recipient.getSignWithPhotoImage();
	
				if (signWithPhotoBmp != null && recipient.hasSignedOffline() && recipient.getTabs() != null) {
					mTotalBitmapSize += signWithPhotoBmp.length;
				}
			}
		}
		
		AppLog.logDebug(TAG, "total size of bitmaps (in bytes): " + mTotalBitmapSize);
	}
	
	private void writeImageData(Tab tab, byte[] body, OutputStream os, double total)
	{
		AppLog.logDebug(TAG, "writeImageData: tab id: " + tab.getTabId());
		
		// With no image or stream, nothing is written, not even the part header.
		if (body == null || os == null) {
			return;
		}
			
		byte buf[] = new byte[4192];
	
		InputStream is = null;
		try {
			// The part header goes through m_Osw and is flushed before the image bytes are written
			// straight to os, so it comes first.
			m_Osw.write("\r\n");
			m_Osw.write("--");
			m_Osw.write(MULTIPART_BOUNDARY);
			m_Osw.write("\r\n");
			m_Osw.write("Content-Type: image/png\r\n");
			m_Osw.write("Content-Disposition: file; tabId=\"" + tab.getTabId() + "\"\r\n\r\n");
			m_Osw.flush();
			is = new ByteArrayInputStream(body);
			boolean completed = false;
			while (!completed) {
				int read = is.read(buf);
				if (read <= 0) {
					completed = true;
					break;
				}
	
				
				os.write(buf, 0, read);
				mBytesSent += read;
				// Writes to a ByteCounterOutputStream report no progress. Only writes to other
				// streams move the listener.
				if (m_ProgListener != null && !(os instanceof ByteCounterOutputStream)) {
					// The fraction is of all images together. With 4,192 bytes sent and a total of
					// 10,001, this reports about 0.42.
					m_ProgListener.madeProgress((double)mBytesSent/total);
				}
			}
		}
		catch (Exception ex) {
			AppLog.logError(TAG, "error writing image data for tab: " + ex.getMessage());
			mWriteError = ex;
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (Exception ex) {
					AppLog.logError(TAG, "error closing InputStream: " + ex.getMessage());
				}
			}	
		}
	}
	
	/**
	 * Writes photo data for user with sign with photo.
	 * @param recipient
	 * @param body
	 * @param os
	 * @param total
	 */
	private void writeSignWithPhotoImageData(Recipient recipient, byte[] body, OutputStream os, double total)
	{
		AppLog.logDebug(TAG, "writeSignWithPhotoImageData");
		
		if (body == null || os == null) {
			return;
		}
			
		byte buf[] = new byte[4192];
	
		InputStream is = null;
		try {
			m_Osw.write("\r\n");
			m_Osw.write("--");
			m_Osw.write(MULTIPART_BOUNDARY);
			m_Osw.write("\r\n");
			m_Osw.write("Content-Type: image/jpg\r\n");
			m_Osw.write("Content-Disposition: file; recipientId=\"" + recipient.getRecipientId() + "\"\r\n\r\n");
			m_Osw.flush();
			is = new ByteArrayInputStream(body);
			boolean completed = false;
			while (!completed) {
				int read = is.read(buf);
				if (read <= 0) {
					completed = true;
					break;
				}
	
				
				os.write(buf, 0, read);
				mBytesSent += read;
				if (m_ProgListener != null && !(os instanceof ByteCounterOutputStream)) {
					m_ProgListener.madeProgress((double)mBytesSent/total);
				}
			}
		}
		catch (Exception ex) {
			AppLog.logError(TAG, "error writing sign with photo image data for recipient: " + ex.getMessage());
			mWriteError = ex;
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (Exception ex) {
					AppLog.logError(TAG, "error closing InputStream: " + ex.getMessage());
				}
			}	
		}
	}
	
	/**
	 * Gets the total size of all bitmap images we are
	 * going to upload through this class
	 * @return - In KB
	 */
	public double getTotalBitmapSizeInKb() {
		// Includes the extra starting byte. A total of 2,049 gives about 2.0.
		return mTotalBitmapSize / 1024;
	}
	
	/**
	 * Builds the upload and computes the total size of its bitmaps.
	 */
	EnvDefAndDocumentImageUpload(Gson gson, URL path, RESTBase.RequestType type, User inUser, 
			ProgressListener pl, Envelope env, List<? extends Document> docs, 
			boolean isCarbonCopy, RESTBase parentCall) {
		super(gson, path, type, inUser, pl, env, docs, isCarbonCopy, parentCall);
        // Must be set before setTotalSize, since counting depends on the request type.
        mIsPut = (type == RESTBase.RequestType.PUT);
		this.setTotalSize();
	}
	
	/**
	 * Writes, in mime-encoded format, the data for this multi-part upload.
	 * 
	 * @param os
	 * @throws IOException
	 */
	@Override
	public void writeMessage(OutputStream os) throws IOException {
		// The total was fixed at construction. Images changed later do not update it.
		double total = mTotalBitmapSize;
		mBytesSent = 0;
		mWriteError = null;
		
		//writes some boundary information and the env def
        super.writeMessage(os);
		
		//just a bunch of boundaries/formatting
		
		if (!m_UploadDocs) {
			// When documents are not uploaded, a JSON part lists only recipients who signed
			// offline and have a non-empty offline signing hash.
			EnvelopeRecipientsModel enr = null;
			List<Recipient> recipients = new ArrayList<Recipient>();
			if (m_Env.getRecipients() != null)
			for (Recipient recipient : m_Env.getRecipients()) {
				
				OfflineAttributes offlineAttribute = recipient.getOfflineAttributes();
				if (recipient.hasSignedOffline() && offlineAttribute != null && 
						!DSUtil.isNullOrEmpty(offlineAttribute.getOfflineSigningHash()) ) {
				
					recipients.add(recipient);
				}
			}
			
			enr = new EnvelopeRecipientsModel(recipients);
			
			String json = this.m_Gson.toJson(enr);
			
			m_Osw.write("\r\n\r\n");
			m_Osw.write("--");
			m_Osw.write(MULTIPART_BOUNDARY);
			m_Osw.write("\r\n");
			m_Osw.write("Content-Type: application/json\r\n");
			m_Osw.write("Content-Disposition: form-data\r\n\r\n");
			m_Osw.write(json);
			
			m_Osw.flush();
		}
		
		// adds signature and initials bitmaps to upload
		
		if (m_Env.getRecipients() != null) {
			for (Recipient recipient : m_Env.getRecipients()) {
				
				if (recipient.hasSignedOffline() && recipient.getTabs() != null) {
						
					byte[] signature = recipient.getSignatureImage();
					byte[] initials = recipient.getInitialsImage();
					
					boolean signatureIsSent = false;
					boolean initialsIsSent = false;
					
					for (Tab tab : recipient.getTabs()) {
						
						switch (tab.getType()) {
						case Signature:
							// PUT sends one signature part per recipient, on the first Signature
							// tab. POST sends one part per tab.
							if (mIsPut) {
								if (!signatureIsSent) {
									this.writeImageData(tab, signature, os, total);
									signatureIsSent = true;
								}
							}
							else { // if a POST request it sends all signature bitmaps
								this.writeImageData(tab, signature, os, total);
							}
							
							break;
						case OptionalSignature:
							// Optional tabs are sent only when they hold a value.
							if (tab.getValue() != null) {
								this.writeImageData(tab, signature, os, total);
							}
							break;
						case Initials:
							if (mIsPut) {
								if (!initialsIsSent) {
									this.writeImageData(tab, initials, os, total);
									initialsIsSent = true;
								}
							}
							else {
								this.writeImageData(tab, initials, os, total);
							}

							break;
						case OptionalInitials:
							if (tab.getValue() != null) {
								this.writeImageData(tab, initials, os, total);
							}
							
							break;
						}
	
					}
	
					// The photo is sent only for recipients who signed offline and have tabs.
					byte signWithPhotoBmp[] = recipient.getSignWithPhotoImage();
	
					if (signWithPhotoBmp != null) {
						writeSignWithPhotoImageData(recipient, signWithPhotoBmp, os, total);
					}
				}
			}
		}
	
		if (mWriteError != null) {
			throw new IOException(mWriteError);
		}

		//finish off message
		
		m_Osw.write("\r\n");
		// The boundary followed by "--" ends the multipart body.
		m_Osw.write("--");
		m_Osw.write(MULTIPART_BOUNDARY);
		m_Osw.write("--\r\n");

		m_Osw.flush();
	}
	
	
}
