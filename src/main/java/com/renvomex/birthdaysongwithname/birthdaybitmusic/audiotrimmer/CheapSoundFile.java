package com.renvomex.birthdaysongwithname.birthdaybitmusic.audiotrimmer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An mp3 file read as its list of MPEG audio (layer III) frames. Frames are cut and copied as
 * they are, without decoding, so a trimmed file keeps the source's quality.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    // Bit rates in kbps by bit-rate index: MPEG-1 layer III, then MPEG-2/2.5 layer III.
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    // Sample rates of MPEG-1 by index; MPEG-2 halves them and MPEG-2.5 quarters them.
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private final File file;
    private final ProgressListener listener;
    private final List<long[]> frames = new ArrayList<>(); // {offset, length}
    private int sampleRate;
    private int samplesPerFrame;

    private CheapSoundFile(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        CheapSoundFile sound = new CheapSoundFile(new File(path), listener);
        sound.readFrames(Files.readAllBytes(sound.file.toPath()));
        return sound;
    }

    private void readFrames(byte[] data) throws IOException {
        int pos = 0;
        // An ID3v2 tag: "ID3", version, flags, then a 4-byte size of 7 bits each (plus a footer).
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            int size = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f);
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        while (pos + 4 <= data.length) {
            int length = frameLength(data, pos);
            if (length <= 0 || pos + length > data.length) {
                pos++; // not a frame header here: look for the next sync
                continue;
            }
            frames.add(new long[]{pos, length});
            pos += length;
        }
        if (frames.isEmpty()) {
            throw new IOException("No MPEG audio frames in " + file);
        }
    }

    /** The byte length of the frame whose header starts at pos, or 0 if none starts there. */
    private int frameLength(byte[] d, int pos) {
        int b1 = d[pos + 1] & 0xff, b2 = d[pos + 2] & 0xff;
        int version = (b1 >> 3) & 3; // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5
        int layer = (b1 >> 1) & 3;   // 1 = layer III
        int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
        if ((d[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int rate = SAMPLE_RATES_V1[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        int spf = version == 3 ? 1152 : 576;
        if (frames.isEmpty()) {
            sampleRate = rate;
            samplesPerFrame = spf;
        }
        return spf / 8 * bitrate / rate + ((b2 >> 1) & 1);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /**
     * Writes numFrames frames from startFrame on (cut at the file's end) to out, then reports
     * 1000.0 to the listener on this thread.
     */
    public void WriteFile(File out, int startFrame, int numFrames) throws IOException {
        int end = Math.min(startFrame + numFrames, frames.size());
        if (startFrame < 0 || startFrame >= end) {
            throw new IOException("No frames from " + startFrame + " to " + (startFrame + numFrames));
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            byte[] buffer = new byte[4096];
            for (int i = startFrame; i < end; i++) {
                long[] frame = frames.get(i);
                in.seek(frame[0]);
                int length = (int) frame[1];
                if (length > buffer.length) {
                    buffer = new byte[length];
                }
                in.readFully(buffer, 0, length);
                os.write(buffer, 0, length);
            }
        }
        listener.reportProgress(1000.0);
    }
}
