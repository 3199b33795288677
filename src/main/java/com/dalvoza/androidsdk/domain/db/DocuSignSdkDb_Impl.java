/*
 * Backs a Room database of fifteen SQLite tables for envelopes, templates and their recipients,
 * documents, tabs, custom fields, list items and pages, plus consumer disclosures and telemetry
 * events. createOpenHelper wraps a schema delegate in a RoomOpenHelper; the delegate creates,
 * drops, opens and validates the tables, and the configured factory turns it into the platform
 * open helper. Every open turns on foreign keys, so the ON DELETE CASCADE links from child tables
 * to envelope and template take effect. Each DAO getter lazily builds one instance that shares
 * this database object, and clearAllTables empties every table in one transaction, then
 * checkpoints and vacuums.
 */
package com.dalvoza.androidsdk.domain.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;

import com.dalvoza.androidsdk.core.telemetry.db.dao.TelemetryEventDao;
import com.dalvoza.androidsdk.core.telemetry.db.dao.TelemetryEventDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.ConsumerDisclosureDao;
import com.dalvoza.androidsdk.domain.db.dao.ConsumerDisclosureDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeCustomFieldsDao;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeCustomFieldsDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDao;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopePageDao;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopePageDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeRecipientDao;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeRecipientDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabListItemDao;
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabListItemDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.TemplateCustomFieldsDao;
import com.dalvoza.androidsdk.domain.db.dao.TemplateCustomFieldsDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.TemplateDao;
import com.dalvoza.androidsdk.domain.db.dao.TemplateDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.TemplateDocumentDao;
import com.dalvoza.androidsdk.domain.db.dao.TemplateDocumentDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.TemplateRecipientDao;
import com.dalvoza.androidsdk.domain.db.dao.TemplateRecipientDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabDao;
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabDao_Impl;
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabListItemDao;
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabListItemDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete database class that fills in the abstract DAO getters and Room hooks. The schema in
 * createOpenHelper, the table list in createInvalidationTracker, the deletes in clearAllTables and
 * dropAllTables, and the converter map must all name the same fifteen tables and DAOs. If one of
 * them misses a table, validation, change notification or clearing will miss it too.
 */
public final class DocuSignSdkDb_Impl extends DocuSignSdkDb {
  /**
   * Each DAO field starts null and is assigned at most once, by its getter, under the monitor of
   * this object. Because the field is volatile, a thread that reads it without the lock sees
   * either null, and then goes on to take the lock, or the fully built instance.
   */
  private volatile EnvelopeDao _envelopeDao;

  private volatile EnvelopeRecipientDao _envelopeRecipientDao;

  private volatile EnvelopeDocumentDao _envelopeDocumentDao;

  private volatile EnvelopeTabDao _envelopeTabDao;

  private volatile EnvelopeCustomFieldsDao _envelopeCustomFieldsDao;

  private volatile EnvelopeTabListItemDao _envelopeTabListItemDao;

  private volatile EnvelopePageDao _envelopePageDao;

  private volatile TemplateDao _templateDao;

  private volatile TemplateRecipientDao _templateRecipientDao;

  private volatile TemplateDocumentDao _templateDocumentDao;

  private volatile TemplateTabDao _templateTabDao;

  private volatile TemplateCustomFieldsDao _templateCustomFieldsDao;

  private volatile TemplateTabListItemDao _templateTabListItemDao;

  private volatile ConsumerDisclosureDao _consumerDisclosureDao;

