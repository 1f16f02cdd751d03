package app.media;

import android.content.Context;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * The media source factory the feed's player is built with (progressive, HLS, DASH by uri).
 */
public class MediaSourceFactory {
    public MediaSource.Factory create(Context context) {
        return new DefaultMediaSourceFactory(context);
    }
}
