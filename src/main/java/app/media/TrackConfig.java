package app.media;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.HashMap;
import java.util.Map;

/**
 * What the player opens: builds the media source for a uri and keeps the playback's tracking
 * parameters (page, video id).
 */
public class TrackConfig {
    private final Context context;
    private final Map<String, String> params = new HashMap<>();

    public TrackConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public MediaSource createMediaSource(Uri uri) {
        return new MediaSourceFactory().create(context).createMediaSource(MediaItem.fromUri(uri));
    }
}
