package experiment;

import java.util.HashMap;

import analytics.events.OptimizelyData;
import app.analytics.DsAnalytics;

/**
 * The experiment client that DSApplication holds twice (optimizelyClient for the first project,
 * optimizelyClientV2 for the second). A conversion tracked here goes to the analytics' experiment
 * channel as the event name with the user it is counted for and the project it belongs to.
 */
public class ExperimentClient {
    public static final String ATTRIBUTE_USER_ID = "userId";
    public static final String ATTRIBUTE_PROJECT = "project";

    private final DsAnalytics dsAnalytics;
    private final String project;

    public ExperimentClient(DsAnalytics dsAnalytics, String project) {
        this.dsAnalytics = dsAnalytics;
        this.project = project;
    }

    public String getProject() {
        return project;
    }

    public void track(String eventName, String userId) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put(ATTRIBUTE_USER_ID, userId);
        attributes.put(ATTRIBUTE_PROJECT, project);
        dsAnalytics.trackOptimizely(new OptimizelyData(eventName, attributes));
    }

    public void trackEvent(String eventName, String userId) {
        track(eventName, userId);
    }
}
