// Stand-in for the Fetch download library (file downloader interface): the download strategies a
// downloader can be built with.
package b.l.b;

public interface e_2 {

    /** How a file is fetched: one stream at a time or in parallel parts. */
    enum a_2 {
        SEQUENTIAL,
        PARALLEL
    }
}
