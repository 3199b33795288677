// Stand-in for the app's survey prompt, which is built on the Wootric Android SDK
// (com.wootric:wootric-sdk-android, an Android library that is not in the pom nor in the local
// repository). Without the SDK no survey can be shown: showSurvey() only logs that the survey of
// the given type (NPS, CES) was asked for and not shown, so the callers go on as after a survey
// that was not offered.
package app.envelope;

import android.app.Activity;

public final class WootricSurvey {

    private static final String TAG = "WootricSurvey";

    private final Activity activity;
    private final String surveyType;

    private WootricSurvey(Activity activity, String surveyType) {
        this.activity = activity;
        this.surveyType = surveyType;
    }

    /**
     * A survey of the given type ("NPS" or "CES") for the given activity.
     */
    public static WootricSurvey create(Activity activity, String surveyType) {
        return new WootricSurvey(activity, surveyType);
    }

    /**
     * The survey SDK is not in the build: nothing is shown.
     */
    public void showSurvey() {
        AppLog.logDebug(TAG, surveyType + " survey for " + activity.getClass().getSimpleName()
                + " not shown: the survey SDK is not in this build");
    }
}
