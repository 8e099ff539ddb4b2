// Stand-in for Firebase app options (FirebaseOptions): holds the ids the app passes; no server is contacted.
package com.google.firebase;

public class d_2 {

    final String applicationId;
    final String projectId;
    final String apiKey;

    private d_2(String applicationId, String projectId, String apiKey) {
        this.applicationId = applicationId;
        this.projectId = projectId;
        this.apiKey = apiKey;
    }

    /** Builder of the options. */
    public static class b_2 {

        private String applicationId;
        private String projectId;
        private String apiKey;

        /** Sets the application id. */
        public b_2 c(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /** Sets the project id. */
        public b_2 d(String projectId) {
            this.projectId = projectId;
            return this;
        }

        /** Sets the API key. */
        public b_2 b(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /** Builds the options. */
        public d_2 a() {
            return new d_2(applicationId, projectId, apiKey);
        }
    }
}
