/*
 * Holds a project config, user id and attribute map for one user, and can be built only through
 * UserContextBuilder because the constructor is private. The builder does no checks, so any unset
 * field stays null. The attribute map is stored as passed, not copied, so later changes to it show
 * through here.
 */
package app.analytics.optimizely;

import com.optimizely.ab.config.ProjectConfig;

import java.util.Map;
import java.util.StringJoiner;

public class UserContext {
    private final ProjectConfig projectConfig;

    private final String userId;

    private final Map<String, ?> attributes;


    public Map<String, ?> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        // Prints the config's revision rather than the whole config, so it needs a non-null
        // project config.
        return new StringJoiner(", ", UserContext.class.getSimpleName() + "[", "]")
                .add("projectConfig=" + this.projectConfig.getRevision())
                .add("userId='" + userId + "'")
                .add("attributes=" + attributes)
                .toString();
    }

    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }

    public String getUserId() {
            return userId;
    }

    private UserContext(ProjectConfig projectConfig,
                        String userId,
                        Map<String, ?> attributes) {
        this.projectConfig = projectConfig;
        this.userId = userId;
        this.attributes = attributes;
    }

    public static class UserContextBuilder {
        private ProjectConfig projectConfig;

        private String userId;

        private Map<String, ?> attributes;

        /**
         * Can be called repeatedly; each call returns a new UserContext sharing the builder's
         * current values, including the same map.
         */
        public UserContext build() {
            return new UserContext(projectConfig, userId, attributes);
        }

        public UserContextBuilder setAttributes(Map<String, ?> attributes) {
            this.attributes = attributes;
            return this;
        }

        public UserContextBuilder setProjectConfig(ProjectConfig projectConfig) {
            this.projectConfig = projectConfig;
            return this;
        }

        public UserContextBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