  /**
   * This DAO type comes from the telemetry package rather than from the domain DAOs. It is still
   * created and cached the same way, and its implementation receives this database object like
   * every other DAO.
   */
  private volatile TelemetryEventDao _telemetryEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 35 passed to the delegate is the schema version, which RoomOpenHelper compares with the
    // file's user version to choose between create, upgrade and plain open. The two string
    // literals after the delegate are the identity hash and the legacy hash. The first must equal
    // the value that createAllTables writes into room_master_table, or opening an existing file
    // fails the identity check.
    final RoomOpenHelper _openHelperFactory = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(35) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // envelopeId is a TEXT primary key, so envelopes are keyed by a string id rather than an
        // integer rowid. Besides the key, only status and hasServerAssignedId are NOT NULL, so an
        // insert that leaves either one null fails. Date-time columns are INTEGER here except
        // lastModifiedDateTime, which is TEXT, and onValidateSchema expects exactly these types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `envelope` (`envelopeId` TEXT NOT NULL, `allowMarkup` INTEGER, `allowReassign` INTEGER, `allowViewHistory` INTEGER, `attachmentsUri` TEXT, `autoNavigation` INTEGER, `certificateUri` TEXT, `completedDateTime` INTEGER, `createdDateTime` INTEGER, `customFieldsUri` TEXT, `declinedDateTime` INTEGER, `deletedDateTime` INTEGER, `deliveredDateTime` INTEGER, `documentsCombinedUri` TEXT, `documentsUri` TEXT, `downloadStatus` INTEGER, `emailBlurb` TEXT, `emailSubject` TEXT, `enableWetSign` INTEGER, `enforceSignerVisibility` INTEGER, `envelopeIdStamping` INTEGER, `envelopeUri` TEXT, `initialSentDateTime` INTEGER, `is21CFRPart11` INTEGER, `isSignatureProviderEnvelope` INTEGER, `lastModifiedDateTime` TEXT, `notificationUri` TEXT, `ownerName` TEXT, `purgeState` TEXT, `recipientsUri` TEXT, `senderEmail` TEXT, `senderName` TEXT, `senderUserId` TEXT, `sentDateTime` INTEGER, `signerCanSignOnMobile` INTEGER, `status` INTEGER NOT NULL, `statusChangedDateTime` INTEGER, `syncRetryCount` INTEGER, `syncStatus` INTEGER, `templatesUri` TEXT, `voidedDateTime` INTEGER, `voidedReason` TEXT, `hasServerAssignedId` INTEGER NOT NULL, `transactionId` TEXT, `envelopeName` TEXT, `brandId` TEXT, `combinedDocumentId` TEXT, `combinedDocumentUri` TEXT, PRIMARY KEY(`envelopeId`))");
        // Unique index on the key column itself. The primary key already makes the column unique,
        // but onValidateSchema lists this index, so dropping it would make every later validation
        // fail.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelope_envelopeId` ON `envelope` (`envelopeId`)");
        // Unlike envelope, template rows get an autoincrement integer id as their key, while
        // templateId is only a NOT NULL string. The child template tables point at templateId, not
        // at id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `allowMarkup` INTEGER, `allowReassign` INTEGER, `autoNavigation` INTEGER, `createdDateTime` INTEGER, `description` TEXT, `documentsCombinedUri` TEXT, `documentsUri` TEXT, `downloadStatus` INTEGER, `emailBlurb` TEXT, `emailSubject` TEXT, `enableWetSign` INTEGER, `enforceSignerVisibility` INTEGER, `envelopeIdStamping` INTEGER, `folderId` TEXT, `folderName` TEXT, `folderUri` TEXT, `is21CFRPart11` INTEGER, `lastModifiedDateTime` INTEGER, `lastModifiedByEmail` TEXT, `lastModifiedUri` TEXT, `lastModifiedUserId` TEXT, `lastModifiedUserName` TEXT, `name` TEXT, `ownerEmail` TEXT, `ownerUserId` TEXT, `ownerUserName` TEXT, `pageCount` INTEGER, `parentFolderUri` TEXT, `password` TEXT, `signingLocation` TEXT, `shared` INTEGER, `uri` TEXT, `brandId` TEXT)");
        // SQLite requires the parent columns of a foreign key to be the primary key or covered by
        // a unique index. This index is therefore what lets child tables reference
        // template(templateId). Removing it would make writes to those children fail with a
        // foreign key mismatch once foreign keys are on.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_template_templateId` ON `template` (`templateId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `clientUserId` TEXT, `creationReason` TEXT, `declinedDateTime` INTEGER, `declinedReason` TEXT, `deliveredDateTime` INTEGER, `hostEmail` TEXT, `email` TEXT, `hostName` TEXT, `name` TEXT, `userId` TEXT, `recipientIdGuid` TEXT, `routingOrder` INTEGER NOT NULL, `sentDateTime` INTEGER, `signedDateTime` INTEGER, `status` INTEGER, `autoNavigation` INTEGER, `type` INTEGER NOT NULL, `ipsType` INTEGER, `signingGroupId` TEXT, `signingGroupName` TEXT, `signatureImage` BLOB, `initialImage` BLOB, `canSignOffline` INTEGER, `deliveryMethod` TEXT, `accountESignId` TEXT, `offlineSigningHash` TEXT, `signWithPhotoImage` BLOB, `signedOffline` INTEGER, `mustAgreeToSign` INTEGER, `requireIdLookup` INTEGER, `note` TEXT, `totalTabCount` INTEGER, `recipientCount` INTEGER, `gpsLatitude` REAL, `gpsLongitude` REAL, `deviceModel` TEXT, `deviceName` TEXT, `roleName` TEXT, `recipientSignatureProvider` TEXT, `emailBody` TEXT, `emailSubject` TEXT, `emailSupportedLanguage` TEXT, `eSignAgreement` TEXT, `signInEachLocation` INTEGER, `notaryHostName` TEXT, `notaryHostEmail` TEXT, `notaryHostRecipientId` INTEGER, `notaryHostRecipientIdGuid` TEXT, `notaryHostUserId` TEXT, `notaryHostRoleName` TEXT, `notaryHostStatus` INTEGER, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Makes recipientId unique per envelope. The same recipientId may appear in two different
        // envelopes but not twice in one; a plain insert that repeats the pair fails with a
        // constraint error.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId_recipientId` ON `envelopeRecipient` (`envelopeId`, `recipientId`)");
        // Non-unique index on envelopeId alone, next to the composite one. Validation expects both
        // indexes, so they must be kept or changed together.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId` ON `envelopeRecipient` (`envelopeId`)");
        // Mirrors envelopeRecipient for templates with fewer columns: there are no image BLOBs,
        // GPS or notary fields, and it adds template-only flags such as templateLocked and
        // agentCanEditName. routingOrder may be null here, unlike in envelopeRecipient, and
        // deleting a template cascades to these rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `templateRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `clientUserId` TEXT, `hostEmail` TEXT, `email` TEXT, `hostName` TEXT, `name` TEXT, `userId` TEXT, `recipientIdGuid` TEXT, `roleName` TEXT, `routingOrder` INTEGER, `status` INTEGER, `autoNavigation` INTEGER, `type` INTEGER NOT NULL, `ipsType` INTEGER, `signingGroupId` TEXT, `signingGroupName` TEXT, `deliveryMethod` TEXT, `accountESignId` TEXT, `requireIdLookup` INTEGER, `note` TEXT, `totalTabCount` INTEGER, `recipientCount` INTEGER, `defaultRecipient` INTEGER, `templateLocked` INTEGER, `templateRequired` INTEGER, `agentCanEditEmail` INTEGER, `agentCanEditName` INTEGER, `emailBody` TEXT, `emailSubject` TEXT, `emailSupportedLanguage` TEXT, `signInEachLocation` INTEGER, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same per-parent uniqueness as for envelope recipients. For example, recipient '1' may be
        // stored once under template A and once under template B, but a second row for '1' under A
        // collides.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateRecipient_templateId_recipientId` ON `templateRecipient` (`templateId`, `recipientId`)");
        // Plain index on templateId alone. Validation lists it together with the composite index
        // above.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateRecipient_templateId` ON `templateRecipient` (`templateId`)");
        // Document rows carry an autoincrement id plus the pair envelopeId and documentId. name,
        // size and uri are NOT NULL, so a document row cannot be stored until its size and uri are
        // known. The column named order is a SQL keyword and works only because it is backquoted,
        // so any hand-written query against it must quote it as well.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, `includeInDownload` INTEGER, `display` TEXT, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A documentId may repeat across envelopes but only once within an envelope.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId_documentId` ON `envelopeDocument` (`envelopeId`, `documentId`)");
        // Index on the id key column. onValidateSchema lists it, so removing it would fail the
        // schema check.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeDocument_id` ON `envelopeDocument` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId` ON `envelopeDocument` (`envelopeId`)");
        // Same layout and NOT NULL rules as envelopeDocument, with templateId in place of
        // envelopeId. Rows are removed when their template row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `templateDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, `includeInDownload` INTEGER, `display` TEXT, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Per-template uniqueness of documentId, plus the id and templateId indexes on the next
        // lines, all of which validation checks by name.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateDocument_templateId_documentId` ON `templateDocument` (`templateId`, `documentId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateDocument_id` ON `templateDocument` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateDocument_templateId` ON `templateDocument` (`templateId`)");
        // Tab rows reference their envelope through a foreign key. documentId and recipientId are
        // indexed columns with no foreign key, so deleting a document or recipient row leaves its
        // tabs in place until the envelope itself is deleted. type and tabIdUuid are NOT NULL; the
        // position columns are INTEGER, while height, width and scaleValue are REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `xPosition` INTEGER, `yPosition` INTEGER, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `value` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `paymentsAvailable` INTEGER, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, `anchorString` TEXT, `anchorUnits` TEXT, `anchorXOffset` INTEGER, `anchorYOffset` INTEGER, `anchorIgnoreIfNotPresent` INTEGER, `anchorCaseSensitive` INTEGER, `groupLabel` TEXT, `minimumRequired` INTEGER, `maximumAllowed` INTEGER, `groupRule` TEXT, `tabGroupLabel` TEXT, `tooltip` TEXT, `conditionalParentLabel` TEXT, `conditionalParentValue` TEXT, `concealValueOnDocument` INTEGER, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A tab is unique by envelope, recipient and tabIdUuid together. The same tabIdUuid may
        // exist for two recipients of one envelope, but a second row with all three values equal
        // violates this index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId_recipientId_tabIdUuid` ON `envelopeTab` (`envelopeId`, `recipientId`, `tabIdUuid`)");
        // These single-column indexes serve lookups by document, recipient or envelope alone.
        // SQLite can use a composite index only from its leading column, so a filter on
        // recipientId by itself cannot use the composite index above.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_documentId` ON `envelopeTab` (`documentId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_recipientId` ON `envelopeTab` (`recipientId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId` ON `envelopeTab` (`envelopeId`)");
        // Template tabs repeat the envelope tab layout keyed by templateId, without
        // paymentsAvailable, and with value placed after validationMessage. Validation compares
        // columns by name, so the order does not matter to it, but the order does set the column
        // order of a SELECT * result.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `templateTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `templateId` TEXT NOT NULL, `xPosition` INTEGER, `yPosition` INTEGER, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `value` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, `anchorString` TEXT, `anchorUnits` TEXT, `anchorXOffset` INTEGER, `anchorYOffset` INTEGER, `anchorIgnoreIfNotPresent` INTEGER, `anchorCaseSensitive` INTEGER, `groupLabel` TEXT, `minimumRequired` INTEGER, `maximumAllowed` INTEGER, `groupRule` TEXT, `tabGroupLabel` TEXT, `tooltip` TEXT, `conditionalParentLabel` TEXT, `conditionalParentValue` TEXT, `concealValueOnDocument` INTEGER, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same three-part uniqueness as envelope tabs, scoped to a template instead of an
        // envelope.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTab_templateId_recipientId_tabIdUuid` ON `templateTab` (`templateId`, `recipientId`, `tabIdUuid`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_documentId` ON `templateTab` (`documentId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_recipientId` ON `templateTab` (`recipientId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_templateId` ON `templateTab` (`templateId`)");
        // Custom fields are unique per template by the INTEGER fieldId. name and value are NOT
        // NULL, so a field with no value must be stored as an empty string rather than null.
        // Deleting the template cascades to these rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `templateCustomFields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `type` INTEGER NOT NULL, `fieldId` INTEGER NOT NULL, `name` TEXT NOT NULL, `show` INTEGER, `required` INTEGER, `value` TEXT NOT NULL, `configurationType` TEXT, `listItems` TEXT, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // For example, fieldId 7 can appear once under each template; a second row with fieldId 7
        // for the same template fails.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateCustomFields_templateId_fieldId` ON `templateCustomFields` (`templateId`, `fieldId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateCustomFields_templateId` ON `templateCustomFields` (`templateId`)");
        // Same shape and NOT NULL rules as templateCustomFields, but tied to envelope with a
        // cascading delete.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeCustomFields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `type` INTEGER NOT NULL, `fieldId` INTEGER NOT NULL, `name` TEXT NOT NULL, `show` INTEGER, `required` INTEGER, `value` TEXT NOT NULL, `configurationType` TEXT, `listItems` TEXT, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // fieldId is unique within each envelope, the same rule as for template custom fields.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeCustomFields_envelopeId_fieldId` ON `envelopeCustomFields` (`envelopeId`, `fieldId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeCustomFields_envelopeId` ON `envelopeCustomFields` (`envelopeId`)");
        // List items for template tabs declare no foreign key at all, so deleting a template does
        // not cascade into this table. Rows match their template and tab only through the stored
        // templateId and tabIdUuid values, so removing them takes an explicit delete, such as the
        // one in clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `templateTabListItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `tabIdUuid` TEXT NOT NULL, `text` TEXT NOT NULL, `value` TEXT NOT NULL, `selected` INTEGER NOT NULL)");
        // Unique on template, tab and item text, so two items with the same text under one tab
        // collide even if their values differ. For example, ('T1', 'tab-a', 'Yes') can be stored
        // once, while ('T1', 'tab-b', 'Yes') is a separate row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTabListItem_templateId_tabIdUuid_text` ON `templateTabListItem` (`templateId`, `tabIdUuid`, `text`)");
        // These two indexes serve lookups by template alone or by tab id alone. tabIdUuid is not
        // the leading column of the composite index, so it needs its own index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTabListItem_templateId` ON `templateTabListItem` (`templateId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTabListItem_tabIdUuid` ON `templateTabListItem` (`tabIdUuid`)");
        // Envelope list items, unlike the template ones, are removed when their envelope row is
        // deleted. selected is NOT NULL, so every row stores its selection state explicitly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `envelopeTabListItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `tabIdUuid` TEXT NOT NULL, `text` TEXT NOT NULL, `value` TEXT NOT NULL, `selected` INTEGER NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One row per envelope, tab and text, the envelope counterpart of the template list item
        // rule.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTabListItem_envelopeId_tabIdUuid_text` ON `envelopeTabListItem` (`envelopeId`, `tabIdUuid`, `text`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTabListItem_envelopeId` ON `envelopeTabListItem` (`envelopeId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTabListItem_tabIdUuid` ON `envelopeTabListItem` (`tabIdUuid`)");
        // A standalone table with no foreign keys or indexes. Apart from the autoincrement id,
        // every column is nullable, so a row can be saved with any subset of the disclosure
        // fields. Nothing in the schema stops several rows from sharing an accountEsignId or
        // languageCode.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `consumerDisclosure` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountEsignId` TEXT, `companyName` TEXT, `companyPhone` TEXT, `withdrawEmail` TEXT, `withdrawalByEmail` INTEGER, `withdrawByPhone` INTEGER, `withdrawByMail` INTEGER, `withdrawAddressLine1` TEXT, `withdrawAddressLine2` TEXT, `withdrawCity` TEXT, `withdrawState` TEXT, `withdrawPostalCode` TEXT, `withdrawConsequences` TEXT, `withdrawOther` TEXT, `withdrawPhone` TEXT, `changeEmail` TEXT, `changeEmailOther` TEXT, `copyCostPerPage` TEXT, `copyRequestEmail` TEXT, `copyFeeCollectionMethod` TEXT, `custom` INTEGER, `pdfId` TEXT, `enableEsign` INTEGER, `languageCode` TEXT, `esignAgreement` TEXT, `esignText` TEXT, `allowCDWithdraw` INTEGER, `useConsumerDisclosureWithinAccount` INTEGER)");
        // Events are keyed by a TEXT telemetry_eventId and need a non-null INTEGER timeStamp. The
        // table has no link to any envelope or template, so no cascade reaches it; only
        // clearAllTables and dropAllTables remove its rows here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `telemetryEvent` (`telemetry_eventId` TEXT NOT NULL, `environment` TEXT, `site` TEXT, `application` TEXT, `eventCategory` TEXT, `eventName` TEXT, `eventType` TEXT, `data` TEXT, `appVersion` TEXT, `timeStamp` INTEGER NOT NULL, `traceToken` TEXT, `telemetry_is_app_event` INTEGER, PRIMARY KEY(`telemetry_eventId`))");
        // Unique index on the telemetry key, the same single-column pattern that envelope uses for
        // its key; validation expects it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_telemetryEvent_telemetry_eventId` ON `telemetryEvent` (`telemetry_eventId`)");
        // Pages belong to an envelope by foreign key and cascade with it. combinedDocumentId,
        // pageId and both bitmap dimensions are NOT NULL, while pageHeight, pageWidth, dip and uri
        // may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `envelopePage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `combinedDocumentId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `pageHeight` INTEGER, `pageWidth` INTEGER, `dip` TEXT, `pageId` INTEGER NOT NULL, `uri` TEXT, `bitmapWidth` INTEGER NOT NULL, `bitmapHeight` INTEGER NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A pageId is unique within an envelope. Storing page 3 of envelope E twice fails, while
        // page 3 of envelope F is a separate row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopePage_envelopeId_pageId` ON `envelopePage` (`envelopeId`, `pageId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopePage_envelopeId` ON `envelopePage` (`envelopeId`)");
        // room_master_table holds the schema's identity hash. RoomOpenHelper reads it on open and
        // compares it with the hash string passed to its constructor, so the literal in the next
        // statement must stay identical to that argument.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row in the table. Rerunning creation
        // overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fee5dcccc4ab53b1ff59a8a1afd0e557')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `envelope`");
        _db.execSQL("DROP TABLE IF EXISTS `template`");
        _db.execSQL("DROP TABLE IF EXISTS `envelopeRecipient`");
        _db.execSQL("DROP TABLE IF EXISTS `templateRecipient`");
        _db.execSQL("DROP TABLE IF EXISTS `envelopeDocument`");
        _db.execSQL("DROP TABLE IF EXISTS `templateDocument`");
        _db.execSQL("DROP TABLE IF EXISTS `envelopeTab`");
        _db.execSQL("DROP TABLE IF EXISTS `templateTab`");
        _db.execSQL("DROP TABLE IF EXISTS `templateCustomFields`");
        _db.execSQL("DROP TABLE IF EXISTS `envelopeCustomFields`");
        _db.execSQL("DROP TABLE IF EXISTS `templateTabListItem`");
        _db.execSQL("DROP TABLE IF EXISTS `envelopeTabListItem`");
        _db.execSQL("DROP TABLE IF EXISTS `consumerDisclosure`");
        _db.execSQL("DROP TABLE IF EXISTS `telemetryEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `envelopePage`");
        // mCallbacks is the base class's list of builder callbacks and may be null when none were
        // added. The loop caches the size, so it visits the callbacks that were present when it
        // began.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback gets the same connection. Its work therefore happens after the drops
            // and before createAllTables rebuilds the schema.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class first, because the tracker setup and the
        // callbacks that follow can reach it through this database object.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the tracker on this connection so that writes to the tables listed in
        // createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, the declared type, the NOT NULL flag and the position in the
        // primary key. The map's initial capacity is the column count, here 48. For example,
        // envelopeId gets true and 1 because it is the NOT NULL first key column, while
        // allowMarkup gets false and 0.
        final HashMap<String, TableInfo.Column> _columnsEnvelope = new HashMap<String, TableInfo.Column>(48);
        _columnsEnvelope.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 1, null, 1));
        _columnsEnvelope.put("allowMarkup", new TableInfo.Column("allowMarkup", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("allowReassign", new TableInfo.Column("allowReassign", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("allowViewHistory", new TableInfo.Column("allowViewHistory", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("attachmentsUri", new TableInfo.Column("attachmentsUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("autoNavigation", new TableInfo.Column("autoNavigation", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("certificateUri", new TableInfo.Column("certificateUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("completedDateTime", new TableInfo.Column("completedDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("createdDateTime", new TableInfo.Column("createdDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("customFieldsUri", new TableInfo.Column("customFieldsUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("declinedDateTime", new TableInfo.Column("declinedDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("deletedDateTime", new TableInfo.Column("deletedDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("deliveredDateTime", new TableInfo.Column("deliveredDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("documentsCombinedUri", new TableInfo.Column("documentsCombinedUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("documentsUri", new TableInfo.Column("documentsUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("emailBlurb", new TableInfo.Column("emailBlurb", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("emailSubject", new TableInfo.Column("emailSubject", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("enableWetSign", new TableInfo.Column("enableWetSign", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("enforceSignerVisibility", new TableInfo.Column("enforceSignerVisibility", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("envelopeIdStamping", new TableInfo.Column("envelopeIdStamping", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("envelopeUri", new TableInfo.Column("envelopeUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("initialSentDateTime", new TableInfo.Column("initialSentDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("is21CFRPart11", new TableInfo.Column("is21CFRPart11", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("isSignatureProviderEnvelope", new TableInfo.Column("isSignatureProviderEnvelope", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("lastModifiedDateTime", new TableInfo.Column("lastModifiedDateTime", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("notificationUri", new TableInfo.Column("notificationUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("purgeState", new TableInfo.Column("purgeState", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("recipientsUri", new TableInfo.Column("recipientsUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("senderEmail", new TableInfo.Column("senderEmail", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("senderUserId", new TableInfo.Column("senderUserId", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("sentDateTime", new TableInfo.Column("sentDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("signerCanSignOnMobile", new TableInfo.Column("signerCanSignOnMobile", "INTEGER", false, 0, null, 1));
        // status is NOT NULL in the CREATE statement, so its flag here is true. If the two
        // disagreed, a freshly created file would fail its own validation.
        _columnsEnvelope.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsEnvelope.put("statusChangedDateTime", new TableInfo.Column("statusChangedDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("syncRetryCount", new TableInfo.Column("syncRetryCount", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("templatesUri", new TableInfo.Column("templatesUri", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("voidedDateTime", new TableInfo.Column("voidedDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelope.put("voidedReason", new TableInfo.Column("voidedReason", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("hasServerAssignedId", new TableInfo.Column("hasServerAssignedId", "INTEGER", true, 0, null, 1));
        _columnsEnvelope.put("transactionId", new TableInfo.Column("transactionId", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("envelopeName", new TableInfo.Column("envelopeName", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("brandId", new TableInfo.Column("brandId", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("combinedDocumentId", new TableInfo.Column("combinedDocumentId", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("combinedDocumentUri", new TableInfo.Column("combinedDocumentUri", "TEXT", false, 0, null, 1));
        // Envelope references no other table, so its foreign key set is empty. The sets must match
        // exactly: an extra key in the file is as much a mismatch as a missing one.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvelope = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnvelope = new HashSet<TableInfo.Index>(1);
        // An Index entry gives the name, the unique flag, the column list and the sort orders.
        // This one is the unique envelopeId index from createAllTables.
        _indicesEnvelope.add(new TableInfo.Index("index_envelope_envelopeId", true, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        // TableInfo bundles the table name with the three collections, and equals needs all four
        // to match.
        final TableInfo _infoEnvelope = new TableInfo("envelope", _columnsEnvelope, _foreignKeysEnvelope, _indicesEnvelope);
        final TableInfo _existingEnvelope = TableInfo.read(_db, "envelope");
        if (!_infoEnvelope.equals(_existingEnvelope)) {
          // The message names the table and its model class and prints both descriptions, so the
          // report shows which column, key or index differs. RoomOpenHelper turns a false result
          // into an exception, and the open fails.
          return new ValidationResult(false, "envelope(com.dalvoza.androidsdk.domain.db.models.DbEnvelope).\n"
                  + " Expected:\n" + _infoEnvelope + "\n"
                  + " Found:\n" + _existingEnvelope);
        }
        final HashMap<String, TableInfo.Column> _columnsTemplate = new HashMap<String, TableInfo.Column>(35);
        // Here the key is the integer id at position 1. templateId is NOT NULL but not part of the
        // key; its uniqueness comes from the index checked below.
        _columnsTemplate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemplate.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, 1));
        _columnsTemplate.put("allowMarkup", new TableInfo.Column("allowMarkup", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("allowReassign", new TableInfo.Column("allowReassign", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("autoNavigation", new TableInfo.Column("autoNavigation", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("createdDateTime", new TableInfo.Column("createdDateTime", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("documentsCombinedUri", new TableInfo.Column("documentsCombinedUri", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("documentsUri", new TableInfo.Column("documentsUri", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("emailBlurb", new TableInfo.Column("emailBlurb", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("emailSubject", new TableInfo.Column("emailSubject", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("enableWetSign", new TableInfo.Column("enableWetSign", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("enforceSignerVisibility", new TableInfo.Column("enforceSignerVisibility", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("envelopeIdStamping", new TableInfo.Column("envelopeIdStamping", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("folderId", new TableInfo.Column("folderId", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("folderName", new TableInfo.Column("folderName", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("folderUri", new TableInfo.Column("folderUri", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("is21CFRPart11", new TableInfo.Column("is21CFRPart11", "INTEGER", false, 0, null, 1));
        // lastModifiedDateTime is INTEGER for templates but TEXT for envelopes, matching each
        // CREATE statement, and each check follows its own table.
        _columnsTemplate.put("lastModifiedDateTime", new TableInfo.Column("lastModifiedDateTime", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("lastModifiedByEmail", new TableInfo.Column("lastModifiedByEmail", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("lastModifiedUri", new TableInfo.Column("lastModifiedUri", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("lastModifiedUserId", new TableInfo.Column("lastModifiedUserId", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("lastModifiedUserName", new TableInfo.Column("lastModifiedUserName", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("ownerEmail", new TableInfo.Column("ownerEmail", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("ownerUserName", new TableInfo.Column("ownerUserName", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("parentFolderUri", new TableInfo.Column("parentFolderUri", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("signingLocation", new TableInfo.Column("signingLocation", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("shared", new TableInfo.Column("shared", "INTEGER", false, 0, null, 1));
        _columnsTemplate.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
        _columnsTemplate.put("brandId", new TableInfo.Column("brandId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplate = new HashSet<TableInfo.Index>(1);
        _indicesTemplate.add(new TableInfo.Index("index_template_templateId", true, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoTemplate = new TableInfo("template", _columnsTemplate, _foreignKeysTemplate, _indicesTemplate);
        // Every table goes through the same steps: build the expected info, read the actual info,
        // compare, and return on the first mismatch.
        final TableInfo _existingTemplate = TableInfo.read(_db, "template");
        if (!_infoTemplate.equals(_existingTemplate)) {
          return new ValidationResult(false, "template(com.dalvoza.androidsdk.domain.db.models.DbTemplate).\n"
                  + " Expected:\n" + _infoTemplate + "\n"
                  + " Found:\n" + _existingTemplate);
        }
        // The largest table, with 54 columns, including three BLOB image columns and two REAL GPS
        // columns. Every column must match by name and type, so adding a field to the recipient
        // model without a matching schema change makes this check fail.
        final HashMap<String, TableInfo.Column> _columnsEnvelopeRecipient = new HashMap<String, TableInfo.Column>(54);
        _columnsEnvelopeRecipient.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEnvelopeRecipient.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeRecipient.put("recipientId", new TableInfo.Column("recipientId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeRecipient.put("clientUserId", new TableInfo.Column("clientUserId", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("creationReason", new TableInfo.Column("creationReason", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("declinedDateTime", new TableInfo.Column("declinedDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("declinedReason", new TableInfo.Column("declinedReason", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("deliveredDateTime", new TableInfo.Column("deliveredDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("hostEmail", new TableInfo.Column("hostEmail", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("hostName", new TableInfo.Column("hostName", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("recipientIdGuid", new TableInfo.Column("recipientIdGuid", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("routingOrder", new TableInfo.Column("routingOrder", "INTEGER", true, 0, null, 1));
        _columnsEnvelopeRecipient.put("sentDateTime", new TableInfo.Column("sentDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("signedDateTime", new TableInfo.Column("signedDateTime", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("autoNavigation", new TableInfo.Column("autoNavigation", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsEnvelopeRecipient.put("ipsType", new TableInfo.Column("ipsType", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("signingGroupId", new TableInfo.Column("signingGroupId", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("signingGroupName", new TableInfo.Column("signingGroupName", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("signatureImage", new TableInfo.Column("signatureImage", "BLOB", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("initialImage", new TableInfo.Column("initialImage", "BLOB", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("canSignOffline", new TableInfo.Column("canSignOffline", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("deliveryMethod", new TableInfo.Column("deliveryMethod", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("accountESignId", new TableInfo.Column("accountESignId", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("offlineSigningHash", new TableInfo.Column("offlineSigningHash", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("signWithPhotoImage", new TableInfo.Column("signWithPhotoImage", "BLOB", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("signedOffline", new TableInfo.Column("signedOffline", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("mustAgreeToSign", new TableInfo.Column("mustAgreeToSign", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("requireIdLookup", new TableInfo.Column("requireIdLookup", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("totalTabCount", new TableInfo.Column("totalTabCount", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("recipientCount", new TableInfo.Column("recipientCount", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("gpsLatitude", new TableInfo.Column("gpsLatitude", "REAL", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("gpsLongitude", new TableInfo.Column("gpsLongitude", "REAL", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("deviceModel", new TableInfo.Column("deviceModel", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("recipientSignatureProvider", new TableInfo.Column("recipientSignatureProvider", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("emailBody", new TableInfo.Column("emailBody", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("emailSubject", new TableInfo.Column("emailSubject", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("emailSupportedLanguage", new TableInfo.Column("emailSupportedLanguage", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("eSignAgreement", new TableInfo.Column("eSignAgreement", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("signInEachLocation", new TableInfo.Column("signInEachLocation", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("notaryHostName", new TableInfo.Column("notaryHostName", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("notaryHostEmail", new TableInfo.Column("notaryHostEmail", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("notaryHostRecipientId", new TableInfo.Column("notaryHostRecipientId", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("notaryHostRecipientIdGuid", new TableInfo.Column("notaryHostRecipientIdGuid", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("notaryHostUserId", new TableInfo.Column("notaryHostUserId", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("notaryHostRoleName", new TableInfo.Column("notaryHostRoleName", "TEXT", false, 0, null, 1));
        _columnsEnvelopeRecipient.put("notaryHostStatus", new TableInfo.Column("notaryHostStatus", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvelopeRecipient = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action, then the
        // child and parent columns. CASCADE followed by NO ACTION matches ON DELETE CASCADE ON
        // UPDATE NO ACTION in the CREATE statement.
        _foreignKeysEnvelopeRecipient.add(new TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION", Arrays.asList("envelopeId"), Arrays.asList("envelopeId")));
        final HashSet<TableInfo.Index> _indicesEnvelopeRecipient = new HashSet<TableInfo.Index>(2);
        // The unique flag is true only for the composite index. If the file held it as non-unique,
        // or with its columns in another order, the index comparison would fail.
        _indicesEnvelopeRecipient.add(new TableInfo.Index("index_envelopeRecipient_envelopeId_recipientId", true, Arrays.asList("envelopeId", "recipientId"), Arrays.asList("ASC", "ASC")));
        _indicesEnvelopeRecipient.add(new TableInfo.Index("index_envelopeRecipient_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final TableInfo _infoEnvelopeRecipient = new TableInfo("envelopeRecipient", _columnsEnvelopeRecipient, _foreignKeysEnvelopeRecipient, _indicesEnvelopeRecipient);
        final TableInfo _existingEnvelopeRecipient = TableInfo.read(_db, "envelopeRecipient");
        if (!_infoEnvelopeRecipient.equals(_existingEnvelopeRecipient)) {
          return new ValidationResult(false, "envelopeRecipient(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient).\n"
                  + " Expected:\n" + _infoEnvelopeRecipient + "\n"
                  + " Found:\n" + _existingEnvelopeRecipient);
        }
        // 33 columns. routingOrder is nullable here, while envelopeRecipient requires it.
        final HashMap<String, TableInfo.Column> _columnsTemplateRecipient = new HashMap<String, TableInfo.Column>(33);
        _columnsTemplateRecipient.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemplateRecipient.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, 1));
        _columnsTemplateRecipient.put("recipientId", new TableInfo.Column("recipientId", "TEXT", true, 0, null, 1));
        _columnsTemplateRecipient.put("clientUserId", new TableInfo.Column("clientUserId", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("hostEmail", new TableInfo.Column("hostEmail", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("hostName", new TableInfo.Column("hostName", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("recipientIdGuid", new TableInfo.Column("recipientIdGuid", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("routingOrder", new TableInfo.Column("routingOrder", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("autoNavigation", new TableInfo.Column("autoNavigation", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsTemplateRecipient.put("ipsType", new TableInfo.Column("ipsType", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("signingGroupId", new TableInfo.Column("signingGroupId", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("signingGroupName", new TableInfo.Column("signingGroupName", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("deliveryMethod", new TableInfo.Column("deliveryMethod", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("accountESignId", new TableInfo.Column("accountESignId", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("requireIdLookup", new TableInfo.Column("requireIdLookup", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("totalTabCount", new TableInfo.Column("totalTabCount", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("recipientCount", new TableInfo.Column("recipientCount", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("defaultRecipient", new TableInfo.Column("defaultRecipient", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("templateLocked", new TableInfo.Column("templateLocked", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("templateRequired", new TableInfo.Column("templateRequired", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("agentCanEditEmail", new TableInfo.Column("agentCanEditEmail", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("agentCanEditName", new TableInfo.Column("agentCanEditName", "INTEGER", false, 0, null, 1));
        _columnsTemplateRecipient.put("emailBody", new TableInfo.Column("emailBody", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("emailSubject", new TableInfo.Column("emailSubject", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("emailSupportedLanguage", new TableInfo.Column("emailSupportedLanguage", "TEXT", false, 0, null, 1));
        _columnsTemplateRecipient.put("signInEachLocation", new TableInfo.Column("signInEachLocation", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateRecipient = new HashSet<TableInfo.ForeignKey>(1);
        // The reference points at template(templateId), the string column, not at the integer id
        // key.
        _foreignKeysTemplateRecipient.add(new TableInfo.ForeignKey("template", "CASCADE", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("templateId")));
        final HashSet<TableInfo.Index> _indicesTemplateRecipient = new HashSet<TableInfo.Index>(2);
        _indicesTemplateRecipient.add(new TableInfo.Index("index_templateRecipient_templateId_recipientId", true, Arrays.asList("templateId", "recipientId"), Arrays.asList("ASC", "ASC")));
        _indicesTemplateRecipient.add(new TableInfo.Index("index_templateRecipient_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateRecipient = new TableInfo("templateRecipient", _columnsTemplateRecipient, _foreignKeysTemplateRecipient, _indicesTemplateRecipient);
        final TableInfo _existingTemplateRecipient = TableInfo.read(_db, "templateRecipient");
        if (!_infoTemplateRecipient.equals(_existingTemplateRecipient)) {
          return new ValidationResult(false, "templateRecipient(com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient).\n"
                  + " Expected:\n" + _infoTemplateRecipient + "\n"
                  + " Found:\n" + _existingTemplateRecipient);
        }
        // 13 columns. Besides the id key, envelopeId, documentId, name, size and uri are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsEnvelopeDocument = new HashMap<String, TableInfo.Column>(13);
        _columnsEnvelopeDocument.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEnvelopeDocument.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeDocument.put("documentId", new TableInfo.Column("documentId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeDocument.put("authoritativeCopy", new TableInfo.Column("authoritativeCopy", "TEXT", false, 0, null, 1));
        _columnsEnvelopeDocument.put("docMimeType", new TableInfo.Column("docMimeType", "TEXT", false, 0, null, 1));
        _columnsEnvelopeDocument.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsEnvelopeDocument.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeDocument.put("pages", new TableInfo.Column("pages", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeDocument.put("signerMustAcknowledge", new TableInfo.Column("signerMustAcknowledge", "TEXT", false, 0, null, 1));
        _columnsEnvelopeDocument.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsEnvelopeDocument.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        _columnsEnvelopeDocument.put("includeInDownload", new TableInfo.Column("includeInDownload", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeDocument.put("display", new TableInfo.Column("display", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvelopeDocument = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnvelopeDocument.add(new TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION", Arrays.asList("envelopeId"), Arrays.asList("envelopeId")));
        // Three indexes: the unique pair, one on id and one on envelopeId, each matching a CREATE
        // INDEX statement in createAllTables.
        final HashSet<TableInfo.Index> _indicesEnvelopeDocument = new HashSet<TableInfo.Index>(3);
        _indicesEnvelopeDocument.add(new TableInfo.Index("index_envelopeDocument_envelopeId_documentId", true, Arrays.asList("envelopeId", "documentId"), Arrays.asList("ASC", "ASC")));
        _indicesEnvelopeDocument.add(new TableInfo.Index("index_envelopeDocument_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesEnvelopeDocument.add(new TableInfo.Index("index_envelopeDocument_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final TableInfo _infoEnvelopeDocument = new TableInfo("envelopeDocument", _columnsEnvelopeDocument, _foreignKeysEnvelopeDocument, _indicesEnvelopeDocument);
        final TableInfo _existingEnvelopeDocument = TableInfo.read(_db, "envelopeDocument");
        if (!_infoEnvelopeDocument.equals(_existingEnvelopeDocument)) {
          return new ValidationResult(false, "envelopeDocument(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument).\n"
                  + " Expected:\n" + _infoEnvelopeDocument + "\n"
                  + " Found:\n" + _existingEnvelopeDocument);
        }
        // Same expectations as envelopeDocument, with templateId as the parent column and template
        // as the referenced table.
        final HashMap<String, TableInfo.Column> _columnsTemplateDocument = new HashMap<String, TableInfo.Column>(13);
        _columnsTemplateDocument.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemplateDocument.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, 1));
        _columnsTemplateDocument.put("documentId", new TableInfo.Column("documentId", "TEXT", true, 0, null, 1));
        _columnsTemplateDocument.put("authoritativeCopy", new TableInfo.Column("authoritativeCopy", "TEXT", false, 0, null, 1));
        _columnsTemplateDocument.put("docMimeType", new TableInfo.Column("docMimeType", "TEXT", false, 0, null, 1));
        _columnsTemplateDocument.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTemplateDocument.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, 1));
        _columnsTemplateDocument.put("pages", new TableInfo.Column("pages", "INTEGER", false, 0, null, 1));
        _columnsTemplateDocument.put("signerMustAcknowledge", new TableInfo.Column("signerMustAcknowledge", "TEXT", false, 0, null, 1));
        _columnsTemplateDocument.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsTemplateDocument.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        _columnsTemplateDocument.put("includeInDownload", new TableInfo.Column("includeInDownload", "INTEGER", false, 0, null, 1));
        _columnsTemplateDocument.put("display", new TableInfo.Column("display", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateDocument = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTemplateDocument.add(new TableInfo.ForeignKey("template", "CASCADE", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("templateId")));
        final HashSet<TableInfo.Index> _indicesTemplateDocument = new HashSet<TableInfo.Index>(3);
        _indicesTemplateDocument.add(new TableInfo.Index("index_templateDocument_templateId_documentId", true, Arrays.asList("templateId", "documentId"), Arrays.asList("ASC", "ASC")));
        _indicesTemplateDocument.add(new TableInfo.Index("index_templateDocument_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesTemplateDocument.add(new TableInfo.Index("index_templateDocument_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateDocument = new TableInfo("templateDocument", _columnsTemplateDocument, _foreignKeysTemplateDocument, _indicesTemplateDocument);
        final TableInfo _existingTemplateDocument = TableInfo.read(_db, "templateDocument");
        if (!_infoTemplateDocument.equals(_existingTemplateDocument)) {
          return new ValidationResult(false, "templateDocument(com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument).\n"
                  + " Expected:\n" + _infoTemplateDocument + "\n"
                  + " Found:\n" + _existingTemplateDocument);
        }
        // 42 columns. documentId and recipientId are NOT NULL but, unlike envelopeId, have no
        // entry in the foreign key set below.
        final HashMap<String, TableInfo.Column> _columnsEnvelopeTab = new HashMap<String, TableInfo.Column>(42);
        _columnsEnvelopeTab.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEnvelopeTab.put("documentId", new TableInfo.Column("documentId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeTab.put("recipientId", new TableInfo.Column("recipientId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeTab.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeTab.put("xPosition", new TableInfo.Column("xPosition", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("yPosition", new TableInfo.Column("yPosition", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("height", new TableInfo.Column("height", "REAL", false, 0, null, 1));
        _columnsEnvelopeTab.put("width", new TableInfo.Column("width", "REAL", false, 0, null, 1));
        _columnsEnvelopeTab.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsEnvelopeTab.put("tabIdUuid", new TableInfo.Column("tabIdUuid", "TEXT", true, 0, null, 1));
        _columnsEnvelopeTab.put("tabLabel", new TableInfo.Column("tabLabel", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("pageNumber", new TableInfo.Column("pageNumber", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("optional", new TableInfo.Column("optional", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("locked", new TableInfo.Column("locked", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("validationPattern", new TableInfo.Column("validationPattern", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("validationMessage", new TableInfo.Column("validationMessage", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("DSStampType", new TableInfo.Column("DSStampType", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("maxLength", new TableInfo.Column("maxLength", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("scaleValue", new TableInfo.Column("scaleValue", "REAL", false, 0, null, 1));
        // paymentsAvailable exists only for envelope tabs; the template tab check has no such
        // column.
        _columnsEnvelopeTab.put("paymentsAvailable", new TableInfo.Column("paymentsAvailable", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("disableAutoSize", new TableInfo.Column("disableAutoSize", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("font", new TableInfo.Column("font", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("fontColor", new TableInfo.Column("fontColor", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("fontSize", new TableInfo.Column("fontSize", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("anchorString", new TableInfo.Column("anchorString", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("anchorUnits", new TableInfo.Column("anchorUnits", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("anchorXOffset", new TableInfo.Column("anchorXOffset", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("anchorYOffset", new TableInfo.Column("anchorYOffset", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("anchorIgnoreIfNotPresent", new TableInfo.Column("anchorIgnoreIfNotPresent", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("anchorCaseSensitive", new TableInfo.Column("anchorCaseSensitive", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("groupLabel", new TableInfo.Column("groupLabel", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("minimumRequired", new TableInfo.Column("minimumRequired", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("maximumAllowed", new TableInfo.Column("maximumAllowed", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeTab.put("groupRule", new TableInfo.Column("groupRule", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("tabGroupLabel", new TableInfo.Column("tabGroupLabel", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("tooltip", new TableInfo.Column("tooltip", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("conditionalParentLabel", new TableInfo.Column("conditionalParentLabel", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("conditionalParentValue", new TableInfo.Column("conditionalParentValue", "TEXT", false, 0, null, 1));
        _columnsEnvelopeTab.put("concealValueOnDocument", new TableInfo.Column("concealValueOnDocument", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvelopeTab = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnvelopeTab.add(new TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION", Arrays.asList("envelopeId"), Arrays.asList("envelopeId")));
        // Four indexes, with the composite unique one first. A HashSet ignores insertion order, so
        // only the content counts in the comparison.
        final HashSet<TableInfo.Index> _indicesEnvelopeTab = new HashSet<TableInfo.Index>(4);
        _indicesEnvelopeTab.add(new TableInfo.Index("index_envelopeTab_envelopeId_recipientId_tabIdUuid", true, Arrays.asList("envelopeId", "recipientId", "tabIdUuid"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesEnvelopeTab.add(new TableInfo.Index("index_envelopeTab_documentId", false, Arrays.asList("documentId"), Arrays.asList("ASC")));
        _indicesEnvelopeTab.add(new TableInfo.Index("index_envelopeTab_recipientId", false, Arrays.asList("recipientId"), Arrays.asList("ASC")));
        _indicesEnvelopeTab.add(new TableInfo.Index("index_envelopeTab_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final TableInfo _infoEnvelopeTab = new TableInfo("envelopeTab", _columnsEnvelopeTab, _foreignKeysEnvelopeTab, _indicesEnvelopeTab);
        final TableInfo _existingEnvelopeTab = TableInfo.read(_db, "envelopeTab");
        if (!_infoEnvelopeTab.equals(_existingEnvelopeTab)) {
          return new ValidationResult(false, "envelopeTab(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab).\n"
                  + " Expected:\n" + _infoEnvelopeTab + "\n"
                  + " Found:\n" + _existingEnvelopeTab);
        }
        // 41 columns, one fewer than envelopeTab.
        final HashMap<String, TableInfo.Column> _columnsTemplateTab = new HashMap<String, TableInfo.Column>(41);
        _columnsTemplateTab.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemplateTab.put("documentId", new TableInfo.Column("documentId", "TEXT", true, 0, null, 1));
        _columnsTemplateTab.put("recipientId", new TableInfo.Column("recipientId", "TEXT", true, 0, null, 1));
        _columnsTemplateTab.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, 1));
        _columnsTemplateTab.put("xPosition", new TableInfo.Column("xPosition", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("yPosition", new TableInfo.Column("yPosition", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("height", new TableInfo.Column("height", "REAL", false, 0, null, 1));
        _columnsTemplateTab.put("width", new TableInfo.Column("width", "REAL", false, 0, null, 1));
        _columnsTemplateTab.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsTemplateTab.put("tabIdUuid", new TableInfo.Column("tabIdUuid", "TEXT", true, 0, null, 1));
        _columnsTemplateTab.put("tabLabel", new TableInfo.Column("tabLabel", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("pageNumber", new TableInfo.Column("pageNumber", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("optional", new TableInfo.Column("optional", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("locked", new TableInfo.Column("locked", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("validationPattern", new TableInfo.Column("validationPattern", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("validationMessage", new TableInfo.Column("validationMessage", "TEXT", false, 0, null, 1));
        // value comes after validationMessage here and in the CREATE statement. The map is keyed
        // by name, so this order has no effect on the comparison.
        _columnsTemplateTab.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("DSStampType", new TableInfo.Column("DSStampType", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("maxLength", new TableInfo.Column("maxLength", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("scaleValue", new TableInfo.Column("scaleValue", "REAL", false, 0, null, 1));
        _columnsTemplateTab.put("disableAutoSize", new TableInfo.Column("disableAutoSize", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("font", new TableInfo.Column("font", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("fontColor", new TableInfo.Column("fontColor", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("fontSize", new TableInfo.Column("fontSize", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("anchorString", new TableInfo.Column("anchorString", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("anchorUnits", new TableInfo.Column("anchorUnits", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("anchorXOffset", new TableInfo.Column("anchorXOffset", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("anchorYOffset", new TableInfo.Column("anchorYOffset", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("anchorIgnoreIfNotPresent", new TableInfo.Column("anchorIgnoreIfNotPresent", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("anchorCaseSensitive", new TableInfo.Column("anchorCaseSensitive", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("groupLabel", new TableInfo.Column("groupLabel", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("minimumRequired", new TableInfo.Column("minimumRequired", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("maximumAllowed", new TableInfo.Column("maximumAllowed", "INTEGER", false, 0, null, 1));
        _columnsTemplateTab.put("groupRule", new TableInfo.Column("groupRule", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("tabGroupLabel", new TableInfo.Column("tabGroupLabel", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("tooltip", new TableInfo.Column("tooltip", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("conditionalParentLabel", new TableInfo.Column("conditionalParentLabel", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("conditionalParentValue", new TableInfo.Column("conditionalParentValue", "TEXT", false, 0, null, 1));
        _columnsTemplateTab.put("concealValueOnDocument", new TableInfo.Column("concealValueOnDocument", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateTab = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTemplateTab.add(new TableInfo.ForeignKey("template", "CASCADE", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("templateId")));
        final HashSet<TableInfo.Index> _indicesTemplateTab = new HashSet<TableInfo.Index>(4);
        _indicesTemplateTab.add(new TableInfo.Index("index_templateTab_templateId_recipientId_tabIdUuid", true, Arrays.asList("templateId", "recipientId", "tabIdUuid"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesTemplateTab.add(new TableInfo.Index("index_templateTab_documentId", false, Arrays.asList("documentId"), Arrays.asList("ASC")));
        _indicesTemplateTab.add(new TableInfo.Index("index_templateTab_recipientId", false, Arrays.asList("recipientId"), Arrays.asList("ASC")));
        _indicesTemplateTab.add(new TableInfo.Index("index_templateTab_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateTab = new TableInfo("templateTab", _columnsTemplateTab, _foreignKeysTemplateTab, _indicesTemplateTab);
        final TableInfo _existingTemplateTab = TableInfo.read(_db, "templateTab");
        if (!_infoTemplateTab.equals(_existingTemplateTab)) {
          return new ValidationResult(false, "templateTab(com.dalvoza.androidsdk.domain.db.models.DbTemplateTab).\n"
                  + " Expected:\n" + _infoTemplateTab + "\n"
                  + " Found:\n" + _existingTemplateTab);
        }
        // fieldId is an INTEGER and NOT NULL, and together with templateId it forms the unique key
        // of this table.
        final HashMap<String, TableInfo.Column> _columnsTemplateCustomFields = new HashMap<String, TableInfo.Column>(10);
        _columnsTemplateCustomFields.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemplateCustomFields.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, 1));
        _columnsTemplateCustomFields.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsTemplateCustomFields.put("fieldId", new TableInfo.Column("fieldId", "INTEGER", true, 0, null, 1));
        _columnsTemplateCustomFields.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTemplateCustomFields.put("show", new TableInfo.Column("show", "INTEGER", false, 0, null, 1));
        _columnsTemplateCustomFields.put("required", new TableInfo.Column("required", "INTEGER", false, 0, null, 1));
        // value is NOT NULL, matching the CREATE statement; a null value read from the file's
        // schema would not match.
        _columnsTemplateCustomFields.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsTemplateCustomFields.put("configurationType", new TableInfo.Column("configurationType", "TEXT", false, 0, null, 1));
        _columnsTemplateCustomFields.put("listItems", new TableInfo.Column("listItems", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateCustomFields = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTemplateCustomFields.add(new TableInfo.ForeignKey("template", "CASCADE", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("templateId")));
        final HashSet<TableInfo.Index> _indicesTemplateCustomFields = new HashSet<TableInfo.Index>(2);
        _indicesTemplateCustomFields.add(new TableInfo.Index("index_templateCustomFields_templateId_fieldId", true, Arrays.asList("templateId", "fieldId"), Arrays.asList("ASC", "ASC")));
        _indicesTemplateCustomFields.add(new TableInfo.Index("index_templateCustomFields_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateCustomFields = new TableInfo("templateCustomFields", _columnsTemplateCustomFields, _foreignKeysTemplateCustomFields, _indicesTemplateCustomFields);
        final TableInfo _existingTemplateCustomFields = TableInfo.read(_db, "templateCustomFields");
        if (!_infoTemplateCustomFields.equals(_existingTemplateCustomFields)) {
          return new ValidationResult(false, "templateCustomFields(com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields).\n"
                  + " Expected:\n" + _infoTemplateCustomFields + "\n"
                  + " Found:\n" + _existingTemplateCustomFields);
        }
        // Same ten columns as the template custom fields, with envelopeId as the NOT NULL parent
        // column.
        final HashMap<String, TableInfo.Column> _columnsEnvelopeCustomFields = new HashMap<String, TableInfo.Column>(10);
        _columnsEnvelopeCustomFields.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEnvelopeCustomFields.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeCustomFields.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsEnvelopeCustomFields.put("fieldId", new TableInfo.Column("fieldId", "INTEGER", true, 0, null, 1));
        _columnsEnvelopeCustomFields.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsEnvelopeCustomFields.put("show", new TableInfo.Column("show", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeCustomFields.put("required", new TableInfo.Column("required", "INTEGER", false, 0, null, 1));
        _columnsEnvelopeCustomFields.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsEnvelopeCustomFields.put("configurationType", new TableInfo.Column("configurationType", "TEXT", false, 0, null, 1));
        _columnsEnvelopeCustomFields.put("listItems", new TableInfo.Column("listItems", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvelopeCustomFields = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnvelopeCustomFields.add(new TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION", Arrays.asList("envelopeId"), Arrays.asList("envelopeId")));
        final HashSet<TableInfo.Index> _indicesEnvelopeCustomFields = new HashSet<TableInfo.Index>(2);
        _indicesEnvelopeCustomFields.add(new TableInfo.Index("index_envelopeCustomFields_envelopeId_fieldId", true, Arrays.asList("envelopeId", "fieldId"), Arrays.asList("ASC", "ASC")));
        _indicesEnvelopeCustomFields.add(new TableInfo.Index("index_envelopeCustomFields_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final TableInfo _infoEnvelopeCustomFields = new TableInfo("envelopeCustomFields", _columnsEnvelopeCustomFields, _foreignKeysEnvelopeCustomFields, _indicesEnvelopeCustomFields);
        final TableInfo _existingEnvelopeCustomFields = TableInfo.read(_db, "envelopeCustomFields");
        if (!_infoEnvelopeCustomFields.equals(_existingEnvelopeCustomFields)) {
          return new ValidationResult(false, "envelopeCustomFields(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCustomFields).\n"
                  + " Expected:\n" + _infoEnvelopeCustomFields + "\n"
                  + " Found:\n" + _existingEnvelopeCustomFields);
        }
        // Six columns, all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTemplateTabListItem = new HashMap<String, TableInfo.Column>(6);
        _columnsTemplateTabListItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemplateTabListItem.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, 1));
        _columnsTemplateTabListItem.put("tabIdUuid", new TableInfo.Column("tabIdUuid", "TEXT", true, 0, null, 1));
        _columnsTemplateTabListItem.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsTemplateTabListItem.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsTemplateTabListItem.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        // An empty foreign key set is expected here. If a later schema adds a key to this table,
        // this set and the CREATE statement must change together.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateTabListItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateTabListItem = new HashSet<TableInfo.Index>(3);
        _indicesTemplateTabListItem.add(new TableInfo.Index("index_templateTabListItem_templateId_tabIdUuid_text", true, Arrays.asList("templateId", "tabIdUuid", "text"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesTemplateTabListItem.add(new TableInfo.Index("index_templateTabListItem_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        _indicesTemplateTabListItem.add(new TableInfo.Index("index_templateTabListItem_tabIdUuid", false, Arrays.asList("tabIdUuid"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateTabListItem = new TableInfo("templateTabListItem", _columnsTemplateTabListItem, _foreignKeysTemplateTabListItem, _indicesTemplateTabListItem);
        final TableInfo _existingTemplateTabListItem = TableInfo.read(_db, "templateTabListItem");
        if (!_infoTemplateTabListItem.equals(_existingTemplateTabListItem)) {
          return new ValidationResult(false, "templateTabListItem(com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem).\n"
                  + " Expected:\n" + _infoTemplateTabListItem + "\n"
                  + " Found:\n" + _existingTemplateTabListItem);
        }
        final HashMap<String, TableInfo.Column> _columnsEnvelopeTabListItem = new HashMap<String, TableInfo.Column>(6);
        _columnsEnvelopeTabListItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEnvelopeTabListItem.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 0, null, 1));
        _columnsEnvelopeTabListItem.put("tabIdUuid", new TableInfo.Column("tabIdUuid", "TEXT", true, 0, null, 1));
        _columnsEnvelopeTabListItem.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsEnvelopeTabListItem.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsEnvelopeTabListItem.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
        // Envelope list items expect one cascading key to envelope, which the template list items
        // do not have.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvelopeTabListItem = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnvelopeTabListItem.add(new TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION", Arrays.asList("envelopeId"), Arrays.asList("envelopeId")));
        final HashSet<TableInfo.Index> _indicesEnvelopeTabListItem = new HashSet<TableInfo.Index>(3);
        _indicesEnvelopeTabListItem.add(new TableInfo.Index("index_envelopeTabListItem_envelopeId_tabIdUuid_text", true, Arrays.asList("envelopeId", "tabIdUuid", "text"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesEnvelopeTabListItem.add(new TableInfo.Index("index_envelopeTabListItem_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        _indicesEnvelopeTabListItem.add(new TableInfo.Index("index_envelopeTabListItem_tabIdUuid", false, Arrays.asList("tabIdUuid"), Arrays.asList("ASC")));
        final TableInfo _infoEnvelopeTabListItem = new TableInfo("envelopeTabListItem", _columnsEnvelopeTabListItem, _foreignKeysEnvelopeTabListItem, _indicesEnvelopeTabListItem);
        final TableInfo _existingEnvelopeTabListItem = TableInfo.read(_db, "envelopeTabListItem");
        if (!_infoEnvelopeTabListItem.equals(_existingEnvelopeTabListItem)) {
          return new ValidationResult(false, "envelopeTabListItem(com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem).\n"
                  + " Expected:\n" + _infoEnvelopeTabListItem + "\n"
                  + " Found:\n" + _existingEnvelopeTabListItem);
        }
        // 29 columns, all nullable except the autoincrement id.
        final HashMap<String, TableInfo.Column> _columnsConsumerDisclosure = new HashMap<String, TableInfo.Column>(29);
        _columnsConsumerDisclosure.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsConsumerDisclosure.put("accountEsignId", new TableInfo.Column("accountEsignId", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("companyPhone", new TableInfo.Column("companyPhone", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawEmail", new TableInfo.Column("withdrawEmail", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawalByEmail", new TableInfo.Column("withdrawalByEmail", "INTEGER", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawByPhone", new TableInfo.Column("withdrawByPhone", "INTEGER", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawByMail", new TableInfo.Column("withdrawByMail", "INTEGER", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawAddressLine1", new TableInfo.Column("withdrawAddressLine1", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawAddressLine2", new TableInfo.Column("withdrawAddressLine2", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawCity", new TableInfo.Column("withdrawCity", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawState", new TableInfo.Column("withdrawState", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawPostalCode", new TableInfo.Column("withdrawPostalCode", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawConsequences", new TableInfo.Column("withdrawConsequences", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawOther", new TableInfo.Column("withdrawOther", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("withdrawPhone", new TableInfo.Column("withdrawPhone", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("changeEmail", new TableInfo.Column("changeEmail", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("changeEmailOther", new TableInfo.Column("changeEmailOther", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("copyCostPerPage", new TableInfo.Column("copyCostPerPage", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("copyRequestEmail", new TableInfo.Column("copyRequestEmail", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("copyFeeCollectionMethod", new TableInfo.Column("copyFeeCollectionMethod", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("custom", new TableInfo.Column("custom", "INTEGER", false, 0, null, 1));
        _columnsConsumerDisclosure.put("pdfId", new TableInfo.Column("pdfId", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("enableEsign", new TableInfo.Column("enableEsign", "INTEGER", false, 0, null, 1));
        _columnsConsumerDisclosure.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("esignAgreement", new TableInfo.Column("esignAgreement", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("esignText", new TableInfo.Column("esignText", "TEXT", false, 0, null, 1));
        _columnsConsumerDisclosure.put("allowCDWithdraw", new TableInfo.Column("allowCDWithdraw", "INTEGER", false, 0, null, 1));
        _columnsConsumerDisclosure.put("useConsumerDisclosureWithinAccount", new TableInfo.Column("useConsumerDisclosureWithinAccount", "INTEGER", false, 0, null, 1));
        // No foreign keys and no indexes are expected, so both sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsumerDisclosure = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsumerDisclosure = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConsumerDisclosure = new TableInfo("consumerDisclosure", _columnsConsumerDisclosure, _foreignKeysConsumerDisclosure, _indicesConsumerDisclosure);
        final TableInfo _existingConsumerDisclosure = TableInfo.read(_db, "consumerDisclosure");
        if (!_infoConsumerDisclosure.equals(_existingConsumerDisclosure)) {
          return new ValidationResult(false, "consumerDisclosure(com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure).\n"
                  + " Expected:\n" + _infoConsumerDisclosure + "\n"
                  + " Found:\n" + _existingConsumerDisclosure);
        }
        // The key is the TEXT telemetry_eventId at position 1, and timeStamp is the only other NOT
        // NULL column.
        final HashMap<String, TableInfo.Column> _columnsTelemetryEvent = new HashMap<String, TableInfo.Column>(12);
        _columnsTelemetryEvent.put("telemetry_eventId", new TableInfo.Column("telemetry_eventId", "TEXT", true, 1, null, 1));
        _columnsTelemetryEvent.put("environment", new TableInfo.Column("environment", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("site", new TableInfo.Column("site", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("application", new TableInfo.Column("application", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("eventCategory", new TableInfo.Column("eventCategory", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsTelemetryEvent.put("traceToken", new TableInfo.Column("traceToken", "TEXT", false, 0, null, 1));
        _columnsTelemetryEvent.put("telemetry_is_app_event", new TableInfo.Column("telemetry_is_app_event", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTelemetryEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTelemetryEvent = new HashSet<TableInfo.Index>(1);
        _indicesTelemetryEvent.add(new TableInfo.Index("index_telemetryEvent_telemetry_eventId", true, Arrays.asList("telemetry_eventId"), Arrays.asList("ASC")));
        final TableInfo _infoTelemetryEvent = new TableInfo("telemetryEvent", _columnsTelemetryEvent, _foreignKeysTelemetryEvent, _indicesTelemetryEvent);
        final TableInfo _existingTelemetryEvent = TableInfo.read(_db, "telemetryEvent");
        if (!_infoTelemetryEvent.equals(_existingTelemetryEvent)) {
          // The message names a model from the telemetry package, because this table's entity and
          // DAO come from there while the table lives in this file.
          return new ValidationResult(false, "telemetryEvent(com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent).\n"
                  + " Expected:\n" + _infoTelemetryEvent + "\n"
                  + " Found:\n" + _existingTelemetryEvent);
        }
        // Ten columns. Besides id, five are NOT NULL: combinedDocumentId, envelopeId, pageId,
        // bitmapWidth and bitmapHeight.
        final HashMap<String, TableInfo.Column> _columnsEnvelopePage = new HashMap<String, TableInfo.Column>(10);
        _columnsEnvelopePage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEnvelopePage.put("combinedDocumentId", new TableInfo.Column("combinedDocumentId", "TEXT", true, 0, null, 1));
        _columnsEnvelopePage.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 0, null, 1));
        _columnsEnvelopePage.put("pageHeight", new TableInfo.Column("pageHeight", "INTEGER", false, 0, null, 1));
        _columnsEnvelopePage.put("pageWidth", new TableInfo.Column("pageWidth", "INTEGER", false, 0, null, 1));
        _columnsEnvelopePage.put("dip", new TableInfo.Column("dip", "TEXT", false, 0, null, 1));
        _columnsEnvelopePage.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 0, null, 1));
        _columnsEnvelopePage.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
        _columnsEnvelopePage.put("bitmapWidth", new TableInfo.Column("bitmapWidth", "INTEGER", true, 0, null, 1));
        _columnsEnvelopePage.put("bitmapHeight", new TableInfo.Column("bitmapHeight", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvelopePage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnvelopePage.add(new TableInfo.ForeignKey("envelope", "CASCADE", "NO ACTION", Arrays.asList("envelopeId"), Arrays.asList("envelopeId")));
        final HashSet<TableInfo.Index> _indicesEnvelopePage = new HashSet<TableInfo.Index>(2);
        _indicesEnvelopePage.add(new TableInfo.Index("index_envelopePage_envelopeId_pageId", true, Arrays.asList("envelopeId", "pageId"), Arrays.asList("ASC", "ASC")));
        _indicesEnvelopePage.add(new TableInfo.Index("index_envelopePage_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final TableInfo _infoEnvelopePage = new TableInfo("envelopePage", _columnsEnvelopePage, _foreignKeysEnvelopePage, _indicesEnvelopePage);
        final TableInfo _existingEnvelopePage = TableInfo.read(_db, "envelopePage");
        if (!_infoEnvelopePage.equals(_existingEnvelopePage)) {
          return new ValidationResult(false, "envelopePage(com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage).\n"
                  + " Expected:\n" + _infoEnvelopePage + "\n"
                  + " Found:\n" + _existingEnvelopePage);
        }
        // Reached only after all fifteen tables matched; a successful result carries a null
        // message.
        return new ValidationResult(true, null);
      }
    }, "fee5dcccc4ab53b1ff59a8a1afd0e557", "a36a6947a6a02bbcad122610586fe4e1");
    // Builds the platform helper configuration from the context and name held in the Room
    // configuration. A null name gives an in-memory database. The RoomOpenHelper above becomes the
    // callback, so every create, upgrade and open goes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelperFactory).build();
    // The factory comes from the builder, so the concrete SQLite implementation is chosen outside
    // this class. The helper is returned unopened, and the file is created or opened on first
    // access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "envelope","template","envelopeRecipient","templateRecipient","envelopeDocument","templateDocument","envelopeTab","templateTab","templateCustomFields","envelopeCustomFields","templateTabListItem","envelopeTabListItem","consumerDisclosure","telemetryEvent","envelopePage");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Gets the writable connection first. On the first access, this also runs creation or
    // migration.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure partway through rolls them all back and
      // leaves the data as it was.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // With foreign keys on, this delete cascades to envelope's child tables, so their own delete
      // statements below find fewer rows or none. templateTabListItem, consumerDisclosure and
      // telemetryEvent have no parent key and rely only on their explicit deletes.
      _db.execSQL("DELETE FROM `envelope`");
      _db.execSQL("DELETE FROM `template`");
      _db.execSQL("DELETE FROM `envelopeRecipient`");
      _db.execSQL("DELETE FROM `templateRecipient`");
      _db.execSQL("DELETE FROM `envelopeDocument`");
      _db.execSQL("DELETE FROM `templateDocument`");
      _db.execSQL("DELETE FROM `envelopeTab`");
      _db.execSQL("DELETE FROM `templateTab`");
      _db.execSQL("DELETE FROM `templateCustomFields`");
      _db.execSQL("DELETE FROM `envelopeCustomFields`");
      _db.execSQL("DELETE FROM `templateTabListItem`");
      _db.execSQL("DELETE FROM `envelopeTabListItem`");
      _db.execSQL("DELETE FROM `consumerDisclosure`");
      _db.execSQL("DELETE FROM `telemetryEvent`");
      _db.execSQL("DELETE FROM `envelopePage`");
      // Marks success only after all fifteen deletes. If any statement throws, this line is
      // skipped and endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so the transaction is closed on both success and failure.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies logged pages back into the main file. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. It is skipped when the caller already had a
      // transaction open and endTransaction closed only the nested level; otherwise VACUUM
      // rebuilds the file to release the space the deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The keys are the DAO interfaces, while the values come from static methods on the matching
    // implementations.
    _typeConvertersMap.put(TelemetryEventDao.class, TelemetryEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnvelopeDao.class, EnvelopeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnvelopeRecipientDao.class, EnvelopeRecipientDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnvelopeDocumentDao.class, EnvelopeDocumentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnvelopeTabDao.class, EnvelopeTabDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnvelopeCustomFieldsDao.class, EnvelopeCustomFieldsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnvelopeTabListItemDao.class, EnvelopeTabListItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnvelopePageDao.class, EnvelopePageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateDao.class, TemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateRecipientDao.class, TemplateRecipientDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateDocumentDao.class, TemplateDocumentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateTabDao.class, TemplateTabDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateCustomFieldsDao.class, TemplateCustomFieldsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateTabListItemDao.class, TemplateTabListItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConsumerDisclosureDao.class, ConsumerDisclosureDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public EnvelopeDao envelopeDao() {
    if (_envelopeDao != null) {
      return _envelopeDao;
    } else {
      // Locks on this database object, which all fifteen getters share. Two threads creating
      // different DAOs for the first time therefore wait for each other briefly.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the instance
        // between the unlocked read and taking the monitor. Without this check, two instances
        // could be built and one of them lost.
        if(_envelopeDao == null) {
          _envelopeDao = new EnvelopeDao_Impl(this);
        }
        // The field is read again while the lock is still held, so the caller gets whichever
        // instance was stored first.
        return _envelopeDao;
      }
    }
  }

  @Override
  public EnvelopeRecipientDao envelopeRecipientDao() {
    if (_envelopeRecipientDao != null) {
      return _envelopeRecipientDao;
    } else {
      synchronized(this) {
        if(_envelopeRecipientDao == null) {
          _envelopeRecipientDao = new EnvelopeRecipientDao_Impl(this);
        }
        return _envelopeRecipientDao;
      }
    }
  }

  @Override
  public EnvelopeDocumentDao envelopeDocumentDao() {
    if (_envelopeDocumentDao != null) {
      return _envelopeDocumentDao;
    } else {
      synchronized(this) {
        if(_envelopeDocumentDao == null) {
          _envelopeDocumentDao = new EnvelopeDocumentDao_Impl(this);
        }
        return _envelopeDocumentDao;
      }
    }
  }

  @Override
  public EnvelopeTabDao envelopeTabDao() {
    if (_envelopeTabDao != null) {
      return _envelopeTabDao;
    } else {
      synchronized(this) {
        if(_envelopeTabDao == null) {
          _envelopeTabDao = new EnvelopeTabDao_Impl(this);
        }
        return _envelopeTabDao;
      }
    }
  }

  @Override
  public EnvelopeCustomFieldsDao envelopeCustomFieldsDao() {
    if (_envelopeCustomFieldsDao != null) {
      return _envelopeCustomFieldsDao;
    } else {
      synchronized(this) {
        if(_envelopeCustomFieldsDao == null) {
          _envelopeCustomFieldsDao = new EnvelopeCustomFieldsDao_Impl(this);
        }
        return _envelopeCustomFieldsDao;
      }
    }
  }

  @Override
  public EnvelopeTabListItemDao envelopeTabListItemDao() {
    if (_envelopeTabListItemDao != null) {
      return _envelopeTabListItemDao;
    } else {
      synchronized(this) {
        if(_envelopeTabListItemDao == null) {
          _envelopeTabListItemDao = new EnvelopeTabListItemDao_Impl(this);
        }
        return _envelopeTabListItemDao;
      }
    }
  }

  @Override
  public EnvelopePageDao envelopePageDao() {
    if (_envelopePageDao != null) {
      return _envelopePageDao;
    } else {
      synchronized(this) {
        if(_envelopePageDao == null) {
          _envelopePageDao = new EnvelopePageDao_Impl(this);
        }
        return _envelopePageDao;
      }
    }
  }

  @Override
  public TemplateDao templateDao() {
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }

  @Override
  public TemplateRecipientDao templateRecipientDao() {
    if (_templateRecipientDao != null) {
      return _templateRecipientDao;
    } else {
      synchronized(this) {
        if(_templateRecipientDao == null) {
          _templateRecipientDao = new TemplateRecipientDao_Impl(this);
        }
        return _templateRecipientDao;
      }
    }
  }

  @Override
  public TemplateDocumentDao templateDocumentDao() {
    if (_templateDocumentDao != null) {
      return _templateDocumentDao;
    } else {
      synchronized(this) {
        if(_templateDocumentDao == null) {
          _templateDocumentDao = new TemplateDocumentDao_Impl(this);
        }
        return _templateDocumentDao;
      }
    }
  }

  @Override
  public TemplateTabDao templateTabDao() {
    if (_templateTabDao != null) {
      return _templateTabDao;
    } else {
      synchronized(this) {
        if(_templateTabDao == null) {
          _templateTabDao = new TemplateTabDao_Impl(this);
        }
        return _templateTabDao;
      }
    }
  }

  @Override
  public TemplateCustomFieldsDao templateCustomFieldsDao() {
    if (_templateCustomFieldsDao != null) {
      return _templateCustomFieldsDao;
    } else {
      synchronized(this) {
        if(_templateCustomFieldsDao == null) {
          _templateCustomFieldsDao = new TemplateCustomFieldsDao_Impl(this);
        }
        return _templateCustomFieldsDao;
      }
    }
  }

  @Override
  public TemplateTabListItemDao templateTabListItemDao() {
    if (_templateTabListItemDao != null) {
      return _templateTabListItemDao;
    } else {
      synchronized(this) {
        if(_templateTabListItemDao == null) {
          _templateTabListItemDao = new TemplateTabListItemDao_Impl(this);
        }
        return _templateTabListItemDao;
      }
    }
  }

  @Override
  public ConsumerDisclosureDao consumerDisclosureDao() {
    if (_consumerDisclosureDao != null) {
      return _consumerDisclosureDao;
    } else {
      synchronized(this) {
        if(_consumerDisclosureDao == null) {
          _consumerDisclosureDao = new ConsumerDisclosureDao_Impl(this);
        }
        return _consumerDisclosureDao;
      }
    }
  }

  @Override
  public TelemetryEventDao telemetryEventDao() {
    if (_telemetryEventDao != null) {
      return _telemetryEventDao;
    } else {
      synchronized(this) {
        if(_telemetryEventDao == null) {
          _telemetryEventDao = new TelemetryEventDao_Impl(this);
        }
        return _telemetryEventDao;
      }
    }
  }
}
