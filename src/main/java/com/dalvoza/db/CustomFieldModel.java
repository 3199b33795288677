/*
 * Maps one custom field row, owned either by an envelope or by a template, between the greenDAO
 * table and the CustomField business type. Static helpers find rows by owner id plus field name
 * through a DaoSession and create, delete or list them. They use the template column when the type
 * code is 1 and the envelope column for any other code. An entity attached to a session can
 * delete, update and refresh itself. Parcelling sends an attached, stored row as a database name
 * plus id and reloads it on the receiving side; any other entity is written field by field.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.common.DSUtil;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.envelope.domain.bizobj.CustomFieldV2;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import app.envelope.AppLog;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldModel implements Parcelable {

    private static final String TAG = "CustomFieldModel";

    /**
     * Primary key. The field-by-field parcel form does not write it, so a copy rebuilt from that
     * form has a null id.
     */
    private Long id;
    private String name;
    private String value;
    /**
     * Nullable flags. toCustomField and the wrapper's getShow and getRequired unbox them, so both
     * must be set before those calls.
     */
    private Boolean show;
    private Boolean required;
    private String listItems;
    private Long fieldId;
    /**
     * Owner ids. createAndInsert sets envelope for any type code other than 1 and template for
     * code 1, and never sets both.
     */
    private Long envelope;
    private Long template;

    /**
     * Both session fields are transient, so Java serialization skips them. __setDaoSession sets
     * them together, and a null myDao marks the entity as detached.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CustomFieldModelDao myDao;

    /**
     * Wrapper built lazily, at most one per model. It holds no data of its own, so edits made
     * through it land on this model's fields.
     */
    private DBCustomField m_CustomField;

    /**
     * CustomField view backed by a CustomFieldModel. Every getter and setter forwards to the
     * model, so the view and the model always show the same values.
     */
    static class DBCustomField extends CustomField {

        /**
         * Parcels as a nested CustomFieldModel. It is rebuilt by reading that model back and
         * taking the model's cached wrapper, which matches what writeToParcel below writes.
         */
        public static final Creator<DBCustomField> CREATOR =
          new Creator<DBCustomField>() {

              @Override
              public DBCustomField createFromParcel(Parcel in) {
                  // readParcelable uses the Creator's class loader to find
                  // CustomFieldModel.CREATOR, and that creator decides between the database lookup
                  // and the field-by-field read.
                  return ((CustomFieldModel)
                    in.readParcelable(
                      getClass().getClassLoader())).getCustomField();
              }

              @Override
              public DBCustomField[] newArray(int size) {
                  return new DBCustomField[size];
              }
          };

        private final CustomFieldModel mModel;

        private DBCustomField(CustomFieldModel model) {
            mModel = model;
        }

        @Override
        public Long getFieldId() {
            return mModel.getFieldId();
        }

        @Override
        public String getListItems() {
            return mModel.getListItems();
        }

        @Override
        public String getName() {
            return mModel.getName();
        }

        /**
         * Unboxes the model's Boolean, so a null required flag throws NullPointerException here.
         * getShow below behaves the same way.
         */
        @Override
        public boolean getRequired() {
            return mModel.getRequired();
        }

        @Override
        public boolean getShow() {
            return mModel.getShow();
        }

        @Override
        public String getValue() {
            return mModel.getValue();
        }

        @Override
        public void setFieldId(Long value) {
            mModel.setFieldId(value);
        }

        @Override
        public void setListItems(String value) {
            mModel.setListItems(value.toString());
        }

        @Override
        public void setName(String value) {
            mModel.setName(value.toString());
        }

        @Override
        public void setRequired(boolean value) {
            mModel.setRequired(value);
        }

        @Override
        public void setShow(boolean value) {
            mModel.setShow(value);
        }

        @Override
        public void setValue(String value) {
            mModel.setValue(value.toString());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The nested model's own writeToParcel chooses between the reference form and the
            // field-by-field form.
            dest.writeParcelable(mModel, 0);
        }
    }


    public CustomFieldModel() {
    }

    public CustomFieldModel(Long id) {
        this.id = id;
    }

    /**
     * Full constructor in column order. It leaves the session unset, so the entity stays detached
     * until __setDaoSession runs.
     */
    public CustomFieldModel(Long id, String name, String value, Boolean show, Boolean required, String listItems, Long fieldId, Long envelope, Long template) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.show = show;
        this.required = required;
        this.listItems = listItems;
        this.fieldId = fieldId;
        this.envelope = envelope;
        this.template = template;
    }

    /**
     * A non-null session also fetches its CustomFieldModelDao. A null session clears both fields,
     * after which delete, update and refresh throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCustomFieldModelDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public String getListItems() {
        return listItems;
    }

    public void setListItems(String listItems) {
        this.listItems = listItems;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getEnvelope() {
        return envelope;
    }

    public void setEnvelope(Long envelopeModel) {
        this.envelope = envelopeModel;
    }

    public Long getTemplate() {
        return template;
    }

    public void setTemplate(Long templateModel) {
        this.template = templateModel;
    }


    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails for an entity that was never given a session or was given null, rather than acting
        // on no table.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Returns the same wrapper on every call, so all callers share one view of this model.
     */
    public DBCustomField getCustomField() {
        if (m_CustomField == null) {
            m_CustomField = new DBCustomField(this);
        }

        return m_CustomField;
    }

    /**
     * Builds a new CustomFieldV2 from the current values, so later edits to this model do not
     * reach it. show and required are unboxed, so both must be non-null.
     */
    public CustomField toCustomField() {
        return new CustomFieldV2(fieldId, name, value, show.booleanValue(), required.booleanValue(), listItems);
    }

    /**
     * Deletes the row owned by envelopeID whose name equals the field's name; the field's other
     * values are not compared. Type code 1 searches the template column and any other code the
     * envelope column. When nothing matches, nothing happens. The query's unique() raises
     * DaoException if several rows match, and nothing here catches it.
     */
    public static void delete(CustomField customField, Long envelopeID, int envelopeType, DaoSession session)
    {
        CustomFieldModelDao customFieldDao = session.getCustomFieldModelDao();
        QueryBuilder<CustomFieldModel> where = customFieldDao.queryBuilder();
        CustomFieldModel dbCustomField = null;

        //Delete from DB
        if (envelopeType != 1) {
            dbCustomField = where.where(CustomFieldModelDao.Properties.Envelope.eq(envelopeID),
                    CustomFieldModelDao.Properties.Name.eq(customField.getName())).unique();
        } else {
            dbCustomField = where.where(CustomFieldModelDao.Properties.Template.eq(envelopeID),
                    CustomFieldModelDao.Properties.Name.eq(customField.getName())).unique();
        }

        if (dbCustomField != null) {
            dbCustomField.delete();
        }
    }

    /**
     * Copies the six field values but no id or owner; createAndInsert fills the owner column
     * afterwards. The source getters return boolean, so show and required are never null after
     * this constructor.
     */
    public CustomFieldModel(CustomField customField) {
        fieldId =  customField.getFieldId();
        name = customField.getName();
        listItems = customField.getListItems();
        value = customField.getValue();
        show = customField.getShow();
        required = customField.getRequired();
    }

    /**
     * Copies a wrapper's values into a new CustomFieldV2 so the result no longer follows the
     * model. A null argument yields a CustomFieldV2 left as its no-argument constructor sets it.
     */
    private static CustomField buildCustomField(DBCustomField customField)
    {
        CustomField customFieldRet = new CustomFieldV2();
        if(customField != null) {
            customFieldRet.setName(customField.getName());
            customFieldRet.setValue(customField.getValue());
            customFieldRet.setShow(customField.getShow());
            customFieldRet.setRequired(customField.getRequired());
            customFieldRet.setListItems(customField.getListItems());
            customFieldRet.setFieldId(customField.getFieldId());
        }
        return customFieldRet;
    }

    /**
     * Finds the row for this owner and name, or builds one from customField with only the owner
     * column for envelopeType set. It then saves the row with insertOrReplace and returns it. A
     * row that already exists is saved back as found, with none of customField's values copied
     * onto it. Example: envelopeType 0, envelopeID 42 and name "Region" with no stored row give a
     * new model whose envelope is 42 and whose template is null.
     */
    public static CustomFieldModel createAndInsert(CustomField customField, Long envelopeID, int envelopeType, DaoSession session) {
        CustomFieldModel customFieldInsert = null;

        try {
            CustomFieldModelDao customFieldDao = session.getCustomFieldModelDao();
            QueryBuilder<CustomFieldModel> where = customFieldDao.queryBuilder();


            if (envelopeType != 1) {
                customFieldInsert = where.where(CustomFieldModelDao.Properties.Envelope.eq(envelopeID),
                        CustomFieldModelDao.Properties.Name.eq(customField.getName())).unique();
            } else {
                customFieldInsert = where.where(CustomFieldModelDao.Properties.Template.eq(envelopeID),
                        CustomFieldModelDao.Properties.Name.eq(customField.getName())).unique();
            }
            if (customFieldInsert == null) {
                customFieldInsert = new CustomFieldModel(customField);

                if (envelopeType != 1) {
                    customFieldInsert.setEnvelope(envelopeID);
                } else {
                    customFieldInsert.setTemplate(envelopeID);
                }
            }
            session.insertOrReplace(customFieldInsert);
        } catch (Exception e) {
            // On failure the error is logged and the method returns null.
            String objectName = envelopeType != 1 ? "ENVELOPE " : "TEMPLATE ";
            String extras = " custom field name = "+customField.getName()+", envelope type = "+objectName;
            String tag = "exception in CustomFieldModel->createAndInsert()";
            DSUtil.logToCrashlytics(null,tag,extras,e);
            customFieldInsert = null;
        }
        return customFieldInsert;
    }

    /**
     * Delegates to the DAO's delete for the whole envelope; no field name is used as a filter.
     */
    public static void deleteEnvelopesCustomFields(EnvelopeModel env, DaoSession session)
    {
        CustomFieldModelDao customFieldDao = session.getCustomFieldModelDao();
        customFieldDao.deleteCustomFieldsForEnvelope(env);
    }

    /**
     * Template counterpart of deleteEnvelopesCustomFields, removing every field row tied to that
     * template.
     */
    public static void deleteTemplateCustomFields(TemplateModel template, DaoSession session)
    {
        CustomFieldModelDao customFieldDao = session.getCustomFieldModelDao();
        customFieldDao.deleteCustomFieldsForTemplate(template);
    }

    /**
     * Lists every field owned by customFieldID, reading the template column when customFileType is
     * 1 and the envelope column otherwise. Each row is copied through its wrapper into a separate
     * CustomFieldV2, in the order the query returns the rows. A failure is logged and gives null,
     * so callers must handle a null result.
     */
    public static List<CustomField> getCustomFields(Long customFieldID, int customFileType, DaoSession session) {
        List<CustomField> customFieldsRet = null;

        try {
            CustomFieldModelDao customFieldDao = session.getCustomFieldModelDao();
            QueryBuilder<CustomFieldModel> query = customFieldDao.queryBuilder();
            List<CustomFieldModel> customFieldModels = null;

            if(customFileType != 1) {
                customFieldModels = query.where(CustomFieldModelDao.Properties.Envelope.eq(customFieldID)).list();
            } else {
                customFieldModels = query.where(CustomFieldModelDao.Properties.Template.eq(customFieldID)).list();
            }

            // Returns the filled list here. The final return null is reached only after an
            // exception or a null query result.
            if(customFieldModels != null) {
                customFieldsRet = new ArrayList<>();
                for(CustomFieldModel model : customFieldModels) {
                    customFieldsRet.add(buildCustomField(model.getCustomField()));
                }
                return customFieldsRet;
            }
        } catch (Exception e) {
            // log error
            AppLog.logErrorThrowable(TAG, "error fetching custom fields from db", e);
        }
        return null;
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A leading byte marks the layout. A stored, attached entity (DAO, key, session and named
     * database all present) writes 1, then the database name, then the id, so the receiver reloads
     * the row. Any other entity writes 0 and then every column except id. Each nullable Boolean or
     * Long goes out as a presence byte followed by its value. CREATOR must read in exactly this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (myDao == null
          || myDao.getKey(this) == null
          || (this.daoSession == null
          || DocuSignDB.getDBName(this.daoSession.getDatabase()) == null)) {

            dest.writeByte((byte) 0);
            dest.writeString(name);
            dest.writeString(value);
            // Example: show TRUE writes the bytes 1,1 and FALSE writes 1,0. Null writes only 0,
            // and the reader then skips the value byte.
            dest.writeByte((byte) (show == null ? 0 : 1));
            if (show != null) {
                dest.writeByte((byte) (show ? 1 : 0));
            }
            dest.writeByte((byte) (required == null ? 0 : 1));
            if (required != null) {
                dest.writeByte((byte) (required ? 1 : 0));
            }
            dest.writeString(listItems);
            dest.writeByte((byte) (fieldId == null ? 0 : 1));
            if (fieldId != null) {
                dest.writeLong(fieldId);
            }
            dest.writeByte((byte) (envelope == null ? 0 : 1));
            if (envelope != null) {
                dest.writeLong(envelope);
            }
            dest.writeByte((byte) (template == null ? 0 : 1));
            if (template != null) {
                dest.writeLong(template);
            }
        } else {

            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(this.daoSession.getDatabase()));
            dest.writeLong(this.id);
        }
    }

    /**
     * Reverses writeToParcel, with the first byte choosing the form. Form 1 reopens the named
     * database and loads the row by id. uniqueOrThrow raises if no row matches, and a
     * DataProviderException from the lookup becomes a BadParcelableException. Form 0 builds a
     * detached model with a null id, and each optional value is read only when its presence byte
     * is 1.
     */
    public static final Creator<CustomFieldModel> CREATOR =
      new Creator<CustomFieldModel>() {

          @Override
          public CustomFieldModel createFromParcel(Parcel in) {
              if (in.readByte() == 1) {
                  try {
                      // Java evaluates this chain left to right, so the database name is read
                      // before the id, matching the write order.
                      return DocuSignDB.get(in.readString())
                        .getSession().getCustomFieldModelDao().queryBuilder()
                        .where(CustomFieldModelDao.Properties.Id.eq(in.readLong()))
                        .uniqueOrThrow();
                  } catch (DataProviderException ex) {
                      throw new BadParcelableException(ex);
                  }

              } else {
                  CustomFieldModel customFieldModel = new CustomFieldModel();
                  // Strings are read without a presence byte because writeString carries null
                  // values itself.
                  CustomFieldModel.assignName(customFieldModel, in.readString());
                  CustomFieldModel.assignValue(customFieldModel, in.readString());
                  if (in.readByte() == 1) {
                      CustomFieldModel.assignShow(customFieldModel, in.readByte() == 1);
                  }
                  if (in.readByte() == 1) {
                      CustomFieldModel.assignRequired(customFieldModel, in.readByte() == 1);
                  }
                  CustomFieldModel.assignListItems(customFieldModel, in.readString());
                  if (in.readByte() == 1) {
                      CustomFieldModel.assignFieldId(customFieldModel, in.readLong());
                  }
                  if (in.readByte() == 1) {
                      CustomFieldModel.assignEnvelope(customFieldModel, in.readLong());
                  }
                  if (in.readByte() == 1) {
                      CustomFieldModel.assignTemplate(customFieldModel, in.readLong());
                  }

                  return customFieldModel;
              }
          }

          @Override
          public CustomFieldModel[] newArray(int size) {
              return new CustomFieldModel[size];
          }
      };

    /**
     * Package-level setters that write fields directly. CREATOR uses them to fill a newly built
     * model.
     */
    static void assignName(CustomFieldModel crModel, String name) {
        crModel.name = name;
    }

    static void assignValue(CustomFieldModel crModel, String value) {
        crModel.value = value;
    }

    static void assignShow(CustomFieldModel crModel, Boolean show) {
        crModel.show = show;
    }

    static void assignRequired(CustomFieldModel crModel, Boolean required) {
        crModel.required = required;
    }

    static void assignListItems(CustomFieldModel crModel, String listItems) {
        crModel.listItems = listItems;
    }

    static void assignFieldId(CustomFieldModel crModel, Long id) {
        crModel.fieldId = id;
    }

    static void assignEnvelope(CustomFieldModel crModel, Long envelope) {
        crModel.envelope = envelope;
    }

    static void assignTemplate(CustomFieldModel crModel, Long template) {
        crModel.template = template;
    }
}
