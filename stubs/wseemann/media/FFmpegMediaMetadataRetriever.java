/*
 * Stand-in for wseemann.media.FFmpegMediaMetadataRetriever, which is not served here: the real
 * duration of an MP3 file, in ms, found by walking its MPEG audio frame headers (after any ID3v2
 * tag) and adding up samples per frame / sample rate. Other keys and other files give null.
 */
package wseemann.media;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_DURATION = "duration";

    // kbit/s by bitrate index: MPEG-1 Layer III, then MPEG-2/2.5 Layer III
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] RATES = {44100, 48000, 32000};

    private String duration;

    public void setDataSource(String path) throws IOException {
        byte[] b = Files.readAllBytes(Paths.get(path));
        int i = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
            if ((b[5] & 0x10) != 0) {
                i += 10;
            }
        }
        double seconds = 0;
        while (i + 4 <= b.length) {
            int h = (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
            int version = h >>> 19 & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int bitrateIndex = h >>> 12 & 15;
            int rateIndex = h >>> 10 & 3;
            if ((h >>> 21) != 0x7ff || version == 1 || (h >>> 17 & 3) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                i++; // not a Layer III frame header: look further on
                continue;
            }
            int rate = RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            int bitrate = BITRATES[version == 3 ? 0 : 1][bitrateIndex] * 1000;
            seconds += (double) samples / rate;
            i += samples / 8 * bitrate / rate + (h >>> 9 & 1);
        }
        duration = seconds > 0 ? String.valueOf(Math.round(seconds * 1000)) : null;
    }

    public String extractMetadata(String key) {
        return METADATA_KEY_DURATION.equals(key) ? duration : null;
    }
}
