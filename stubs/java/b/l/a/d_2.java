// Stand-in for the Fetch download library (downloader): enqueues requests and tells listeners.
package b.l.a;

public interface d_2 {

    /** Closes the instance: the running downloads stop and its listeners hear nothing more. */
    void close();

    /** Adds a listener. */
    d_2 a(k listener);

    /**
     * Enqueues a request: onEnqueued hears it once queued; onError hears why it could not be
     * enqueued. How the download goes is told to the listeners.
     */
    d_2 b(q request, Callback<q> onEnqueued, Callback<c_2> onError);

    /** Receives a single result on the main thread. */
    interface Callback<T> {
        void call(T result);
    }

    /** Holder of the default instance. */
    class a {

        private static e_2 configuration;
        private static HttpFetch instance;

        private a() {
        }

        /** The default instance, a new one when there is none or the last one was closed. */
        public static synchronized d_2 a() {
            if (instance == null || instance.isClosed()) {
                if (configuration == null) {
                    configuration = new e_2.a_2(null).a();
                }
                instance = new HttpFetch(configuration);
            }
            return instance;
        }

        /** Sets the configuration of the default instances made from now on. */
        public static synchronized void b(e_2 config) {
            configuration = config;
        }
    }
}
