// Stand-in for Firebase app options (FirebaseOptions): holds the ids the app passes; no server is contacted.
package com.google.firebase;

public class FirebaseOptions {

    final String applicationId;
    final String projectId;
    final String apiKey;

    private FirebaseOptions(String applicationId, String projectId, String apiKey) {
        this.applicationId = applicationId;
        this.projectId = projectId;
        this.apiKey = apiKey;
    }

    /** Builder of the options. */
    public static class Builder {

        private String applicationId;
        private String projectId;
        private String apiKey;

        /** Sets the application id. */
        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /** Sets the project id. */
        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        /** Sets the API key. */
        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /** Builds the options. */
        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, projectId, apiKey);
        }
    }
}
