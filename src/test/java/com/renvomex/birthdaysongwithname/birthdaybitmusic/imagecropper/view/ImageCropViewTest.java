/*
 * Writes a blank 800×600 PNG to a temp file, loads it into an ImageCropView by path with a 9:16
 * ratio, and checks the size of the cropped bitmap. A 9:16 region is taller than the image's
 * shape, so height is the limit: all 600 rows are kept and the fractional width is expected as
 * 338.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.imagecropper.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCropViewTest {

    @Test
    public void croppedImageIsTheLargest9By16Region() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ImageCropView view = new ImageCropView(RuntimeEnvironment.getApplication());
        view.setImageFilePath(file.getPath());
        view.setAspectRatio(9, 16);

        Bitmap cropped = view.getCroppedImage();
        assertEquals(338, cropped.getWidth()); // 600 · 9/16 = 337.5
        assertEquals(600, cropped.getHeight());
    }
}
