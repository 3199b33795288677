package com.dalvoza.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.e_2;
import de.greenrobot.dao.l_2;

import java.util.Map;

/**
 * Session holding one DAO per entity, all on the database passed to the constructor. Each entity
 * needs six matching pieces here: a config field, a DAO field, a clone-and-d step, a DAO
 * construction, a registerDao call and a clear line.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Config fields are final and set only in the constructor, so every DAO keeps the same config
     * object for the life of the session.
     */
    private final e_2 customFieldModelDaoConfig;
    private final e_2 documentModelDaoConfig;
    private final e_2 pageModelDaoConfig;
    private final e_2 recipientModelDaoConfig;
    private final e_2 signingGroupUserModelDaoConfig;
    private final e_2 notaryHostModelDaoConfig;
    private final e_2 tabModelDaoConfig;
    private final e_2 paymentModelDaoConfig;
    private final e_2 envelopeModelDaoConfig;
    private final e_2 templateModelDaoConfig;
    private final e_2 folderModelDaoConfig;
    private final e_2 envelopeFolderJoinDaoConfig;
    private final e_2 accountModelDaoConfig;
    private final e_2 profileModelDaoConfig;
    private final e_2 profileImageModelDaoConfig;
    private final e_2 signatureModelDaoConfig;
    private final e_2 envelopeLockModelDaoConfig;
    private final e_2 templateDefinitionModelDaoConfig;
    private final e_2 listTabItemModelDaoConfig;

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
     * daoConfigMap must hold an entry for every DAO class used below. Map.get returns null for a
     * missing class, and the following clone() then throws NullPointerException, so the
     * constructor fails rather than returning a session missing a DAO.
     */
    public DaoSession(SQLiteDatabase db, l_2 type, Map<Class<? extends AbstractDao<?, ?>>, e_2>
            daoConfigMap) {
        super(db);

        // The session keeps the value returned by clone(). d(type) is applied to that value, not
        // to the object stored in daoConfigMap.
        customFieldModelDaoConfig = daoConfigMap.get(CustomFieldModelDao.class).clone();
        customFieldModelDaoConfig.d(type);

        documentModelDaoConfig = daoConfigMap.get(DocumentModelDao.class).clone();
        documentModelDaoConfig.d(type);

        pageModelDaoConfig = daoConfigMap.get(PageModelDao.class).clone();
        pageModelDaoConfig.d(type);

        recipientModelDaoConfig = daoConfigMap.get(RecipientModelDao.class).clone();
        recipientModelDaoConfig.d(type);

        signingGroupUserModelDaoConfig = daoConfigMap.get(SigningGroupUserModelDao.class).clone();
        signingGroupUserModelDaoConfig.d(type);

        notaryHostModelDaoConfig = daoConfigMap.get(NotaryHostModelDao.class).clone();
        notaryHostModelDaoConfig.d(type);

        tabModelDaoConfig = daoConfigMap.get(TabModelDao.class).clone();
        tabModelDaoConfig.d(type);

        paymentModelDaoConfig = daoConfigMap.get(PaymentModelDao.class).clone();
        paymentModelDaoConfig.d(type);

        envelopeModelDaoConfig = daoConfigMap.get(EnvelopeModelDao.class).clone();
        envelopeModelDaoConfig.d(type);

        templateModelDaoConfig = daoConfigMap.get(TemplateModelDao.class).clone();
        templateModelDaoConfig.d(type);

        folderModelDaoConfig = daoConfigMap.get(FolderModelDao.class).clone();
        folderModelDaoConfig.d(type);

        envelopeFolderJoinDaoConfig = daoConfigMap.get(EnvelopeFolderJoinDao.class).clone();
        envelopeFolderJoinDaoConfig.d(type);

        accountModelDaoConfig = daoConfigMap.get(AccountModelDao.class).clone();
        accountModelDaoConfig.d(type);

        profileModelDaoConfig = daoConfigMap.get(ProfileModelDao.class).clone();
        profileModelDaoConfig.d(type);

        profileImageModelDaoConfig = daoConfigMap.get(ProfileImageModelDao.class).clone();
        profileImageModelDaoConfig.d(type);

        signatureModelDaoConfig = daoConfigMap.get(SignatureModelDao.class).clone();
        signatureModelDaoConfig.d(type);

        envelopeLockModelDaoConfig = daoConfigMap.get(EnvelopeLockModelDao.class).clone();
        envelopeLockModelDaoConfig.d(type);

        templateDefinitionModelDaoConfig = daoConfigMap.get(TemplateDefinitionModelDao.class)
                .clone();
        templateDefinitionModelDaoConfig.d(type);

        listTabItemModelDaoConfig = daoConfigMap.get(ListTabItemModelDao.class).clone();
        listTabItemModelDaoConfig.d(type);

        // DAOs are built only after every config has had d(type) applied. Each DAO is handed this
        // session as its second argument, so the session must be partly constructed at this point.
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

        // Registration runs after all DAOs exist. It links each entity class to its DAO in the
        // base session, so the class passed here must be the one that DAO handles.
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
        // This list must stay in step with the configs set in the constructor. A config left out
        // here is not touched by clear().
        customFieldModelDaoConfig.b().clear();
        documentModelDaoConfig.b().clear();
        pageModelDaoConfig.b().clear();
        recipientModelDaoConfig.b().clear();
        signingGroupUserModelDaoConfig.b().clear();
        notaryHostModelDaoConfig.b().clear();
        tabModelDaoConfig.b().clear();
        paymentModelDaoConfig.b().clear();
        envelopeModelDaoConfig.b().clear();
        templateModelDaoConfig.b().clear();
        folderModelDaoConfig.b().clear();
        envelopeFolderJoinDaoConfig.b().clear();
        accountModelDaoConfig.b().clear();
        profileModelDaoConfig.b().clear();
        profileImageModelDaoConfig.b().clear();
        signatureModelDaoConfig.b().clear();
        envelopeLockModelDaoConfig.b().clear();
        templateDefinitionModelDaoConfig.b().clear();
        listTabItemModelDaoConfig.b().clear();
    }

    /**
     * Each getter returns the single instance made in the constructor, the same object on every
     * call.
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
