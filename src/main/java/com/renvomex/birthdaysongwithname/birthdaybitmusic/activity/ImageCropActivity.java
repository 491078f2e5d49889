/*
 * Walks the user through each stored crop image in turn, saving a 9:16 portrait version of each as
 * a PNG and recording its new path in the database before moving on. One index into the arranged
 * list is shared by every path: a save writes the file, updates the record, advances the index and
 * calls back into the cropping dispatch, which loads the next image or, past the end, finishes
 * with RESULT_OK. In half-crop mode the user picks a region in the crop view; in full-crop mode
 * the whole image is fitted over a blurred, center-cropped copy of itself at 720x1280. Both back
 * controls return RESULT_CANCELED.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.imagecropper.view.ImageCropView;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.CropImage;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.FastBlur;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageCropActivity extends BaseActivity {

    /**
     * Filled from the database in onCreate; position indexes into it, so its order is the order in
     * which images are cropped.
     */
    public List<CropImage> cropImages = new ArrayList<>();
    public DatabaseManager manager;
    public RelativeLayout relativeLayoutProgress;
    public ImageView textViewCrop, cropBack, imageBlurView;
    public TextView textViewProgress, txtHalfCrop, txtFullCrop;
    public ImageCropView imageCropView;
    /**
     * Index of the image being cropped; only a successful save increments it, so a failed write
     * leaves the same image on screen to retry.
     */
    public int position = 0;
    /**
     * Zero selects manual cropping with the done button; any other value hides that button and
     * saves each image automatically after a short delay.
     */
    public int auto = 0;
    /**
     * Aspect ratio handed to the crop view, matching the 720x1280 portrait canvas used in
     * full-crop mode.
     */
    public int sizeWidth = 9, sizeHeight = 16;
    /**
     * Crop holds the current mode, compared ignoring case against HalfCrop; imagePath is the
     * source of the image shown in full-crop mode.
     */
    public String Crop = "HalfCrop", imagePath;
    /**
     * The composed full-crop result; when it is null, the done button falls back to saving the
     * rotated original.
     */
    public Bitmap scaledBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_crop);

        manager = new DatabaseManager(ImageCropActivity.this);
        cropImages = manager.getArrangedCropImages();

        relativeLayoutProgress = findViewById(R.id.relative_progress);
        textViewCrop = findViewById(R.id.text_view_crop_done);
        imageCropView = findViewById(R.id.imageCropView);
        textViewProgress = findViewById(R.id.text_view_crop_progress);
        cropBack = findViewById(R.id.img_crop_back);
        imageBlurView = findViewById(R.id.imageBlurView);

        txtHalfCrop = findViewById(R.id.txtHalfCrop);
        txtFullCrop = findViewById(R.id.txtFullCrop);

        imageBlurView.setVisibility(View.GONE);

        textViewCrop.setOnClickListener(view -> {
            relativeLayoutProgress.setVisibility(View.VISIBLE);
            // Posting the save half a second later gives the progress overlay a chance to draw
            // first, since the save then runs on the main thread.
            new Handler().postDelayed(() -> {
                if (Crop.equalsIgnoreCase("HalfCrop")) {
                    bitmapConvertToFile(imageCropView.getCroppedImage());
                } else {
                    if (scaledBitmap != null) {
                        bitmapConvertToFile(scaledBitmap);
                    } else {
                        try {
                            // Fallback when no composed bitmap exists: save the EXIF-rotated
                            // original at its own size. If checkBitmap returns null, compress
                            // throws and the catch hides the overlay without advancing.
                            Bitmap bmp = checkBitmap(imagePath);

                            String croppedPath = getFilePath();
                            File file = new File(croppedPath);
                            FileOutputStream fOut = new FileOutputStream(file);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            fOut.close();
                            manager.updatecropimages(cropImages.get(position).getId(), croppedPath);
                            position++;
                            startCropping();
                        } catch (Exception e) {
                            e.printStackTrace();
                            relativeLayoutProgress.setVisibility(View.GONE);
                        }
                    }
                }
            }, 500);
        });

        cropBack.setOnClickListener(view -> {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });

        // In automatic mode the overlay stays up for the whole run, since there is no button to
        // press.
        if (auto == 1) {
            textViewCrop.setVisibility(View.GONE);
            relativeLayoutProgress.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutProgress.setVisibility(View.GONE);
        }

        // Switching mode reloads the current image in the new mode; position is not reset, so
        // images already saved keep their results.
        txtHalfCrop.setOnClickListener(v -> {
            txtFullCrop.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
            txtHalfCrop.setBackground(getResources().getDrawable(R.drawable.btn_shape));
            Crop = "HalfCrop";

            imageCropView.setVisibility(View.VISIBLE);
            imageBlurView.setVisibility(View.GONE);
            startCropping();
        });

        txtFullCrop.setOnClickListener(v -> {
            txtFullCrop.setBackground(getResources().getDrawable(R.drawable.btn_shape));
            txtHalfCrop.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
            Crop = "FullCrop";

            imageCropView.setVisibility(View.GONE);
            imageBlurView.setVisibility(View.VISIBLE);
            startCropping();
        });

        // Simulating a tap on half-crop sets the default mode and triggers the first
        // startCropping, which loads the first image.
        txtHalfCrop.performClick();
    }

    /**
     * Every successful save ends here, so this method and bitmapConvertToFile form the loop over
     * cropImages; it also restarts the current image after a mode change.
     */
    public void startCropping() {
        if (auto == 0) {
            startManualCropping();
        } else {
            startAutoCropping();
        }
    }

    public void startManualCropping() {
        // Hides the overlay left from the previous save so the user can work on the next image.
        relativeLayoutProgress.setVisibility(View.GONE);
        if (position < cropImages.size()) {

            if (Crop.equalsIgnoreCase("HalfCrop")) {
                textViewProgress.setText(getString(R.string.cropping_image) + " - " + (position + 1) + " " + getString(R.string.please_wait));
                imageCropView.setImageFilePath(cropImages.get(position).getImagepath());
                imageCropView.setAspectRatio(sizeWidth, sizeHeight);
            } else {
                textViewProgress.setText(getString(R.string.cropping_image) + " - " + (position + 1) + " " + getString(R.string.please_wait));
                // Cleared before composing so a failed composition cannot leave the previous
                // image's bitmap to be saved for this one.
                scaledBitmap = null;
                imagePath = cropImages.get(position).getImagepath();
                createImage((position + 1), imagePath);
            }
        } else {
            doneCrop();
        }
    }

    public void startAutoCropping() {
        if (position < cropImages.size()) {
            textViewProgress.setText(getString(R.string.cropping_image) + " - " + (position + 1) + " " + getString(R.string.please_wait));
            imageCropView.setImageFilePath(cropImages.get(position).getImagepath());
            imageCropView.setAspectRatio(sizeWidth, sizeHeight);
            // After the crop view has had time to load, its crop region is saved; that save calls
            // back into startCropping, so images chain one after another until position passes the
            // end.
            new Handler().postDelayed(() -> bitmapConvertToFile(imageCropView.getCroppedImage()), 500);
        } else {
            doneCrop();
        }
    }

    /**
     * RESULT_OK with MESSAGE set to YES tells the caller that every image was processed and its
     * record updated.
     */
    public void doneCrop() {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "YES");
        setResult(RESULT_OK, intent);
        finish();
    }

    public String getFilePath() {
        // Names each file by the current time in milliseconds under the application's cropped
        // folder.
        return MyApplication.getInstance().GetCroppedPath() + System.currentTimeMillis() + ".png";
    }

    /**
     * Writes the bitmap as PNG, records the new path under the current image's id, then advances
     * and starts the next image. A failure at any step skips advancing and hides the overlay,
     * leaving the same image to retry.
     */
    private void bitmapConvertToFile(Bitmap bitmap) {
        FileOutputStream fOut = null;
        try {
            String croppedPath = getFilePath();
            File file = new File(croppedPath);
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            manager.updatecropimages(cropImages.get(position).getId(), croppedPath);
            position++;
            startCropping();
        } catch (Exception e) {
            Log.e("err", e.toString());
            e.printStackTrace();
            relativeLayoutProgress.setVisibility(View.GONE);
        } finally {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the full-crop preview. If decoding fails, checkBitmap's null makes scaleCenterCrop
     * throw internally and return null, so the raw file is shown instead and scaledBitmap stays
     * null.
     */
    public void createImage(final int progress, String path) {
        try {
            Bitmap bmp = checkBitmap(path);
            Bitmap centerCropped = scaleCenterCrop(bmp, 720, 1280);
            if (centerCropped == null) {
                try {
                    Glide.with(ImageCropActivity.this).load(path).into(imageBlurView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                Bitmap composed = ConvertSameSizeNew(bmp, centerCropped, 720, 1280, ImageCropActivity.this);
                if (composed != null) {
                    try {
                        // Scaled to exactly 720x1280 without filtering; this is the bitmap the
                        // done button saves.
                        scaledBitmap = Bitmap.createScaledBitmap(composed, 720, 1280, false);
                        try {
                            Glide.with(ImageCropActivity.this).load(scaledBitmap).into(imageBlurView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    Glide.with(ImageCropActivity.this).load(path).into(imageBlurView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file and turns it upright by its EXIF orientation: tag 6 rotates 90 degrees, 3
     * rotates 180, 8 rotates 270, and a missing or other tag leaves it as is. Returns null on any
     * failure, including an unreadable file or an unparsable tag.
     */
    public Bitmap checkBitmap(final String path) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight, used below as the source size for
            // the rotated copy.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            final Bitmap decoded = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            try {
                final ExifInterface exifInterface = new ExifInterface(path);
                String attribute = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                final int orientation = attribute != null ? Integer.parseInt(attribute) : 1;
                int degrees;
                if (orientation == 8) {
                    degrees = 270;
                } else if (orientation == 3) {
                    degrees = 180;
                } else if (orientation == 6) {
                    degrees = 90;
                } else {
                    degrees = 0;
                }
                final Matrix matrix = new Matrix();
                // createBitmap sizes the output to the rotated bounds, so a 4000x3000 image with
                // tag 6 comes out 3000x4000.
                matrix.setRotate(degrees, decoded.getWidth() / 2.0f, decoded.getHeight() / 2.0f);
                return Bitmap.createBitmap(decoded, 0, 0, options.outWidth, options.outHeight, matrix, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Scales by the larger of the two ratios so the image covers the whole target, centers it and
     * lets the overflow fall off the canvas. For 1080x1080 into 720x1280 the factor is max(0.667,
     * 1.185) = 1.185, giving 1280x1280 drawn at left -280, top 0. Returns the input itself when it
     * is already the target size, and null on failure.
     */
    public Bitmap scaleCenterCrop(Bitmap bitmap, int targetWidth, int targetHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width == targetWidth && height == targetHeight) {
                return bitmap;
            }
            float max = Math.max(((float) targetWidth) / ((float) width), ((float) targetHeight) / ((float) height));
            float scaledWidth = ((float) width) * max;
            float scaledHeight = max * ((float) height);
            float left = (((float) targetWidth) - scaledWidth) / 2.0f;
            float top = (((float) targetHeight) - scaledHeight) / 2.0f;
            RectF rectF = new RectF(left, top, scaledWidth + left, scaledHeight + top);
            Bitmap cropped = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
            new Canvas(cropped).drawBitmap(bitmap, null, rectF, null);
            return cropped;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blurs coverBitmap with radius 25 and draws bitmap over it, scaled to fit entirely inside. It
     * first matches the target width; if that makes the image too tall, top goes negative and it
     * matches the height instead, centering horizontally. For 720x1280, a 1080x1080 image scales
     * by 0.667 to 720x720 at top 280; a 1080x2400 image would be 1600 tall, so it scales by 0.533
     * to 576x1280 at left 72.
     */
    public Bitmap ConvertSameSizeNew(Bitmap bitmap, Bitmap coverBitmap, int targetWidth, int targetHeight, Activity activity) {
        try {
            Bitmap blurred = FastBlur.doBlur(coverBitmap, 25, true, activity);
            Canvas canvas = new Canvas(blurred);
            Paint paint = new Paint();
            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();
            float scale = ((float) targetWidth) / width;
            float heightScale = ((float) targetHeight) / height;
            float top = (((float) targetHeight) - (height * scale)) / 2.0f;
            float left = 0.0f;
            if (top < 0.0f) {
                scale = heightScale;
                left = (((float) targetWidth) - (width * scale)) / 2.0f;
                top = 0.0f;
            }
            // postTranslate on the identity followed by preScale means each point is scaled first
            // and then shifted by left and top.
            Matrix matrix = new Matrix();
            matrix.postTranslate(left, top);
            matrix.preScale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, paint);
            return blurred;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports RESULT_CANCELED like the back icon; images saved before leaving keep their updated
     * paths.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

}
