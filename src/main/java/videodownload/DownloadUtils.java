package videodownload;

import acr.browser.lightning.download.video.ipc.VideoDownloadEntry;
import acr.browser.lightning.player.VideoDataBean;
import acr.browser.lightning.player.base.ElementData;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import deviceid.Md5Hash;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The video download engine's singletons (download manager, cache, data sources, notification
 * helper; ExoPlayer demo style) and the conversions between sniffed videos and download entries.
 * Request ids are entry unique ids.
 */
public final class DownloadUtils {
    private static final String DOWNLOAD_CHANNEL_ID = "download_channel";

    private static DatabaseProvider databaseProvider;
    private static Cache cache;
    private static DataSource.Factory httpDataSourceFactory;
    private static DownloadManager downloadManager;
    private static DownloadNotificationHelper downloadNotificationHelper;

    private DownloadUtils() {
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            Context appContext = context.getApplicationContext();
            // Each write of a cache key is one unfragmented file; a paused and resumed key has more spans.
            CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory()
                    .setCache(getCache(appContext))
                    .setUpstreamDataSourceFactory(getHttpDataSourceFactory())
                    .setCacheWriteDataSinkFactory(new CacheDataSink.Factory()
                            .setCache(getCache(appContext))
                            .setFragmentSize(C.LENGTH_UNSET));
            downloadManager = new DownloadManager(
                    appContext,
                    new DefaultDownloadIndex(getDatabaseProvider(appContext)),
                    new DefaultDownloaderFactory(cacheFactory, Executors.newFixedThreadPool(6)));
        }
        return downloadManager;
    }

    public static synchronized DownloadNotificationHelper getDownloadNotificationHelper(Context context) {
        if (downloadNotificationHelper == null) {
            downloadNotificationHelper = new DownloadNotificationHelper(context.getApplicationContext(), DOWNLOAD_CHANNEL_ID);
        }
        return downloadNotificationHelper;
    }

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            File dir = new File(context.getApplicationContext().getFilesDir(), "video_downloads");
            cache = new SimpleCache(dir, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return cache;
    }

    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        return new DefaultDataSource.Factory(context.getApplicationContext(), getHttpDataSourceFactory());
    }

    public static RenderersFactory buildRenderersFactory(Context context, Boolean preferExtensionRenderer) {
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
    }

    private static synchronized DataSource.Factory getHttpDataSourceFactory() {
        if (httpDataSourceFactory == null) {
            httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        }
        return httpDataSourceFactory;
    }

    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }

    public static String entryKey(VideoDownloadEntry entry) {
        return entry.getUniqueId();
    }

    /** One id per video: its page (video info url) plus its id on the page, else its stream url. */
    private static String uniqueId(String videoInfoUrl, String videoId, String videoUrl) {
        String key = TextUtils.isEmpty(videoId) ? videoUrl : videoId;
        return Md5Hash.stringMd5((videoInfoUrl == null ? "" : videoInfoUrl) + "#" + (key == null ? "" : key));
    }

    public static String generateUniqueId(VideoDataBean bean) {
        return uniqueId(bean.getPlayUrl(), bean.getPageUrl(), bean.getSubtitle());
    }

    public static String getUniqueId(VideoDataBean bean) {
        return generateUniqueId(bean);
    }

    public static String getUniqueId(ElementData data) {
        return uniqueId(data.getMVideoInfoUrl(), data.getMVideoId(), data.getMVideoUrl());
    }

    public static VideoDownloadEntry toVideoDownloadEntry(VideoDataBean bean) {
        return new VideoDownloadEntry(bean.getTitle(), bean.getPlayUrl(), bean.getPageUrl(), bean.getSubtitle(),
                bean.getImageUrl(), bean.getDuration(), System.currentTimeMillis(), generateUniqueId(bean),
                null, null, null);
    }

    public static VideoDownloadEntry createEntry(ElementData data) {
        return new VideoDownloadEntry(data.getMTitle(), data.getMVideoInfoUrl(), data.getMVideoId(),
                data.getMVideoUrl() == null ? "" : data.getMVideoUrl(), data.getMImageUrl(), data.getMTime(),
                System.currentTimeMillis(), getUniqueId(data), null, null, null);
    }

    public static VideoDataBean toVideoDataBean(VideoDownloadEntry entry) {
        VideoDataBean bean = new VideoDataBean();
        bean.setTitle(entry.getTitle() == null ? "" : entry.getTitle());
        // The stream url stays the subtitle (it is part of the id); the player picks the local file from the entry.
        bean.setSubtitle(entry.getVideoUrl());
        bean.setPlayUrl(entry.getVideoInfoUrl() == null ? "" : entry.getVideoInfoUrl());
        bean.setPageUrl(entry.getVideoId() == null ? "" : entry.getVideoId());
        bean.setImageUrl(entry.getImageUrl() == null ? "" : entry.getImageUrl());
        bean.setDuration(entry.getDuration() == null ? "" : entry.getDuration());
        bean.setTag(entry.getUniqueId());
        bean.setTimestamp(entry.getCreateTime());
        return bean;
    }

    /** Only remote http(s) streams can be downloaded; local files and other schemes cannot. */
    public static boolean isDownloadable(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
