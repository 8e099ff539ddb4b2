// Stand-in for the Fetch download library (listener): download events, told on the main thread.
package b.l.a;

import java.util.List;

public abstract class k {

    /** Added (not called by the stand-in). */
    public void j(a_2 download) {
    }

    /** Waiting for the network (not called by the stand-in). */
    public void g(a_2 download) {
    }

    /** Queued; the flag tells whether it waits for a network. */
    public void w(a_2 download, boolean waitingNetwork) {
    }

    /** Transfer started, in totalBlocks blocks. */
    public void a(a_2 download, List<? extends b.l.b.c_2> blocks, int totalBlocks) {
    }

    /** Progress: bytes so far against the total (-1 when unknown). */
    public void c(a_2 download, long downloadedBytes, long totalBytes) {
    }

    /** A block advanced (not called by the stand-in). */
    public void d(a_2 download, b.l.b.c_2 block, int totalBlocks) {
    }

    /** The file is complete. */
    public void v(a_2 download) {
    }

    /** Failed. */
    public void b(a_2 download, c_2 error, Throwable throwable) {
    }

    /** Cancelled (not called by the stand-in). */
    public void m(a_2 download) {
    }

    /** Removed (not called by the stand-in). */
    public void o(a_2 download) {
    }

    /** Deleted (not called by the stand-in). */
    public void q(a_2 download) {
    }

    /** Paused (not called by the stand-in). */
    public void s(a_2 download) {
    }
}
