// Stand-in for the Fetch download library (configuration): settings for the downloader instances.
package b.l.a;

import android.content.Context;

public class e_2 {

    final boolean logging;
    final int concurrentLimit;
    final n networkType;
    final long progressIntervalMs;
    final m downloader;

    private e_2(a_2 builder) {
        logging = builder.logging;
        concurrentLimit = builder.concurrentLimit;
        networkType = builder.networkType;
        progressIntervalMs = builder.progressIntervalMs;
        downloader = builder.downloader;
    }

    /** Builder of the configuration. */
    public static class a_2 {

        private boolean logging;
        private int concurrentLimit = 1;
        private n networkType = n.ALL;
        private long progressIntervalMs = 2000L;
        private m downloader = new m(b.l.b.e_2.a_2.SEQUENTIAL);

        public a_2(Context context) {
        }

        /** Turns logging on or off. */
        public a_2 b(boolean enabled) {
            logging = enabled;
            return this;
        }

        /** Sets how many downloads may run at once. */
        public a_2 c(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        /** Sets the network type used by default. */
        public a_2 d(n networkType) {
            this.networkType = networkType;
            return this;
        }

        /** Sets the least time between two progress reports. */
        public a_2 f(long intervalMs) {
            progressIntervalMs = intervalMs;
            return this;
        }

        /** Sets the HTTP downloader. */
        public a_2 e(m downloader) {
            this.downloader = downloader;
            return this;
        }

        /** Builds the configuration. */
        public e_2 a() {
            return new e_2(this);
        }
    }
}
