// Stand-in for the Fetch download library (download block): a byte range of a download.
package com.tonyodev.fetch2core;

public class DownloadBlock {

    /** First byte of the block. */
    public final long startByte;

    /** Last byte of the block, -1 when the total is unknown. */
    public final long endByte;

    public DownloadBlock(long startByte, long endByte) {
        this.startByte = startByte;
        this.endByte = endByte;
    }
}
