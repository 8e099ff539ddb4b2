// Stand-in for the Fetch download library (downloader): enqueues requests and tells listeners.
package com.tonyodev.fetch2;

public interface Fetch {

    /** Closes the instance: the running downloads stop and its listeners hear nothing more. */
    void close();

    /** Adds a listener. */
    Fetch addListener(AbstractFetchListener listener);

    /**
     * Enqueues a request: onEnqueued hears it once queued; onError hears why it could not be
     * enqueued. How the download goes is told to the listeners.
     */
    Fetch enqueue(Request request, Callback<Request> onEnqueued, Callback<Error> onError);

    /** Receives a single result on the main thread. */
    interface Callback<T> {
        void call(T result);
    }

    /** Holder of the default instance. */
    class Impl {

        private static FetchConfiguration configuration;
        private static HttpFetch instance;

        private Impl() {
        }

        /** The default instance, a new one when there is none or the last one was closed. */
        public static synchronized Fetch getDefaultInstance() {
            if (instance == null || instance.isClosed()) {
                if (configuration == null) {
                    configuration = new FetchConfiguration.Builder(null).build();
                }
                instance = new HttpFetch(configuration);
            }
            return instance;
        }

        /** Sets the configuration of the default instances made from now on. */
        public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration config) {
            configuration = config;
        }
    }
}
