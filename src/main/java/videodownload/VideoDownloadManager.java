/*
 * Keeps a database list of video download entries, runs them through ExoPlayer's DownloadManager
 * and DownloadService, and turns each finished cached download into a playable local file. init
 * must run first: it attaches the state listener, binds a main handler to the calling thread's
 * looper, starts a worker thread and the service, and posts restoreDownloads, which pairs stored
 * entries with the library's download index. Two maps hold the shared state: entries holds the
 * entry records and downloads holds the latest library Download per request id. The listener, the
 * public methods and the restore all update them. When a download completes, VideoTransformTask
 * runs on the worker thread. For HLS it rewrites the cached playlists into local ones that point
 * at cache files and has VideoProcessManager merge them into an MP4; otherwise it concatenates the
 * cached spans into one file. Either way, markVideoFinished is posted back to the main handler to
 * store the file path and notify listeners.
 */
package videodownload;

import acr.browser.lightning.download.video.VideoDownloadService;
import acr.browser.lightning.download.video.VideoProcessManager;
import acr.browser.lightning.download.video.database.VideoDownloadDatabase;
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import deviceid.Md5Hash;

import logging.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NavigableSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import listener.DownloadListener;
import listener.VideoTransformListener;

/**
 * Singleton; obtain it through getInstance and call init before any other method.
 */
public class VideoDownloadManager {
    private Logger log = Logger.forClass(getClass());

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile VideoDownloadManager instance = null;
    private Context context;
    /**
     * Handler on the worker HandlerThread created in init; VideoTransformTask runs here so
     * playlist parsing and file copying stay off the main looper.
     */
    private Handler workerHandler;
    /**
     * Handler on the looper of the thread that called init; the progress poll, the restore and the
     * finish notifications are posted here.
     */
    private Handler mainHandler;

    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is iterating.
     */
    private List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Entries keyed by DownloadUtils.entryKey, in insertion order: restored database entries
     * first, then newly started ones. The download listener looks entries up by the library
     * request id, so an entry only receives updates when its key equals the id passed to
     * getDownloadRequest.
     */
    private LinkedHashMap<String, VideoDownloadEntry> entries = new LinkedHashMap<>();
    /**
     * Latest library Download per request id, seeded from the download index in restoreDownloads
     * and refreshed by every state and progress callback. getDownload reads only this map, so a
     * request the manager has not seen yet is treated as absent.
     */
    private HashMap<String, Download> downloads = new HashMap<>();
    private VideoDownloadDatabase database;

    private DownloadManager downloadManager;

    private DownloadIndex downloadIndex;

    private DownloadStateListener downloadStateListener;

