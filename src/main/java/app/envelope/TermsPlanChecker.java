package app.envelope;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import app.prefs2.SharedPrefsFactory;

/**
 * Util class for different checks to perform with TOS/T&Cs
 * related application functionalities
 */
public class TermsPlanChecker {
    public static final String logTag = "t";

    /**
     * Checks if the setting is zero or close to zero (-1 < value < 1).
     *
     * @param context
     * @return true if the value is between -1 and 1
     */
    public static boolean isSettingNearZero(Context context) {

        boolean retVal = false;

        float canSign = SharedPrefsFactory.generalSettingsStore(context).getCurrentAcceptedTermsVersion();

        if (canSign > -1 && canSign < 1) {
            retVal = true;
        }

        return retVal;
    }

    public static boolean isPlanInTermsList(Context context, String sysUrl, String planId){

        String content;

        try
        {
            // The whole asset is read with one read() into a buffer sized by available(). The byte
            // count returned is only logged.
            InputStream is = context.getAssets().open("json/ts_and_cs_plans.json");
            int bytesReadSize = is.available();
            byte[] buffer = new byte[bytesReadSize];
            int bytesRead = is.read(buffer);
            AppLog.logDebug(logTag, "Bytes read from json/ts_and_cs_plans.json: " + String.valueOf(bytesRead));
            is.close();
            content = new String(buffer, "UTF-8");
        }
        catch (IOException ex)
        {
            AppLog.logErrorThrowable(logTag, "Unable to parse JSON config file", ex);
            return false;
        }

        if(TextUtils.isEmpty(content)) {
            AppLog.logError(logTag, "JSON config String is empty");
            return false;
        }

        Gson gson = new Gson();

        Type requestedType = new TypeToken<Map<String, List<String>>>() {
        }.getType();
        // The asset must be a JSON object mapping each sysUrl to a list of plan ids. Gson throws
        // on malformed JSON, and that exception is not caught here.
        Map<String, List<String>> accountForAssignedPlan = gson.fromJson(content, requestedType);

        if (accountForAssignedPlan == null) {
            AppLog.logError(logTag, "Map containing plans is empty");
            return false;
        }

        //search on the map and find the list of plans for the key
        if(accountForAssignedPlan.containsKey(sysUrl))
        {
            List<String> listPlans = accountForAssignedPlan.get(sysUrl);

            //checking the plan id is in the list of plans
            if (listPlans.contains(planId)){

                AppLog.logDebug(logTag, "Plan found in Ts and Cs List: " + sysUrl + planId);
                return true;
            }
        }
        AppLog.logDebug(logTag, "Plan NOT found in Ts and Cs List: " + sysUrl + planId);
        return false;
    }
}
