/*
 * Builds one greenDAO session over an open SQLiteDatabase, with one DAO for each of nineteen
 * entity types. The constructor takes each DAO's configuration from a shared map and gives the
 * session its own copy, with an identity scope of the requested type. It builds each DAO on that
 * copy with this session as owner. It then registers each DAO under its entity class so the
 * inherited generic entity methods can find it. Callers reach a typed DAO through its getter, and
 * clear() empties the entity caches of all nineteen copies at once.
 */
package com.dalvoza.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * The generic methods of AbstractDaoSession look up a DAO by the entity's class in the table that
 * registerDao fills, so an entity type must be registered in the constructor before those methods
 * can handle it.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the shared configurations; each carries the identity scope its DAO
     * caches entities in, and clear() reaches those caches only through these fields.
     */
    private final DaoConfig customFieldModelDaoConfig;
    private final DaoConfig documentModelDaoConfig;
    private final DaoConfig pageModelDaoConfig;
    private final DaoConfig recipientModelDaoConfig;
    private final DaoConfig signingGroupUserModelDaoConfig;
    private final DaoConfig notaryHostModelDaoConfig;
    private final DaoConfig tabModelDaoConfig;
    private final DaoConfig paymentModelDaoConfig;
    private final DaoConfig envelopeModelDaoConfig;
    private final DaoConfig templateModelDaoConfig;
    private final DaoConfig folderModelDaoConfig;
    private final DaoConfig envelopeFolderJoinDaoConfig;
    private final DaoConfig accountModelDaoConfig;
    private final DaoConfig profileModelDaoConfig;
    private final DaoConfig profileImageModelDaoConfig;
    private final DaoConfig signatureModelDaoConfig;
    private final DaoConfig envelopeLockModelDaoConfig;
    private final DaoConfig templateDefinitionModelDaoConfig;
    private final DaoConfig listTabItemModelDaoConfig;

    /**
     * One DAO per entity type, built once in the constructor and never reassigned, so each getter
     * returns the same instance for the life of the session.
     */
    private final CustomFieldModelDao customFieldModelDao;
    private final DocumentModelDao documentModelDao;
    private final PageModelDao pageModelDao;
    private final RecipientModelDao recipientModelDao;
    private final SigningGroupUserModelDao signingGroupUserModelDao;
    private final NotaryHostModelDao notaryHostModelDao;
    private final TabModelDao tabModelDao;
    private final PaymentModelDao paymentModelDao;
    private final EnvelopeModelDao envelopeModelDao;
    private final TemplateModelDao templateModelDao;
    private final FolderModelDao folderModelDao;
    private final EnvelopeFolderJoinDao envelopeFolderJoinDao;
    private final AccountModelDao accountModelDao;
    private final ProfileModelDao profileModelDao;
    private final ProfileImageModelDao profileImageModelDao;
    private final SignatureModelDao signatureModelDao;
    private final EnvelopeLockModelDao envelopeLockModelDao;
    private final TemplateDefinitionModelDao templateDefinitionModelDao;
    private final ListTabItemModelDao listTabItemModelDao;

    /**
     * daoConfigMap must hold an entry for every one of the nineteen DAO classes used below; a
     * missing key makes get return null, and the clone() after it throws NullPointerException
     * before any DAO is built. The same type is applied to every copy, so all DAOs in one session
     * use one caching mode.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which runs the generic insert, load, update
        // and delete calls against it.
        super(db);

        // The session keeps the value returned by clone(). initIdentityScope(type) is applied to that value, not
        // to the object stored in daoConfigMap.
        customFieldModelDaoConfig = daoConfigMap.get(CustomFieldModelDao.class).clone();
        // This must run before the matching DAO is constructed below: greenDAO's AbstractDao reads
        // the identity scope from its config when it is built, so a scope set afterwards would not
        // reach the DAO.
        customFieldModelDaoConfig.initIdentityScope(type);

        documentModelDaoConfig = daoConfigMap.get(DocumentModelDao.class).clone();
        documentModelDaoConfig.initIdentityScope(type);

        pageModelDaoConfig = daoConfigMap.get(PageModelDao.class).clone();
        pageModelDaoConfig.initIdentityScope(type);

        recipientModelDaoConfig = daoConfigMap.get(RecipientModelDao.class).clone();
        recipientModelDaoConfig.initIdentityScope(type);

        signingGroupUserModelDaoConfig = daoConfigMap.get(SigningGroupUserModelDao.class).clone();
        signingGroupUserModelDaoConfig.initIdentityScope(type);

        notaryHostModelDaoConfig = daoConfigMap.get(NotaryHostModelDao.class).clone();
        notaryHostModelDaoConfig.initIdentityScope(type);

        tabModelDaoConfig = daoConfigMap.get(TabModelDao.class).clone();
        tabModelDaoConfig.initIdentityScope(type);

        paymentModelDaoConfig = daoConfigMap.get(PaymentModelDao.class).clone();
        paymentModelDaoConfig.initIdentityScope(type);

        envelopeModelDaoConfig = daoConfigMap.get(EnvelopeModelDao.class).clone();
        envelopeModelDaoConfig.initIdentityScope(type);

        templateModelDaoConfig = daoConfigMap.get(TemplateModelDao.class).clone();
        templateModelDaoConfig.initIdentityScope(type);

        folderModelDaoConfig = daoConfigMap.get(FolderModelDao.class).clone();
        folderModelDaoConfig.initIdentityScope(type);

        envelopeFolderJoinDaoConfig = daoConfigMap.get(EnvelopeFolderJoinDao.class).clone();
        envelopeFolderJoinDaoConfig.initIdentityScope(type);

        accountModelDaoConfig = daoConfigMap.get(AccountModelDao.class).clone();
        accountModelDaoConfig.initIdentityScope(type);

        profileModelDaoConfig = daoConfigMap.get(ProfileModelDao.class).clone();
        profileModelDaoConfig.initIdentityScope(type);

        profileImageModelDaoConfig = daoConfigMap.get(ProfileImageModelDao.class).clone();
        profileImageModelDaoConfig.initIdentityScope(type);

        signatureModelDaoConfig = daoConfigMap.get(SignatureModelDao.class).clone();
        signatureModelDaoConfig.initIdentityScope(type);

        envelopeLockModelDaoConfig = daoConfigMap.get(EnvelopeLockModelDao.class).clone();
        envelopeLockModelDaoConfig.initIdentityScope(type);

        templateDefinitionModelDaoConfig = daoConfigMap.get(TemplateDefinitionModelDao.class)
                .clone();
        templateDefinitionModelDaoConfig.initIdentityScope(type);

        listTabItemModelDaoConfig = daoConfigMap.get(ListTabItemModelDao.class).clone();
        listTabItemModelDaoConfig.initIdentityScope(type);

        // Each DAO receives the session's scoped copy, so the entity cache it fills is the same
        // scope object that clear() empties later.
        customFieldModelDao = new CustomFieldModelDao(customFieldModelDaoConfig, this);
        documentModelDao = new DocumentModelDao(documentModelDaoConfig, this);
        pageModelDao = new PageModelDao(pageModelDaoConfig, this);
        recipientModelDao = new RecipientModelDao(recipientModelDaoConfig, this);
        signingGroupUserModelDao = new SigningGroupUserModelDao(signingGroupUserModelDaoConfig,
                this);
        notaryHostModelDao = new NotaryHostModelDao(notaryHostModelDaoConfig, this);
        tabModelDao = new TabModelDao(tabModelDaoConfig, this);
        paymentModelDao = new PaymentModelDao(paymentModelDaoConfig, this);
        envelopeModelDao = new EnvelopeModelDao(envelopeModelDaoConfig, this);
        templateModelDao = new TemplateModelDao(templateModelDaoConfig, this);
        folderModelDao = new FolderModelDao(folderModelDaoConfig, this);
        envelopeFolderJoinDao = new EnvelopeFolderJoinDao(envelopeFolderJoinDaoConfig, this);
        accountModelDao = new AccountModelDao(accountModelDaoConfig, this);
        profileModelDao = new ProfileModelDao(profileModelDaoConfig, this);
        profileImageModelDao = new ProfileImageModelDao(profileImageModelDaoConfig, this);
        signatureModelDao = new SignatureModelDao(signatureModelDaoConfig, this);
        envelopeLockModelDao = new EnvelopeLockModelDao(envelopeLockModelDaoConfig, this);
        templateDefinitionModelDao = new TemplateDefinitionModelDao(
                templateDefinitionModelDaoConfig, this);
        listTabItemModelDao = new ListTabItemModelDao(listTabItemModelDaoConfig, this);

        // Keys are entity classes, not DAO classes; this lets a session call such as
        // insert(entity) or load(SomeModel.class, key) choose the DAO from the object's class.
        registerDao(CustomFieldModel.class, customFieldModelDao);
        registerDao(DocumentModel.class, documentModelDao);
        registerDao(PageModel.class, pageModelDao);
        registerDao(RecipientModel.class, recipientModelDao);
        registerDao(SigningGroupUserModel.class, signingGroupUserModelDao);
        registerDao(NotaryHostModel.class, notaryHostModelDao);
        registerDao(TabModel.class, tabModelDao);
        registerDao(PaymentModel.class, paymentModelDao);
        registerDao(EnvelopeModel.class, envelopeModelDao);
        registerDao(TemplateModel.class, templateModelDao);
        registerDao(FolderModel.class, folderModelDao);
        registerDao(EnvelopeFolderJoin.class, envelopeFolderJoinDao);
        registerDao(AccountModel.class, accountModelDao);
        registerDao(ProfileModel.class, profileModelDao);
        registerDao(ProfileImageModel.class, profileImageModelDao);
        registerDao(SignatureModel.class, signatureModelDao);
        registerDao(EnvelopeLockModel.class, envelopeLockModelDao);
        registerDao(TemplateDefinitionModel.class, templateDefinitionModelDao);
        registerDao(ListTabItemModel.class, listTabItemModelDao);
    }

    /**
     * Clears the identity scope of every DAO config.
     */
    public void clear() {
        // Only cached objects are dropped; rows in the database stay, so later loads rebuild
        // entities from the tables. Each getIdentityScope() result is used without a null check,
        // so this relies on the session being built with a type that creates a scope; in greenDAO,
        // IdentityScopeType.None leaves the scope null.
        customFieldModelDaoConfig.getIdentityScope().clear();
        documentModelDaoConfig.getIdentityScope().clear();
        pageModelDaoConfig.getIdentityScope().clear();
        recipientModelDaoConfig.getIdentityScope().clear();
        signingGroupUserModelDaoConfig.getIdentityScope().clear();
        notaryHostModelDaoConfig.getIdentityScope().clear();
        tabModelDaoConfig.getIdentityScope().clear();
        paymentModelDaoConfig.getIdentityScope().clear();
        envelopeModelDaoConfig.getIdentityScope().clear();
        templateModelDaoConfig.getIdentityScope().clear();
        folderModelDaoConfig.getIdentityScope().clear();
        envelopeFolderJoinDaoConfig.getIdentityScope().clear();
        accountModelDaoConfig.getIdentityScope().clear();
        profileModelDaoConfig.getIdentityScope().clear();
        profileImageModelDaoConfig.getIdentityScope().clear();
        signatureModelDaoConfig.getIdentityScope().clear();
        envelopeLockModelDaoConfig.getIdentityScope().clear();
        templateDefinitionModelDaoConfig.getIdentityScope().clear();
        listTabItemModelDaoConfig.getIdentityScope().clear();
    }

    /**
     * Plain accessors for the DAOs built in the constructor; once construction has finished, none
     * of them returns null.
     */
    public AccountModelDao getAccountModelDao() {
        return accountModelDao;
    }
    public CustomFieldModelDao getCustomFieldModelDao() {
        return customFieldModelDao;
    }
    public DocumentModelDao getDocumentModelDao() {
        return documentModelDao;
    }
    public EnvelopeFolderJoinDao getEnvelopeFolderJoinDao() {
        return envelopeFolderJoinDao;
    }
    public EnvelopeLockModelDao getEnvelopeLockModelDao() {
        return envelopeLockModelDao;
    }
    public EnvelopeModelDao getEnvelopeModelDao() {
        return envelopeModelDao;
    }
    public FolderModelDao getFolderModelDao() {
        return folderModelDao;
    }
    public ListTabItemModelDao getListTabItemModelDao() {
        return listTabItemModelDao;
    }
    public NotaryHostModelDao getNotaryHostModelDao() {
        return notaryHostModelDao;
    }
    public PageModelDao getPageModelDao() {
        return pageModelDao;
    }
    public PaymentModelDao getPaymentModelDao() {
        return paymentModelDao;
    }
    public ProfileImageModelDao getProfileImageModelDao() {
        return profileImageModelDao;
    }
    public ProfileModelDao getProfileModelDao() {
        return profileModelDao;
    }
    public RecipientModelDao getRecipientModelDao() {
        return recipientModelDao;
    }
    public SignatureModelDao getSignatureModelDao() {
        return signatureModelDao;
    }
    public SigningGroupUserModelDao getSigningGroupUserModelDao() {
        return signingGroupUserModelDao;
    }
    public TabModelDao getTabModelDao() {
        return tabModelDao;
    }
    public TemplateDefinitionModelDao getTemplateDefinitionModelDao() {
        return templateDefinitionModelDao;
    }
    public TemplateModelDao getTemplateModelDao() {
        return templateModelDao;
    }
}
