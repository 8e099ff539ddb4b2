// Stand-in for ExoPlayer (DefaultRenderersFactory): the stand-in player renders through MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
