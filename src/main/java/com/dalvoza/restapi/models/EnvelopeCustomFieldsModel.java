/*
 * Turns the custom fields of an envelope answer, held as two lists of plain models, into local
 * custom fields. Each model in either list goes through the same build step, so text and list
 * fields differ only by their place in the result.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.CustomField;
import com.dalvoza.bizobj.TempCustomField;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom fields of an envelope (accounts/{accountId}/envelopes/{envelopeId}/custom_fields):
 * text fields and list fields.
 */
public class EnvelopeCustomFieldsModel {

    public List<CustomFieldModel> textCustomFields;
    public List<CustomFieldModel> listCustomFields;

    public static class CustomFieldModel {
        public String name;
        public String value;
        public boolean show;
        public boolean required;
        public List<String> listItems;
    }

    /** List fields first, then text fields; a list field keeps its items joined by ';'. */
    public List<CustomField> buildCustomFieldList() {
        List<CustomField> fields = new ArrayList<>();
        if (listCustomFields != null) {
            for (CustomFieldModel model : listCustomFields) {
                fields.add(build(model));
            }
        }
        if (textCustomFields != null) {
            for (CustomFieldModel model : textCustomFields) {
                fields.add(build(model));
            }
        }
        return fields;
    }

    private static CustomField build(CustomFieldModel model) {
        TempCustomField field = new TempCustomField();
        field.setName(model.name);
        field.setValue(model.value);
        field.setShow(model.show);
        field.setRequired(model.required);
        // A list field's items become one string, e.g. ["Red", "Blue"] gives "Red;Blue". A field
        // without items stays null rather than getting a joined value.
        field.setListItems(model.listItems == null ? null : String.join(";", model.listItems));
        return field;
    }
}
