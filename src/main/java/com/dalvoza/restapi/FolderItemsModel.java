/*
 * Holds one page of folder contents as plain public fields and turns each entry into a business
 * Envelope. FolderItemModel.buildEnvelope copies its fields one-to-one into a new TempEnvelope,
 * carrying over the sender and recipient data; the page-level fields are not read by the shown
 * code.
 */
package com.dalvoza.restapi;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.restapi.models.EnvelopeRecipientsModel;

import java.util.Date;
import java.util.UUID;

class FolderItemsModel {
	public FolderItemModel[] envelopes;
	public String nextUri;
	public int startPosition;
	public int endPosition;
	public int totalSetSize;

	public static class FolderItemModel {
		public UUID envelopeId;
		public String emailSubject;
		public Date completedDateTime;
		public Date createdDateTime;
		public Date sentDateTime;
		public Date lastModifiedDateTime;
		public String ownerName;
		public String voidedReason;

		@SuppressWarnings("UnusedDeclaration")
		private static class Sender {
			public String email;
			public String userName;
			public String userId;
			public String accountId;
		}
		public EnvelopeRecipientsModel recipients;
		public Sender sender;
		public Envelope.Status status;
		public boolean is21CFRPart11;

		/**
		 * Copies the fields into a fresh TempEnvelope on each call. The four sender fields are
		 * read without a null check, so sender must be set; a null recipients skips setRecipients
		 * and leaves the envelope's recipients as TempEnvelope provides them.
		 */
		public Envelope buildEnvelope() {
			Envelope envelope = new TempEnvelope();
			envelope.setID(envelopeId);
			envelope.setSubject(emailSubject);
			envelope.setCompleted(completedDateTime);
			envelope.setCreated(createdDateTime);
			envelope.setSent(sentDateTime);
			envelope.setSenderEmail(sender.email);
			envelope.setSenderName(sender.userName);
			envelope.setSenderUserId(sender.userId);
			envelope.setSenderAccountId(sender.accountId);
			envelope.setOwner(ownerName);
			envelope.setStatus(status);
			envelope.setVoidedReason(voidedReason);
			envelope.setLastUpdated(lastModifiedDateTime);
			if (recipients != null)
				envelope.setRecipients(recipients.buildRecipientSet(false));
			envelope.setIs21CFRPart11(is21CFRPart11);
			return envelope;
		}
	}
}
