/*
 * Converts account settings between the API's JSON and Setting objects. Gson runs every read and
 * write of this type through Adapter, which fills accountSettings with name and value pairs, and
 * getSettings turns each pair into a Setting in list order. The Setting constructor wraps a single
 * setting.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Setting;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The settings of an account (accounts/{accountId}/settings). The API answers them either as a
 * list of name and value pairs under accountSettings, or as one object of setting names and
 * values; both are read. A change is sent as the list.
 */
@JsonAdapter(AccountSettingsModel.Adapter.class)
public class AccountSettingsModel {

    public List<SettingsModel> accountSettings = new ArrayList<>();

    public AccountSettingsModel() {
    }

    public AccountSettingsModel(Setting setting) {
        accountSettings.add(new SettingsModel(setting));
    }

    public List<Setting> getSettings() {
        List<Setting> settings = new ArrayList<>();
        for (SettingsModel model : accountSettings) {
            settings.add(model.buildUserSetting());
        }
        return settings;
    }

    static class Adapter implements JsonSerializer<AccountSettingsModel>, JsonDeserializer<AccountSettingsModel> {

        @Override
        public AccountSettingsModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            AccountSettingsModel model = new AccountSettingsModel();
            // Anything but an object, such as null or an array, gives an empty model rather than
            // an error.
            if (json == null || !json.isJsonObject()) {
                return model;
            }
            JsonObject object = json.getAsJsonObject();
            JsonElement list = object.get("accountSettings");
            // The list form wins: once accountSettings is an array, every other key of the object
            // is ignored, and entries that are not objects are skipped.
            if (list != null && list.isJsonArray()) {
                for (JsonElement entry : list.getAsJsonArray()) {
                    if (entry.isJsonObject()) {
                        JsonObject pair = entry.getAsJsonObject();
                        model.accountSettings.add(new SettingsModel(text(pair.get("name")), text(pair.get("value"))));
                    }
                }
                return model;
            }
            // Map form: every key becomes a setting, so {"a":"1","b":true} gives a = 1 and b =
            // true; an accountSettings key that is not an array is read as an ordinary setting.
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                model.accountSettings.add(new SettingsModel(entry.getKey(), text(entry.getValue())));
            }
            return model;
        }

        /**
         * Values as text: JSON null gives null, a number or boolean gives its text (5 gives "5"),
         * and an object or array gives its JSON.
         */
        private static String text(JsonElement element) {
            if (element == null || element.isJsonNull()) {
                return null;
            }
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }

        @Override
        public JsonElement serialize(AccountSettingsModel src, Type typeOfSrc, JsonSerializationContext context) {
            // Always written in the list form, whichever form was read.
            JsonArray list = new JsonArray();
            for (SettingsModel setting : src.accountSettings) {
                JsonObject pair = new JsonObject();
                pair.addProperty("name", setting.name);
                pair.addProperty("value", setting.value);
                list.add(pair);
            }
            JsonObject object = new JsonObject();
            object.add("accountSettings", list);
            return object;
        }
    }
}
