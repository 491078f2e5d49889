/*
 * Writes an mp3 behind a minimal ID3v2 tag, trims seconds 9 to 39 with CheapSoundFile, and checks
 * the output's length, its first frame and the progress reports.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.audiotrimmer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CheapSoundFileTest {

    @Test
    public void trimsSeconds9To39AndReports1000Once() throws Exception {
        // A 40 s mp3 behind an ID3v2 tag: the first 1112 frames (36 bytes, 576 samples at 16 kHz) of a served sound.
        byte[] sound = Files.readAllBytes(new File("stubs/server-data/media/sound/tone_a.mp3").toPath());
        File in = File.createTempFile("song", ".mp3"), out = File.createTempFile("trim", ".mp3");
        try (FileOutputStream os = new FileOutputStream(in)) {
            // A ten-byte ID3v2.3 header with no flags and a syncsafe size of 20, then 20 zero
            // bytes, so the frames start at byte 30.
            os.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
            os.write(new byte[20]);
            os.write(sound, 0, 1112 * 36);
        }
        List<Double> reports = new ArrayList<>();
        CheapSoundFile cs = CheapSoundFile.create(in.getPath(), v -> reports.add(v));
        // 9 s × 16000 ÷ 576 gives 250 frames, and 39 s gives 1083, so 833 frames are written.
        int start = Util.secondsToFrames(9.0, cs.getSampleRate(), cs.getSamplesPerFrame());
        cs.WriteFile(out, start, Util.secondsToFrames(39.0, cs.getSampleRate(), cs.getSamplesPerFrame()) - start);

        // 833 frames × 36 bytes is 29988 bytes, or 833 × 576 ÷ 16000 = 29.988 s. The tolerance is
        // one frame, 0.036 s.
        assertEquals(30.0, out.length() / 36 * 576 / 16000.0, 0.036);
        // The tag is not copied: the output holds whole frames only.
        assertEquals(0, out.length() % 36);
        // the output starts with the 250th frame (9 s) of the song
        byte[] written = Files.readAllBytes(out.toPath());
        for (int i = 0; i < 36; i++) {
            assertEquals(sound[250 * 36 + i], written[i]);
        }
        // The listener must receive exactly one progress value, 1000.0, over the whole run.
        assertEquals(List.of(1000.0), reports);
    }
}
