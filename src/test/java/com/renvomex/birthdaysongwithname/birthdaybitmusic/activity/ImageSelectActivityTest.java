/*
 * Drives the photo picker end to end under Robolectric with native graphics. setUp seeds the media
 * provider with nine generated photos in three buckets, opens the picker through the plugin call
 * on a running UnityViewActivity and loads an interstitial. Tests click album and image grid
 * cells, read the selection strip from the picker's cursor, and hand the crop screen's result back
 * to the picker themselves. Whatever the picker finally starts is delivered to the Unity activity
 * as a new intent, and the Unity messages recorded by Host are asserted. The order in setUp
 * matters: the photos must be in the provider before the picker queries it.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.MediaProvider;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The photo picker as Unity opens it (AndroidPlugin.CallGallery), with the crop screen after it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectActivityTest {

    /**
     * Kept as the controller rather than the activity, so toUnity can deliver a new intent to the
     * same running instance.
     */
    private ActivityController<UnityViewActivity> unity;
    /**
     * The activity that the plugin call starts from Unity, taken with Host.next right after
     * CallGallery.
     */
    private ImageSelectActivity picker;
    /** Party's photos, oldest first. */
    private final List<String> party = new ArrayList<>();
    /**
     * Path of the only Trip photo: 180 by 320 and dated 50, older than every Party photo.
     */
    private String trip;

    @Before
    public void setUp() throws Exception {
        // Registered before any insert, so the rows below land in the provider that the picker
        // will query.
        MediaProvider.register();
        for (int i = 0; i < 7; i++) {
            // Dates run from 100 to 106, so p6 is the newest even though the list itself is kept
            // oldest first.
            party.add(photo("Party", "p" + i + ".png", 100 + i, 320, 180));
        }
        trip = photo("Trip", "t.png", 50, 180, 320);
        // Dated 10 and stored with a null bucket name directly in the files directory; the album
        // list names it Images.
        photo(null, "loose.png", 10, 180, 320); // no bucket: the "Images" album
        unity = Robolectric.buildActivity(UnityViewActivity.class).setup();
        AndroidPlugin.CallGallery(unity.get());
        picker = Host.next(unity.get());
        // The album adapter appears only after the media load, so nothing may touch the grid until
        // this wait ends.
        Host.waitFor(() -> picker.albumRecycler.getAdapter() != null);
        // Choosing Google as the interstitial network and loading one here is what holds back the
        // picker's next start in cropAll.
        PowerPreference.getDefaultFile().putString("InterstitialAds", "Google");
        AdMobLoadAds.getInstance().loadInterstitialAds(picker);
    }

    /** A photo: a blue field with a red disc in the middle, in Pictures/album/ under the app's files. */
    private static String photo(String album, String name, long added, int w, int h) throws Exception {
        // With no album, the file goes straight into the app's external files directory instead of
        // under Pictures.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), album == null ? "" : "Pictures/" + album);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The radius is a third of the shorter side, for example 60 px for 320 by 180, so the disc
        // never reaches an edge.
        new Canvas(bitmap).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 3f, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("bucket_display_name", album);
        // String.valueOf turns a null album into the text "null", so the loose photo still gets a
        // bucket id: the hash of that text.
        values.put("bucket_id", String.valueOf(album).hashCode());
        values.put("date_added", added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private static View item(RecyclerView list, int position) {
        // View holders exist only after a layout pass, so this waits until the cell at that
        // adapter position is bound.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void openParty() {
        // Party is the first album cell. The wait covers both the switch to the image grid and the
        // loading of all seven photos.
        item(picker.albumRecycler, 0).performClick();
        Host.waitFor(() -> picker.imageRecycler.isShown() && picker.imageRecycler.getAdapter().getItemCount() == 7);
    }

    /** The picks in the strip, newest first. */
    private List<String> strip() {
        List<String> picks = new ArrayList<>();
        // selImages is a cursor whose column 1 holds each pick's path; rows are read in cursor
        // order.
        for (int i = 0; i < picker.selImages.getCount(); i++) {
            picker.selImages.moveToPosition(i);
            picks.add(picker.selImages.getString(1));
        }
        return picks;
    }

    /** Delivers what the picker started for Unity to the running UnityViewActivity (singleTask). */
    private List<String> toUnity() {
        // getNextStartedActivity consumes the intent, so calling it again returns the next intent,
        // or null.
        unity.newIntent(shadowOf(picker).getNextStartedActivity());
        return Host.unityMessages();
    }

    @Test
    public void albumsThenTheAlbumsImagesNewestFirstAndBack() {
        // Albums sit in two columns, and there are three of them: Party, Trip and the bucketless
        // Images.
        assertEquals(2, ((GridLayoutManager) picker.albumRecycler.getLayoutManager()).getSpanCount());
        assertEquals(3, picker.albumRecycler.getAdapter().getItemCount());
        assertEquals("Party", ((TextView) item(picker.albumRecycler, 0).findViewById(R.id.album_video_name)).getText());
        assertEquals("Trip", ((TextView) item(picker.albumRecycler, 1).findViewById(R.id.album_video_name)).getText());
        assertEquals("Images", ((TextView) item(picker.albumRecycler, 2).findViewById(R.id.album_video_name)).getText());
        // albumImages runs parallel to the album cells; for Party it holds p0, the photo inserted
        // first, not the newest one.
        assertEquals(Arrays.asList(party.get(0), trip), picker.albumImages.subList(0, 2));

        openParty();
        assertEquals(3, ((GridLayoutManager) picker.imageRecycler.getLayoutManager()).getSpanCount());
        List<String> newestFirst = new ArrayList<>(party);
        Collections.reverse(newestFirst);
        // Inside an album the order flips to newest first, from p6 down to p0.
        assertEquals(newestFirst, picker.images);

        // Back from the image grid only returns to the albums and starts nothing, unlike back from
        // the album list itself.
        picker.onBackPressed();
        assertTrue(picker.albumRecycler.isShown() && !picker.imageRecycler.isShown());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void picksAtMostSixNoTwiceAndRemovable() {
        // The Done check stays hidden until at least one photo is picked.
        assertEquals(View.GONE, picker.img_check.getVisibility());
        openParty();
        for (int i = 0; i < 6; i++) {
            item(picker.imageRecycler, i).performClick();
        }
        // Clicking a photo that is already picked does not add it a second time, so the count
        // stays at six.
        item(picker.imageRecycler, 0).performClick();
        assertEquals(6, strip().size());
        assertEquals(View.VISIBLE, picker.img_check.getVisibility());

        // With six already picked, the seventh still goes to the head of the strip and images[5],
        // the previous head, drops out, so six entries remain.
        item(picker.imageRecycler, 6).performClick();
        assertEquals(Arrays.asList(picker.images.get(6), picker.images.get(4), picker.images.get(3),
                picker.images.get(2), picker.images.get(1), picker.images.get(0)), strip());

        for (int i = 0; i < 6; i++) {
            // Each delete hits the first strip cell, which the next entry then moves into, so six
            // clicks empty the strip.
            item(picker.recyclerView, 0).findViewById(R.id.img_delete).performClick();
        }
        assertEquals(0, strip().size());
        assertEquals(View.GONE, picker.img_check.getVisibility());
    }

    /**
     * Done on the picker, then on the crop screen for each pick (full crop where asked, else half),
     * the result back to the picker: what reached Unity after the interstitial.
     */
    private String cropAll(boolean... full) {
        picker.img_check.performClick();
        Intent request = shadowOf(picker).peekNextStartedActivity();
        ImageCropActivity crop = Host.next(picker);
        // There is one flag per pick, in pick order. The crop screen must move on after each crop
        // and finish after the last, and the 500 ms idle lets its delayed work run before the next
        // press.
        for (boolean f : full) {
            (f ? crop.txtFullCrop : crop.txtHalfCrop).performClick();
            crop.textViewCrop.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(crop.isFinishing());
        // Robolectric does not route results between activities by itself, so the crop screen's
        // result code and data are passed to the picker here with the original request.
        shadowOf(picker).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertNull(shadowOf(picker).peekNextStartedActivity()); // the interstitial shows first
        // Waiting for the picker to finish lets the ad flow complete before the Unity intent is
        // read.
        Host.waitFor(() -> picker.isFinishing());
        return toUnity().get(0);
    }

    @Test
    public void cropsEachPickHalfOrFullAndUnityGetsThePaths() {
        openParty();
        item(picker.imageRecycler, 0).performClick();
        item(picker.imageRecycler, 1).performClick();

        picker.img_check.performClick();
        Intent request = shadowOf(picker).peekNextStartedActivity();
        ImageCropActivity crop = Host.next(picker);
        // Backing out of the crop screen returns to the picker without finishing it, so Done can
        // be pressed again with the same picks.
        crop.findViewById(R.id.img_crop_back).performClick();
        shadowOf(picker).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(crop.isFinishing() && !picker.isFinishing());

        // The first pick is cropped half and the second full.
        String message = cropAll(false, true);
        assertTrue(message, message.startsWith("SelectImage.GetSelectedMultipleImagePath("));
        // The text between the parentheses is the list of paths joined with question marks.
        String[] paths = message.substring(message.indexOf('(') + 1, message.length() - 1).split("\\?");
        assertEquals(2, paths.length);
        assertTrue(paths[0].startsWith(MyApplication.getInstance().GetCroppedPath()));
        // Pick 0 is p6, at 320 by 180. A half crop keeps the full height of 180 and takes 9/16 of
        // it as the width: 101.25, truncated to 101.
        Bitmap half = BitmapFactory.decodeFile(paths[0]);
        Bitmap full = BitmapFactory.decodeFile(paths[1]);
        assertEquals(101, half.getWidth()); // 180 · 9/16
        assertEquals(180, half.getHeight());
        // A full crop comes out at 720 by 1280 here, although the source is 320 by 180.
        assertEquals(720, full.getWidth());
        assertEquals(1280, full.getHeight());
    }

    @Test
    public void oneCropGoesToUnityAsTheSelectedImage() {
        openParty();
        item(picker.imageRecycler, 0).performClick();
        String message = cropAll(true);
        String path = message.substring(message.indexOf('(') + 1, message.length() - 1);
        // With a single pick, the message uses GetSelectedImgPath and carries one path with no
        // separator.
        assertEquals("SelectImage.GetSelectedImgPath(" + path + ")", message);
        assertTrue(path.endsWith(".png") && new File(path).length() > 0);
    }

    @Test
    public void backFromTheAlbumsTellsUnityNoPhoto() {
        picker.onBackPressed();
        // Back while the album list shows cancels the pick, and Unity gets the no-change message
        // with the fixed argument hello.
        assertEquals(Arrays.asList("SelectImage.OnNotChangeInImage(hello)"), toUnity());
    }
}
