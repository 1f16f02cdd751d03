// Stand-in for the native HLS-to-MP4 remuxer: joins the local playlist's segments (after its
// #EXT-X-MAP init section, if any), in order, into the output file; a multivariant playlist is
// followed through its first local media playlist. Progress and the end go to the listener. The
// output is the joined segment stream, not an MP4 container.
package acr.browser.lightning.download.video;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.VideoTransformListener;

public class VideoProcessManager {
    private static final VideoProcessManager INSTANCE = new VideoProcessManager();
    private static final Pattern URI_ATTR = Pattern.compile("URI=\"([^\"]+)\"");

    public static VideoProcessManager getInstance() {
        return INSTANCE;
    }

    public void transformM3U8ToMp4(String inPath, String outPath, VideoTransformListener listener) {
        try {
            List<File> parts = parts(new File(inPath));
            if (parts.isEmpty()) {
                listener.onTransformFailed(-2);
                return;
            }
            try (OutputStream out = new FileOutputStream(outPath)) {
                for (int i = 0; i < parts.size(); i++) {
                    Files.copy(parts.get(i).toPath(), out);
                    listener.onTransformProgress((i + 1) * 100f / parts.size());
                }
            }
            listener.onTransformFinished();
        } catch (IOException e) {
            new File(outPath).delete();
            listener.onTransformFailed(-1);
        }
    }

    private List<File> parts(File playlist) throws IOException {
        List<File> parts = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(playlist))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXT-X-MAP")) {
                    Matcher m = URI_ATTR.matcher(line);
                    if (m.find()) parts.add(new File(m.group(1)));
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    if (line.toLowerCase().endsWith(".m3u8")) {
                        return parts(new File(line));
                    }
                    parts.add(new File(line));
                }
            }
        }
        return parts;
    }
}
