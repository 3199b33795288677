package com.dalvoza.common;

import android.content.Context;
import android.text.TextUtils;

import com.dalvoza.ink.utils.DSLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.prefs2.SharedPrefsFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The helper class for Legal Terms & Conditions initiation.
 */
public class LegalUtil {
    public static final String TAG = "LegalUtil";
    public static final float CURRENT_REQUIRED_TERMS_VERSION = 1;
    private static final String JSON_PLANS_FILENAME = "json/ts_and_cs_plans.json";

    /**
     * Checks if the user needs to accept updated Legal Terms
     *
     * @param context Context
     * @return If the user needs to accept t&c
     */
    public static boolean doUpdatedTermsExist(Context context) {
        float userTermsVersion = SharedPrefsFactory.generalSettingsStore(context).getCurrentAcceptedTermsVersion();

        // A stored version of -1 or lower never prompts; only values above -1 and below
        // CURRENT_REQUIRED_TERMS_VERSION do, e.g. 0 or 0.5 against 1.
        return userTermsVersion > -1 && userTermsVersion < CURRENT_REQUIRED_TERMS_VERSION;
    }

    /**
     * Checks if the user's plan requires them to request additional t&c acceptance
     *
     * @param context Context
     * @return If the user's plan needs to accept t&c
     */
    public static boolean doesPlanRequireTermsAcceptance(Context context, String externalAccountId, String planKey) {

        try {
            InputStream is = context.getAssets().open(JSON_PLANS_FILENAME);

            // The buffer is sized from available() and filled by a single read; bytesRead is only
            // logged.
            int size = is.available();
            byte[] buffer = new byte[size];
            int bytesRead = is.read(buffer);
            DSLog.debug(TAG, "Bytes read from " + JSON_PLANS_FILENAME + ": " + String.valueOf(bytesRead));

            is.close();

            String plansJsonString = new String(buffer, "UTF-8");

            if (TextUtils.isEmpty(plansJsonString)) {
                DSLog.warn(TAG, "JSON config String is empty");
                return false;
            }

            Gson gson = new Gson();

            // Expects an object mapping an account id to its plan keys, e.g. {"acct": ["planA",
            // "planB"]}.
            Map<String, List<String>> allPlansInfo = gson.fromJson(
                    plansJsonString,
                    new TypeToken<Map<String, List<String>>>() {}.getType());

            // A literal JSON null parses to null.
            if (null == allPlansInfo) {
                DSLog.warn(TAG, "Map containing plans is empty");
                return false;
            }

            // The plan must be listed under this account id; the same plan key under another
            // account does not count.
            if (allPlansInfo.containsKey(externalAccountId) && allPlansInfo.get(externalAccountId).contains(planKey)) {
                DSLog.debug(TAG, "Plan found in Ts and Cs List: " + externalAccountId + planKey);
                return true;
            } else {
                DSLog.debug(TAG, "Plan NOT found in Ts and Cs List: " + externalAccountId + planKey);
            }

        } catch (IOException e) {
            // Only IOException is caught, so read failures return false; malformed JSON throws
            // from Gson to the caller.
            DSLog.error(TAG, "Unable to parse JSON config file", e);
        }

        return false;
    }


}