    /**
     * The library's DownloadManager reports no progress: while any download runs, its current
     * downloads are handed to onDownloadProgressUpdate on the main looper every half second.
     */
    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            List<Download> current = downloadManager.getCurrentDownloads();
            downloadStateListener.onDownloadProgressUpdate(downloadManager, current);
            // The poll stops on its own: it reposts only while at least one current download is in
            // STATE_DOWNLOADING, so once all are queued, stopped or done the chain ends until
            // onDownloadChanged starts it again.
            for (Download download : current) {
                if (download.state == Download.STATE_DOWNLOADING) {
                    mainHandler.postDelayed(this, 500);
                    return;
                }
            }
        }
    };

    private class DownloadStateListener implements DownloadManager.Listener {
        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            log.info("onDownloadRemoved download:" + download.request.id);
            // Dropping the record makes a later startDownload prepare a fresh request for the
            // entry instead of re-adding the removed one.
            downloads.remove(download.request.id);
        }

        @Override
        public void onDownloadChanged(
                DownloadManager downloadManager, Download download, Exception finalException) {
            log.info("onDownloadChanged state:" + download.state + " percent:" + download.getPercentDownloaded());
            if (finalException != null){
                log.info("onDownloadChanged exception:" + finalException.getMessage());
            }
            // Removing downloads are not recorded, so the downloads map keeps the previous state
            // until onDownloadRemoved drops it.
            if (download.state == Download.STATE_REMOVING) {
                // There is nothing to do.
                return;
            }
            String entryId = download.request.id;
            downloads.put(entryId, download);
            // Cancelling before posting keeps a single poll chain running no matter how many
            // downloads change state.
            if (download.state == Download.STATE_DOWNLOADING) {
                mainHandler.removeCallbacks(progressPoll);
                mainHandler.post(progressPoll);
            }
            VideoDownloadEntry entryEnitity = entries.get(entryId);
            if (entryEnitity != null){
                // The entry object is updated in place; putting it back under an existing key
                // leaves the LinkedHashMap order unchanged.
                entryEnitity.setDownload(download);
                entryEnitity.setState(download.state);
                entryEnitity.setPercentDownloaded(download.getPercentDownloaded());
                //已经下载过的要更新
                entries.put(entryId, entryEnitity);
                for (DownloadListener listener : listeners) {
                    listener.onDownloadUpdated(entryEnitity);
                }
                // A completed download is either redone or converted. The percent is truncated to
                // int, so for example 0.6 counts as 0. In that case the library record is removed,
                // and startDownload, still seeing the completed record in downloads, prepares a
                // new request. Anything from 1 percent up goes to transVideoDownload.
                if (download.state == Download.STATE_COMPLETED) {
                    if ((int)download.getPercentDownloaded() == 0){
                        removeDownload(entryEnitity);
                        startDownload(entryEnitity);
                    }else {
                        transVideoDownload(entryEnitity);
                    }
                }
            }
        }

        /**
         * Not a library callback; progressPoll calls it with the manager's current downloads. Only
         * downloads in STATE_DOWNLOADING are recorded and reported, and they go through
         * onDownloadProgress rather than onDownloadUpdated.
         */
        public void onDownloadProgressUpdate(DownloadManager downloadManager, List<Download> downloads1) {
            if (!downloads1.isEmpty()) log.info("onDownloadProgressUpdate Percent:" + downloads1.get(0).getPercentDownloaded());
            for (Download download : downloads1) {
                if (download.state == Download.STATE_DOWNLOADING) {
                    String entryId = download.request.id;
                    downloads.put(entryId, download);
                    VideoDownloadEntry entry = entries.get(entryId);
                    if (entry != null){
                        entry.setDownload(download);
                        entry.setState(download.state);
                        entry.setPercentDownloaded(download.getPercentDownloaded());
                        entries.put(entryId, entry);
                        for (DownloadListener listener : listeners) {
                            listener.onDownloadProgress(entry);
                        }
                    }
                }
            }
        }

        /**
         * These remaining callbacks only defer to the interface defaults.
         */
        @Override
        public void onInitialized(DownloadManager downloadManager) {
            DownloadManager.Listener.super.onInitialized(downloadManager);
        }

        @Override
        public void onWaitingForRequirementsChanged(
                DownloadManager downloadManager, boolean waitingForRequirements) {
            DownloadManager.Listener.super.onWaitingForRequirementsChanged(downloadManager, waitingForRequirements);
        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
            DownloadManager.Listener.super.onIdle(downloadManager);
        }

        @Override
        public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean b) {
            DownloadManager.Listener.super.onDownloadsPausedChanged(downloadManager, b);
        }

        @Override
        public void onRequirementsStateChanged(
                DownloadManager downloadManager,
                Requirements requirements,
                int notMetRequirements) {
            DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, notMetRequirements);
        }
    }

    private VideoDownloadManager() {
    }

    /**
     * Runs on the worker handler for one completed entry and produces its local file in a folder
     * named by the MD5 of the entry's unique id, under the app's external "videos" files
     * directory. The entry's Download must already be set, since run reads the request from it.
     */
    class VideoTransformTask implements Runnable {
        private Context context;
        private VideoDownloadEntry entry;

        VideoTransformTask(Context context, VideoDownloadEntry entry) {
            // The application context is kept, so a queued task holds no shorter-lived context.
            this.context = context.getApplicationContext();
            this.entry = entry;
        }

        /**
         * Writes a copy of a media playlist whose segment lines point at cache files instead of
         * the network. The copy is named by localPlaylistFile from the playlist's baseUri, which
         * is what parseM3U8 and run later look up. The nth #EXTINF tag is paired with the nth
         * parsed segment, so tags and segments must stay in the same order.
         */
        private void writeLocalMediaPlaylist(
                SimpleCache cache,
                HlsMediaPlaylist hlsMediaPlaylist
        ) throws IOException {
            //获取私有Videos目录
            File videoDirectory = context.getExternalFilesDir("videos");
            // Same per-entry directory as run uses, so all local files of one entry sit together
            // and removeVideoFile can delete them at once.
            File localDirectory = new File(videoDirectory, Md5Hash.stringMd5(entry.getUniqueId()));
            if (!localDirectory.exists()) {
                localDirectory.mkdirs();
            }
            String baseUri = hlsMediaPlaylist.baseUri;
            Uri uri = Uri.parse(baseUri);
            String lastPathSegment = uri.getLastPathSegment();

            int index = baseUri.lastIndexOf(lastPathSegment);
            String splicingUrl = baseUri.substring(0, index);

            File localPlaylistFile = localPlaylistFile(localDirectory, baseUri);
            // The copy is rewritten from scratch on every run.
            if (localPlaylistFile.exists()){
                FileUtils.deleteQuietly(localPlaylistFile);
            }

            List<String> strings = hlsMediaPlaylist.tags;
            List<HlsMediaPlaylist.Segment> segments = hlsMediaPlaylist.segments;
            BufferedWriter writer = new BufferedWriter(new FileWriter(localPlaylistFile, false));
            writer.write("#EXTM3U\n");
            int segmentIndex = 0;
            for (int i = 0; i < strings.size(); i++ ){
                String tag = strings.get(i);
                if (tag.startsWith("#EXTINF")){
                    writer.write(tag + "\n");
                    HlsMediaPlaylist.Segment segment = segments.get(segmentIndex);
                    String segmentUrl = segment.url;
                    // Anything not starting with http is treated as relative. The absolute URL is
                    // then used as the cache key, so a segment cached under another key is not
                    // found.
                    if (!segmentUrl.startsWith("http")
                            && !segmentUrl.startsWith("https")){
                        segmentUrl = resolveUrl(splicingUrl, segmentUrl);
                    }
                    NavigableSet<CacheSpan> cacheSpans = cache.getCachedSpans(segmentUrl);
                    // Without a cached span, no path line is written after the #EXTINF tag.
                    if (!cacheSpans.isEmpty()) {
                        CacheSpan fileSpan = cacheSpans.first();
                        writer.write(fileSpan.file.getAbsolutePath() + "\n");
                    }
                    segmentIndex++;
                }else if (tag.startsWith("#EXT-X-MAP")){
                    Pattern pattern = Pattern.compile("URI=\"([^\"]+)\"");
                    Matcher matcher = pattern.matcher(tag);
                    if (matcher.find()) {
                        String audioUrl = matcher.group(1);
                        if (!audioUrl.startsWith("http")
                                && !audioUrl.startsWith("https")){
                            audioUrl = resolveUrl(splicingUrl, audioUrl);
                        }
                        NavigableSet<CacheSpan> cacheSpans = cache.getCachedSpans(audioUrl);
                        if (!cacheSpans.isEmpty()) {
                            CacheSpan fileSpan = cacheSpans.first();
                            tag = tag.replaceAll("URI=\"([^\"]+)\"", "URI=\"" + fileSpan.file.getAbsolutePath() + "\"");
                            writer.write(tag + "\n");
                        }
                    }
                }else {
                    writer.write(tag + "\n");
                }
            }
            writer.flush();
            writer.close();
        }

        /**
         * Writes a local copy of a multivariant playlist that points at the local media playlists
         * written earlier by parseM3U8. A variant or rendition is kept only if its playlist is
         * cached and its local copy exists, so the children must be written before this runs. The
         * nth #EXT-X-STREAM-INF tag is matched with the nth parsed variant.
         */
        private void writeLocalMultivariantPlaylist(
                SimpleCache cache,
                HlsMultivariantPlaylist hlsMultivariantPlaylist
        ) throws IOException {
            //获取私有Videos目录
            File videoDirectory = context.getExternalFilesDir("videos");
            File localDirectory = new File(videoDirectory, Md5Hash.stringMd5(entry.getUniqueId()));
            if (!localDirectory.exists()) {
                localDirectory.mkdirs();
            }
            String baseUri = hlsMultivariantPlaylist.baseUri;
            Uri uri = Uri.parse(baseUri);
            String lastPathSegment = uri.getLastPathSegment();

            int index = baseUri.lastIndexOf(lastPathSegment);
            String splicingUrl = baseUri.substring(0, index);

            File localPlaylistFile = localPlaylistFile(localDirectory, baseUri);
            if (localPlaylistFile.exists()){
                FileUtils.deleteQuietly(localPlaylistFile);
            }

            List<String> strings = hlsMultivariantPlaylist.tags;
            List<HlsMultivariantPlaylist.Variant> variantList = hlsMultivariantPlaylist.variants;
            BufferedWriter writer = new BufferedWriter(new FileWriter(localPlaylistFile, false));
            try {
            writer.write("#EXTM3U\n");
            int variantIndex = 0;
            for (int i = 0; i < strings.size(); i++ ){
                String tag = strings.get(i);
                // The tag and the local path line are written together or both dropped; the parsed
                // variant URL is used as given for the cache lookup.
                if (tag.startsWith("#EXT-X-STREAM-INF")) {
                    HlsMultivariantPlaylist.Variant variant = variantList.get(variantIndex);
                    String segmentUrl = variant.url.toString();
                    NavigableSet<CacheSpan> cacheSpans = cache.getCachedSpans(segmentUrl);
                    if (cacheSpans.size() > 0){
                        CacheSpan fileSpan = cacheSpans.first();
                        File localFile = localPlaylistFile(localDirectory, segmentUrl);
                        if (localFile.exists()){
                            writer.write(tag + "\n");
                            writer.write(localFile.getAbsolutePath() + "\n");
                        }
                    }
                    variantIndex++;
                } else if (tag.startsWith("#EXT-X-MEDIA")) {
                    Pattern pattern = Pattern.compile("URI=\"([^\"]+)\"");
                    Matcher matcher = pattern.matcher(tag);
                    if (matcher.find()) {
                        String audioUrl = matcher.group(1);
                        if (!audioUrl.startsWith("http")
                                && !audioUrl.startsWith("https")){
                            audioUrl = resolveUrl(splicingUrl, audioUrl);
                        }
                        NavigableSet<CacheSpan> cacheSpans = cache.getCachedSpans(audioUrl);
                        if (cacheSpans.size() > 0){
                            CacheSpan fileSpan = cacheSpans.first();
                            File localFile = localPlaylistFile(localDirectory, audioUrl);
                            if (localFile.exists()){
                                tag = tag.replaceAll("URI=\"([^\"]+)\"", "URI=\"" + localFile.getAbsolutePath() + "\"");
                                writer.write(tag + "\n");
                            }
                        }
                    }
                } else if (tag.startsWith("#EXT-X-I-FRAME-STREAM-INF")) {
                    Pattern pattern = Pattern.compile("URI=\"([^\"]+)\"");
                    Matcher matcher = pattern.matcher(tag);
                    if (matcher.find()) {
                        String iframeUrl = matcher.group(1);
                        if (!iframeUrl.startsWith("http")
                                && !iframeUrl.startsWith("https")){
                            iframeUrl = resolveUrl(splicingUrl, iframeUrl);
                        }
                        NavigableSet<CacheSpan> cacheSpans = cache.getCachedSpans(iframeUrl);
                        if (cacheSpans.size() > 0){
                            CacheSpan fileSpan = cacheSpans.first();
                            File localFile = localPlaylistFile(localDirectory, iframeUrl);
                            if (localFile.exists()){
                                tag = tag.replaceAll("URI=\"([^\"]+)\"", "URI=\"" + localFile.getAbsolutePath() + "\"");
                                writer.write(tag + "\n");
                            }
                        }
                    }
                }else {
                    writer.write(tag + "\n");
                }
            }
                writer.flush();
            } finally {
                writer.close();
            }
        }

        /**
         * The local copy of the playlist at url. Its name comes from the whole url, so playlists
         * that share a file name in different folders get different files.
         */
        private File localPlaylistFile(File localDirectory, String url) {
            return new File(localDirectory, "LOCAL_" + Md5Hash.stringMd5(url) + "_" + Uri.parse(url).getLastPathSegment());
        }

        private String resolveUrl(String base, String relative) {
            try {
                URI baseUri = new URI(base);
                URI relativeUri = new URI(relative);
                URI resolvedUri = baseUri.resolve(relativeUri);
                String concatenatedUrl = resolvedUri.toString();
                log.info("concatenatedURL " + concatenatedUrl);
                return concatenatedUrl;
            } catch (URISyntaxException e) {
                log.error("getSplicingUrl " + e);
                // 如果发生异常，则回退到简单的字符串拼接
                return base + relative;
            }
        }

        /**
         * Names the output after the video URL's extension: an .m3u8 URL, or a name with no dot
         * after its first character, gives local_merge.mp4, while clip.webm gives
         * local_merge.webm. Only the progressive branch of run uses it.
         */
        private String getMergedFileName(VideoDownloadEntry videoDownloadEntity){
            Uri downloadUri = Uri.parse(videoDownloadEntity.getVideoUrl());
            String lastPathSegment = downloadUri.getLastPathSegment();
            if(lastPathSegment.toLowerCase().endsWith(".m3u8")){
                return "local_merge.mp4";
            }else {
                int extIndex =  lastPathSegment.lastIndexOf(".");
                if (extIndex > 0){
                    String ext = lastPathSegment.substring(extIndex);
                    return "local_merge" + ext;
                }else{
                    return  "local_merge.mp4";
                }
            }
        }

        private void onMergeComplete(File mergeFile) {
            markVideoFinished(entry, mergeFile.getAbsolutePath());
        }

        /**
         * Parses a cached playlist file with uri as its base and writes the local copy. For a
         * multivariant playlist it first recurses into each child playlist that is in the cache,
         * so the child copies exist when writeLocalMultivariantPlaylist checks for them. An
         * IOException is only logged, and run may then find no local playlist.
         */
        private void parseM3U8(
                ParsingLoadable.Parser<HlsPlaylist> playlistParser,
                SimpleCache cache,
                Uri uri,
                File localIndexFile
        ) {
            try {
                HlsPlaylist hlsPlaylist = playlistParser.parse(
                        uri,
                        new FileInputStream(localIndexFile));
                if (hlsPlaylist instanceof HlsMediaPlaylist) {
                    HlsMediaPlaylist hlsMediaPlaylist = (HlsMediaPlaylist)hlsPlaylist;
                    log.info("parseM3U8Info hlsMediaPlaylist:" + hlsMediaPlaylist);
                    writeLocalMediaPlaylist(cache, hlsMediaPlaylist);
                } else if (hlsPlaylist instanceof HlsMultivariantPlaylist) {
                    HlsMultivariantPlaylist hlsMultivariantPlaylist = (HlsMultivariantPlaylist)hlsPlaylist;
                    log.info("parseM3U8Info hlsMultivariantPlaylist:" + hlsMultivariantPlaylist);

                    List<Uri> mediaPlaylistUrls = hlsMultivariantPlaylist.mediaPlaylistUrls;
                    for (Uri hlsMediaPlaylistUri : mediaPlaylistUrls) {
                        NavigableSet<CacheSpan> cacheSpans = cache.getCachedSpans(hlsMediaPlaylistUri.toString());
                        if (!cacheSpans.isEmpty()) {
                            CacheSpan fileSpan = cacheSpans.first();
                            parseM3U8(playlistParser, cache, hlsMediaPlaylistUri, fileSpan.file);
                        }
                    }
                    writeLocalMultivariantPlaylist(cache, hlsMultivariantPlaylist);
                }
            } catch (IOException e) {
                log.error("parseM3U8Info" + e.getMessage());
            }
        }
        @Override
        public void run() {
            log.info("TransVideoRannable run");
            //获取私有Videos目录
            File videoDirectory = context.getExternalFilesDir("videos");
            //生成脱敏目录名
            File localDirectory = new File(videoDirectory, Md5Hash.stringMd5(entry.getUniqueId()));
            if (!localDirectory.exists()) {
                localDirectory.mkdirs();
            }
            // The request comes from the Download recorded on the entry by the listener or by
            // restoreDownloads.
            DownloadRequest request = entry.getDownload().request;
            log.info("TransVideoRannable title=" + entry.getTitle());
            Uri uri = request.uri;
            String lastPathSegment = uri.getLastPathSegment();
            // Without a last path segment, neither the extension check nor the output naming can
            // work, so nothing is produced.
            if (lastPathSegment == null){
                return ;
            }
            String mimeType = request.mimeType;
            int type = Util.inferContentTypeForUriAndMimeType(request.uri, mimeType);
            //读取缓存文件db获取key
            SimpleCache cache = (SimpleCache) DownloadUtils.getCache(context);
            cache.getKeys();
            // HLS is chosen by an .m3u8 extension or by the type inferred from URI and MIME type;
            // everything else is treated as a single progressive file.
            if (lastPathSegment.toLowerCase().endsWith(".m3u8")
                    || type == C.CONTENT_TYPE_HLS) {
                log.info("TransVideoRannable m3u8");
                HlsPlaylistParserFactory factory = new DefaultHlsPlaylistParserFactory();
                ParsingLoadable.Parser<HlsPlaylist> playlistParser = factory.createPlaylistParser();
                // The top playlist's cached copy is found under the request URL as its cache key.
                NavigableSet<CacheSpan> cacheSpans = cache.getCachedSpans(request.uri.toString());
                if (cacheSpans == null || cacheSpans.isEmpty()) return;
                CacheSpan firstSpan = cacheSpans.first();
                if (firstSpan == null) return;
                File localIndexFile = firstSpan.file;
                parseM3U8(playlistParser, cache, uri, localIndexFile);

                //读取本地的m3u8文件
                File localM3U8File = localPlaylistFile(localDirectory, uri.toString());
                if (localM3U8File.exists()) {
                    // Any earlier merge output is deleted, so the transform writes a fresh file.
                    File mergeFile = new File(localDirectory, "local_merge.mp4");
                    if (mergeFile.exists()) {
                        FileUtils.deleteQuietly(mergeFile);
                    }
                    VideoProcessManager.getInstance().transformM3U8ToMp4(
                            localM3U8File.getAbsolutePath(),
                            mergeFile.getAbsolutePath(),
                            new VideoTransformListener() {
                                @Override
                                public void onTransformFinished() {
                                    log.info("onTransformFinished");
                                    // Finishing is posted to the main handler, so the entry and
                                    // listeners are updated on the same thread as the restore and
                                    // the progress poll.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            markVideoFinished(entry, mergeFile.getAbsolutePath());
                                        }
                                    });
                                }

                                @Override
                                public void onTransformProgress(float progress) {
                                    log.info("onTransformProgress:" + progress);
                                }

                                @Override
                                public void onTransformFailed(int resultCode) {
                                    // A failed transform is only logged; the entry keeps no local
                                    // path, so restoreDownloads tries the transform again on the
                                    // next init.
                                    log.info("onTransformFailed:" + resultCode);
                                }
                            });
                }else {
                    log.info("TransVideoRannable localM3U8File no exists:" + localM3U8File.getAbsolutePath());
                }
            }else{
                log.info("TransVideoRannable mp4");
                //读取文件db获取key
                NavigableSet<CacheSpan> cacheSpans = cache.getCachedSpans(request.uri.toString());
                if (cacheSpans == null || cacheSpans.isEmpty()) return;
                CacheSpan firstSpan = cacheSpans.first();
                if (firstSpan == null) return;
                // 获取需要复制的文件
                File sourceFile = firstSpan.file;
                if (sourceFile!= null && sourceFile.exists()) {
                    String mergeName = getMergedFileName(entry);
                    // 目标文件路径
                    File destinationFile = new File(localDirectory, mergeName);
                    // 复制文件
                    try {
                        FileOutputStream out = new FileOutputStream(destinationFile);
                        try {
                            // Spans of one cache key are ordered by position, so copying them in
                            // turn appends the pieces in file order.
                            for (CacheSpan span : cacheSpans) {
                                FileUtils.copyFile(span.file, out);
                            }
                        } finally {
                            out.close();
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onMergeComplete(destinationFile);
                            }
                        });
                    } catch (Exception e) {
                        // A copy failure is only logged and onMergeComplete is not posted, so the
                        // entry gets no local path.
                        log.info("copyFile:" + sourceFile.getAbsolutePath() + " error:" + e.getMessage());
                    }
                }
            }
        }
    }


    /**
     * Records the entry, tells listeners it started, then picks how to start the library download.
     * A known record that is neither completed nor being removed is resumed: by clearing its stop
     * reason if stopped, or by re-adding its request otherwise. No record, or a completed or
     * removing one, means a new request is prepared.
     */
    private void startDownload(VideoDownloadEntry entry) {
        log.info("startDownload entry:" + entry.getTitle());
        String videoUniqueId = DownloadUtils.entryKey(entry);
        entries.put(videoUniqueId, entry);
        for (DownloadListener listener : listeners) {
            listener.onDownloadStart(entry);
        }
        Download raw = getDownload(videoUniqueId);
        if (raw != null && raw.state != Download.STATE_COMPLETED && raw.state != Download.STATE_REMOVING){
            log.info("startDownload download state:" + raw.state);
            if (raw.state == Download.STATE_STOPPED){
                DownloadService.sendSetStopReason(
                        context, VideoDownloadService.class, raw.request.id, Download.STOP_REASON_NONE, false);
            }else {
                DownloadService.sendAddDownload(context, VideoDownloadService.class, raw.request, Download.STOP_REASON_NONE, false);
            }
        } else {
            prepareDownload(entry);
        }
    }

    /**
     * DownloadService.start can throw IllegalStateException when the app may not start a
     * background service; the foreground start is the fallback.
     */
    private void startDownloadService(){
        try {
            DownloadService.start(context, VideoDownloadService.class);
        } catch (IllegalStateException e) {
            log.error("startDownloadService" + e.getMessage());
            DownloadService.startForeground(context, VideoDownloadService.class);
        }
    }

    /**
     * Sets a non-zero stop reason, which leaves the library download in STATE_STOPPED;
     * startDownload resumes it by setting STOP_REASON_NONE. Entries without a known record are
     * ignored.
     */
    private void stopDownload(VideoDownloadEntry entry) {
        log.info("stopDownload entry:" + entry.getTitle());
        Download raw = getDownload(DownloadUtils.entryKey(entry));
        if (raw != null) {
            DownloadService.sendSetStopReason(
                    context,
                    VideoDownloadService.class,
                    raw.request.id,
                    1010,
                    false);
        }
    }

    /**
     * Queues the conversion on the worker thread, keeping cache reads and file writes off the main
     * looper.
     */
    private void transVideoDownload(VideoDownloadEntry entry){
        log.info("transVideoDownload entry:" + entry.getTitle());
        VideoTransformTask transformTask = new VideoTransformTask(context, entry);
        workerHandler.post(transformTask);
    }

    /**
     * Reached through posts to the main handler. Stores the local path in the database and reports
     * it through onDownloadUpdated.
     */
    private void markVideoFinished(VideoDownloadEntry entry, String filePath){
        entry.setLocalFilepath(filePath);
        database.updateEntry(entry);
        log.info("transVideoFinish entry:" + entry.getTitle() + " filePath:" + entry.getLocalFilepath());
        for (DownloadListener listener : listeners) {
            listener.onDownloadUpdated(entry);
        }
    }

    /**
     * Deletes the whole directory holding the file, that is, the entry's MD5-named folder with its
     * local playlists and merged output.
     */
    private void removeVideoFile(String videoFilePath){
        log.warn("removeVideoDownload filePath:" + videoFilePath);
        File videoFile = new File(videoFilePath);
        File videoDirectory = videoFile.getParentFile();
        if (videoDirectory.exists()){
            FileUtils.deleteQuietly(videoDirectory);
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static VideoDownloadManager getInstance() {
        if (instance == null) {
            synchronized (VideoDownloadManager.class) {
                if (instance == null) {
                    instance = new VideoDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the main handler's thread, where the download callbacks also update the maps. The
     * index is loaded into downloads first so that getDownload
     * works in the loop below.
     */
    private void restoreDownloads() {
        // Load downloads from the download index.
        try {
            DownloadCursor loadedDownloads = downloadIndex.getDownloads();
            while (loadedDownloads.moveToNext()) {
                Download download = loadedDownloads.getDownload();
                downloads.put(download.request.id, download);
            }
            loadedDownloads.close();
        } catch (IOException e) {
            log.warn("Failed to query downloads");
        }
        // Each stored entry is matched to its library record. A completed download of at least 1
        // percent is converted when no local path is stored, and its library record is removed
        // once the stored file exists. Entries with no record are prepared again, and every entry
        // goes into entries either way.
        List<VideoDownloadEntry> videoEntries = this.database.getEntries();
        for(VideoDownloadEntry entryEntity: videoEntries) {
            String videoUniqueId = DownloadUtils.entryKey(entryEntity);
            Download download = getDownload(videoUniqueId);
            if (download != null) {
                entryEntity.setDownload(download);
                if (download.state == Download.STATE_COMPLETED){
                    if ((int)download.getPercentDownloaded() != 0){
                        if (TextUtils.isEmpty(entryEntity.getLocalFilepath())){
                            transVideoDownload(entryEntity);
                        }else{
                            File localFile = new File(entryEntity.getLocalFilepath());
                            if (localFile.exists()){
                                removeDownload(entryEntity);
                            }
                        }
                    }
                }
            }else {
                prepareDownload(entryEntity);
            }
            entries.put(videoUniqueId, entryEntity);
        }
    }

    private void loadDownloadsAsync() {
        // Posting defers the restore until after init has returned on this thread.
        mainHandler.post(() -> {
            VideoDownloadManager.this.restoreDownloads();
        });
    }

    /**
     * Builds a MediaItem from the entry's URL and title, with the adaptive MIME type inferred from
     * the URL, and lets DownloadHelper resolve the tracks asynchronously. On success the request
     * id is the entry's unique id and the title bytes are its data; the request goes to the
     * service and listeners get a true result. On error, listeners get the exception. The helper
     * is released in both cases.
     */
    private void prepareDownload(VideoDownloadEntry videoEntry) {
        String title = videoEntry.getTitle();
        Uri downloadUri = Uri.parse(videoEntry.getVideoUrl());
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(downloadUri);
        builder.setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build());
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(downloadUri));
        builder.setMimeType(mimeType);
        RenderersFactory renderersFactory = DownloadUtils.buildRenderersFactory(context, false);
        DataSource.Factory dataSourceFactory = DownloadUtils.getDataSourceFactory(context);
        DownloadHelper downloadHelper = DownloadHelper.forMediaItem(context, builder.build(), renderersFactory, dataSourceFactory);
        downloadHelper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                DownloadRequest downloadRequest = helper.getDownloadRequest(videoEntry.getUniqueId(), Util.getUtf8Bytes(title));
                helper.release();
                DownloadService.sendAddDownload(
                        context, VideoDownloadService.class, downloadRequest, /* foreground= */ false);
                for (DownloadListener listener : listeners) {
                    listener.onPrepareResult(videoEntry, true, null);
                }
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                helper.release();
                for (DownloadListener listener : listeners) {
                    listener.onPrepareResult(videoEntry, false, e);
                }
            }
        });
    }

    /**
     * Acts only on a known library record; the remove goes through the service, and the downloads
     * map is cleared later by onDownloadRemoved.
     */
    private void removeDownload(VideoDownloadEntry entry) {
        log.info("removeDownload entry:" + entry.getTitle());
        Download raw = getDownload(DownloadUtils.entryKey(entry));
        if (raw != null) {
            DownloadService.sendRemoveDownload(
                    context, VideoDownloadService.class, raw.request.id, /* foreground= */ false);
        }
    }

    /**
     * Renames both the managed copy and the given object, which may be different instances, then
     * persists the change. Returns true only when the update reports a positive count.
     */
    public boolean renameVideoDownload(VideoDownloadEntry entity, String newName){
        log.info("VideoDownloadEntry entity:" + entity.getTitle());
        String videoId = DownloadUtils.entryKey(entity);
        VideoDownloadEntry videoEntry = entries.get(videoId);
        if (videoEntry != null) videoEntry.setTitle(newName);
        entity.setTitle(newName);
        long rst = database.updateEntry(entity);
        return rst > 0? true: false;
    }

    /**
     * The entry is written to the database first; the download starts only when the upsert returns
     * a positive value.
     */
    public boolean startVideoDownload(VideoDownloadEntry entity) {
        boolean result = false;
        long rst = database.upsertEntry(entity);
        log.info("startVideoDownload ret:" + rst);
        if (rst > 0) {
            startDownload(entity);
            result = true;
        }
        return result;
    }

    public void stopVideoDownloadById(VideoDownloadEntry entity) {
        stopDownload(entity);
    }

    public void addListener(DownloadListener listener) {
        // Duplicate listeners are ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the live map, so callers' changes alter the manager's state.
     */
    public LinkedHashMap<String, VideoDownloadEntry> getEntries() {
        return entries;
    }

    public Download getDownload(String videoId) {
        return downloads.get(videoId);
    }

    public VideoDownloadEntry getEntry(String videoId) {
        return entries.get(videoId);
    }

    /**
     * Linear search in insertion order; returns the first entry with an equal video-info URL, or
     * null if none matches.
     */
    public VideoDownloadEntry findEntryByVideoInfoUrl(String videoInfoUrl) {
        Collection<VideoDownloadEntry> values = entries.values();
        for (VideoDownloadEntry entry : values) {
            if (entry.getVideoInfoUrl().equals(videoInfoUrl)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Must run before any other method and on a thread with a looper, since the main handler is
     * bound to Looper.myLooper().
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        database = new VideoDownloadDatabase(context.getApplicationContext());
        downloadManager = DownloadUtils.getDownloadManager(context);
        downloadIndex = downloadManager.getDownloadIndex();
        downloadStateListener = new DownloadStateListener();
        downloadManager.addListener(downloadStateListener);

        mainHandler = new  Handler(Looper.myLooper());
        // A dedicated thread serves VideoTransformTask.
        HandlerThread thread = new HandlerThread("VideoDownloadManager");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        startDownloadService();
        loadDownloadsAsync();
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Acts only when the database deletion removed rows. Library downloads go through one
     * remove-all command, and every stored local file's directory is deleted. entries is cleared,
     * while downloads empties through onDownloadRemoved.
     */
    public boolean removeAllDownloads() {
        boolean result = false;
        int rows = database.deleteAll();
        if (rows > 0) {
            DownloadService.sendRemoveAllDownloads(
                    context, VideoDownloadService.class, false);
            //遍历删除已经下载文件
            Collection<VideoDownloadEntry> values = entries.values();
            for (VideoDownloadEntry entry : values) {
                if (!TextUtils.isEmpty(entry.getLocalFilepath())){
                    removeVideoFile(entry.getLocalFilepath());
                }
            }
            entries.clear();
            for (DownloadListener listener : listeners) {
                listener.onAllDownloadsRemoved();
            }
            result = true;
        }
        return result;
    }

    public boolean removeVideoDownload(VideoDownloadEntry entity) {
        log.info("removeVideoDownload entry:" + entity.getTitle());
        boolean result = false;
        // Nothing else happens unless a database row was deleted, so removing an unknown entry
        // returns false and notifies no one.
        int rows = database.deleteEntry(entity);
        if (rows > 0) {
            removeDownload(entity);
            if (!TextUtils.isEmpty(entity.getLocalFilepath())){
                removeVideoFile(entity.getLocalFilepath());
            }
            String videoId = DownloadUtils.entryKey(entity);
            entries.remove(videoId);
            // The removed download's record goes too, so a new download of the same video (a
            // re-sniffed address) is prepared afresh instead of re-adding the old request.
            downloads.remove(videoId);
            result = true;
            for (DownloadListener listener : listeners) {
                listener.onDownloadRemoved(entity);
            }
        }
        return result;
    }
}
