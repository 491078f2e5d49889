package com.renvomex.birthdaysongwithname.birthdaybitmusic.other;

import android.app.Activity;
import android.graphics.Bitmap;

/** A box blur: each pixel becomes the mean of the (2·radius+1)² square around it. */
public class FastBlur {

    /**
     * Returns a mutable blurred bitmap: the given one itself when it may be reused and is
     * mutable, else a copy.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap, Activity activity) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, 1, w);  // along each row
        blurPass(temp, pixels, h, w, radius, w, 1);  // along each column
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of `lines` lines of `length` pixels over a window of 2·radius+1, with a
     * running sum; step is the distance between neighbours in a line, lineStep between lines.
     * Edge pixels repeat past the ends.
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.max(0, Math.min(length - 1, i)) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int add = in[base + Math.min(length - 1, i + radius + 1) * step];
                int remove = in[base + Math.max(0, i - radius) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }
}
