// Stand-in for Firebase Remote Config settings: the timeouts the app sets; unused without a server.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    final long fetchTimeoutSeconds;
    final long minimumFetchIntervalSeconds;

    private FirebaseRemoteConfigSettings(long fetchTimeoutSeconds, long minimumFetchIntervalSeconds) {
        this.fetchTimeoutSeconds = fetchTimeoutSeconds;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    public static class Builder {

        private long fetchTimeoutSeconds = 60L;
        private long minimumFetchIntervalSeconds = 43200L;

        /** Sets the fetch timeout in seconds. */
        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeoutSeconds = seconds;
            return this;
        }

        /** Sets the minimum fetch interval in seconds. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        /** Builds the settings. */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(fetchTimeoutSeconds, minimumFetchIntervalSeconds);
        }
    }
}
