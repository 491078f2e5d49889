/*
 * Plays back one saved video whose path arrives as the "filepath" intent extra, and lets the user
 * delete it or share it to another app. onCreate binds the views, wires each button to a share or
 * delete method, starts playback through setupVideo, asks the in-app review API for a prompt, and
 * may place a native ad. Every share and delete action reads the same filepath field, so that
 * field must be set before any listener can fire. Leaving the screen, by the back button, the
 * system back key or a confirmed delete, always ends in onBackPressed, which opens HomeActivity
 * instead of returning to the caller.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.preference.PowerPreference;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.util.Calendar;

/**
 * Screen that shows a single created video with delete and share actions, and replaces normal back
 * navigation with a jump to the home screen.
 */
public class PlayerActivity extends BaseActivity {

    public JZVideoPlayerStandard jzVideoPlayerStandard;
    public Context context;
    public ImageView IvDelete, whatsapp, facebook, instagram, moreShare, back, youtube;
    public TextView VidTitle;
    /**
     * Absolute path of the video on shown, used by playback, the thumbnail, deletion, and every
     * FileProvider URI built for sharing.
     */
    public String filepath;
    public RelativeLayout surface;

    public ReviewManager reviewManager;

    /**
     * The order matters here: reviewManager is created before showRateApp uses it, and filepath is
     * read before setupVideo and any listener use it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        reviewManager = ReviewManagerFactory.create(PlayerActivity.this);
        // getExtras() is dereferenced directly, so the launching intent must carry a "filepath"
        // string extra.
        filepath = getIntent().getExtras().getString("filepath");
        this.context = this;
        VidTitle = findViewById(R.id.video_title);
        IvDelete = findViewById(R.id.creation_delete_image);
        surface = findViewById(R.id.videoSurfaceContainer);
        jzVideoPlayerStandard = findViewById(R.id.videoPlayer);
        whatsapp = findViewById(R.id.ivVideoShareWhatsapp);
        facebook = findViewById(R.id.ivVideoShareFb);
        instagram = findViewById(R.id.ivVideoShareInsta);
        youtube = findViewById(R.id.ivVideoShareYouTube);
        moreShare = findViewById(R.id.ivVideoShareMore);
        back = findViewById(R.id.player_back_button);

        VidTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        // A TextView has to be selected before its marquee ellipsizing scrolls, so this is what
        // makes a long title move.
        VidTitle.setSelected(true);

        back.setOnClickListener(view -> onBackPressed());
        VidTitle.setOnClickListener(v -> {

        });
        whatsapp.setOnClickListener(v -> shareVideoWhatsApp());
        facebook.setOnClickListener(v -> shareVideoFacebook());
        instagram.setOnClickListener(v -> shareVideoInsta());
        moreShare.setOnClickListener(v -> shareVideoMore());
        youtube.setOnClickListener(v -> shareVideoYouTube());

        // Deletion is not immediate; deleteVideo first asks for confirmation in a dialog.
        IvDelete.setOnClickListener(view -> deleteVideo());
        setupVideo();

        showRateApp();

        // The "NativeResumeAds" preference decides when the ad is placed. With "No" (any letter
        // case) it is shown once here, and with "Yes" it is shown from onResume, which means again
        // on every return to the screen. Any other value means neither branch runs and no native
        // ad is shown.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("No"))
            showNative();
    }

    protected void onResume() {
        super.onResume();
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("Yes"))
            showNative();

    }

    /**
     * Loads a native ad into the flAdPlaceHolder frame; the last argument is passed through to
     * AdMobLoadAds unchanged.
     */
    public void showNative() {
        FrameLayout frameLayout = findViewById(R.id.flAdPlaceHolder);
        AdMobLoadAds.getInstance().showNativeAds(PlayerActivity.this, frameLayout, "No");
    }

    /**
     * Asynchronous in-app review request. The review flow is launched only if fetching ReviewInfo
     * succeeds, and failures are dropped without any message. The review API does not tell the app
     * whether a dialog actually appeared, so the inner completion listener has nothing to act on.
     */
    public void showRateApp() {
        Task<ReviewInfo> reviewRequest = reviewManager.requestReviewFlow();
        reviewRequest.addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                ReviewInfo reviewInfo = request.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(PlayerActivity.this, reviewInfo);
                flow.addOnCompleteListener(task -> {
                });
            }
        });
    }

    /**
     * Only the positive button does anything; the negative button has a null listener and just
     * closes the dialog. After a confirmed delete the activity leaves through onBackPressed, so
     * the user never stays on a screen for a file that no longer exists.
     */
    public void deleteVideo() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.delete_creation))
                .setMessage(getString(R.string.want_to_delete))
                .setPositiveButton(R.string.yes, (dialog, which) -> {

                    File file = new File(filepath);
                    String canonicalPath;

                    // The path is matched exactly against the MediaStore _data column, so it has
                    // to be the absolute path the file was indexed under.
                    canonicalPath = file.getAbsolutePath();
                    String where = "_data = ?";
                    String[] selectionArgs = new String[]{canonicalPath};
                    ContentResolver contentResolver = getContentResolver();
                    // Looks up the row in the external volume's files table, which covers every
                    // media type, so the video is found whatever collection it was indexed in.
                    Uri filesUri = MediaStore.Files.getContentUri("external");
                    contentResolver.delete(filesUri, where, selectionArgs);
                    if (file.exists()) {
                        contentResolver.delete(filesUri, where, selectionArgs);
                    }
                    // A scan broadcast for this path tells the media scanner to re-check it, so
                    // galleries holding the old entry can refresh.
                    Uri contentUri = Uri.fromFile(file);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));

                    // The file itself is removed only after the MediaStore row has been deleted
                    // and the scan broadcast sent.
                    if (file.exists()) {
                        file.delete();
                    }
                    onBackPressed();
                })
                .setNegativeButton(R.string.no, null)
                .setIcon(R.drawable.if_caution)
                .show();
    }

    /**
     * Playback is stopped whenever the screen loses the foreground, so audio does not keep playing
     * behind other apps. releaseAllVideos is static and releases whatever the library is playing,
     * not only this view.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (jzVideoPlayerStandard != null) {
            JZVideoPlayerStandard.releaseAllVideos();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (jzVideoPlayerStandard != null) {
            JZVideoPlayerStandard.releaseAllVideos();
        }

    }

    /**
     * Passes the local path straight to the player as its URL, uses a frame of the same file as
     * the poster image, and starts playing at once.
     */
    public void setupVideo() {

        jzVideoPlayerStandard.setUp(filepath, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");

        // Glide decodes a frame from the local video file and center-crops it into the player's
        // thumbnail view, so something is shown before the first frame renders.
        Glide.with(getApplicationContext()).load(filepath).
                apply(new RequestOptions().centerCrop())
                .into(jzVideoPlayerStandard.thumbImageView);
        // FULLSCREEN_ORIENTATION is a static field of the player class, so this landscape setting
        // also applies to every other player instance in the process. It is set before startVideo
        // so it is already in place if fullscreen is entered.
        JZVideoPlayerStandard.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Hides the player's battery indicator and clock row, which are not wanted in this
        // screen's layout.
        jzVideoPlayerStandard.batteryLevel.setVisibility(View.GONE);
        jzVideoPlayerStandard.batteryTimeLayout.setVisibility(View.GONE);

        jzVideoPlayerStandard.startVideo();
    }

    public void shareVideoWhatsApp() {
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // declared in the manifest. getUriForFile throws IllegalArgumentException if the file lies
        // outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", new File(filepath));
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("video/*");
        whatsappIntent.setPackage("com.whatsapp");

        // The text body is the app_details string, then a blank line, then the store listing link
        // for this package, ending in a newline.
        String shareBody = getString(R.string.app_details)
                + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_details));

        // The receiving app can only read a content URI if it is granted access, and this flag
        // grants temporary read access to the URI in EXTRA_STREAM.
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            TastyToast.makeText(context, getString(R.string.whatsapp_not_installed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Same pattern as shareVideoWhatsApp for a different package, but it sends only a subject and
     * the stream, with no EXTRA_TEXT body.
     */
    public void shareVideoFacebook() {
        Uri uri = FileProvider.getUriForFile(context,
                getPackageName() + ".fileprovider", new File(filepath));
        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setType("video/*");
        facebookIntent.setPackage("com.facebook.katana");

        facebookIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_details));
        facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(facebookIntent);
        } catch (ActivityNotFoundException ex) {
            TastyToast.makeText(context, getString(R.string.facebook_not_installed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Same as shareVideoFacebook except for the target package and the toast shown when that
     * package cannot handle the intent.
     */
    public void shareVideoInsta() {
        Uri uri = FileProvider.getUriForFile(context,
                getPackageName() + ".fileprovider", new File(filepath));
        Intent instagramIntent = new Intent(Intent.ACTION_SEND);
        instagramIntent.setType("video/*");
        instagramIntent.setPackage("com.instagram.android");

        instagramIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_details));
        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException ex) {
            TastyToast.makeText(context, getString(R.string.instagram_not_installed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Follows the targeted share pattern, with a long title, description and tag list placed in
     * the intent extras.
     */
    public void shareVideoYouTube() {
        Uri uri = FileProvider.getUriForFile(context,
                getPackageName() + ".fileprovider", new File(filepath));
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        sendIntent.setPackage("com.google.android.youtube");
        String title = "App: Birthday Song Bit Particle.ly : Birthday Video Maker With Name Whatsapp Status Video ";
        String des = "App: Birthday Song Bit Particle.ly : Birthday Video Maker With Name Whatsapp Status Video"
                + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName()
                + "\n\n" +
                "Birthday Bit Music Video Status Maker App is a novel concept to convert photos into great looking partical.ly effect video. Change in birthday music equalizer creates change in particle motions.\n" +
                "\n" +
                "Birthday Is Always a Special Day For Anyone In This World.\n" +
                "\n" +
                "Birthday Bit Music Video Status Maker App is tools to convert photos into great looking partical.ly effect video clips with just 3 steps!\n" +
                "\n" +
                "☆☆☆ Do You Want To Wish Happy Birthday By Innovative Creations and Partical.ly Effect Music Video???\nYou Wish Happy Birthday By Partical.ly Effect Music Video Makes Birthday So Special\n\n" +
                "More Creative Themes and Songs Coming Up Daily.\n" +
                "☆☆☆ In this app, Birthday Song With Name features creates customized particle.ly video using your personal birthday name song. Just enter any name and it creates your customized birthday name song video with particle effect ☆☆☆\n" +
                "\n" +
                "Birthday Bit Music Video Status Maker App creates customized particle.ly video with different category birthday songs and photos using beat wise particle, spectrum, visualizer, spectrolizer, equalizer, DJ flash and wave music.\n" +
                "\n" +
                "Birthday Bit Music Video Status Maker app creates 30 second particle.ly video. This video can used to wish happy birthday in whatsapp status video, facebook story video, Instagram story video, sharechat video, youtube videos and many more.\n" +
                "You can add custom exclusive photo filters and effects, such as Blink, Zoom, Jelly, Liquid, Animation, ShinyFX, Roar, Glitch, B&W etc.\n" +
                "\n" +
                "Create particle.ly animated photo video maker with beat wise particles effects using your favorite song. Select different languages birthday songs like English, Hindi, Arabic, French, German, and Urdu. It also contains birthday songs of Indian languages like Marathi, Bengali, Gujarati, Bhojpuri, Punjabi, Malayalam, Tamil and Telugu etc.\n" +
                "\n" +
                "Birthday Bit Music Video Status Maker App create particle.ly video status of different category birthday songs and different beat wise particle effect. as per category like fathers birthday songs, mothers birthday songs, kids birthday songs, sister birthday songs, friend’s birthday songs, boyfriend birthday songs, girlfriends birthday songs, husband birthday songs, wife birthday songs etc.\n" +
                "\n" +
                "☞☞ How to Use Birthday Bit Music Video Status Maker\n" +
                "\n" +
                "❤ Choose any birthday video status template song from our unique collection.\n" +
                "❤ Pick your beautiful images from gallery/media.\n" +
                "❤ Crop photo freely (in multi aspect ratios) and rotate.\n" +
                "❤ Add particle.ly effect and create amazing particle.ly video status.\n" +
                "❤ Add filter and text (change color, font style, size)\n" +
                "❤ Add custom exclusive photo filters and effects, such as Blink, Zoom, Jelly, Liquid, Animation, Shiny FX, Roar, Glitch, B&W etc.\n" +
                "❤ Preview your creation video and save it for video status\n" +
                "\n" +
                "☞☞ Features of Birthday Bit Music Video Status Maker\n" +
                "✦ Multiple image selection. Select up to 6 maximum at a time, crop them and get their slideshow in the video.\n" +
                "✦ Add your custom music, trim music, add text for any message.\n" +
                "✦Feel the beat, particle effects as music beats, change the speed of the beat.\n" +
                "Make music come alive on your photos.\n" +
                "✦Large collection of birthday songs\n" +
                "✦Different category birthday particle effect\n" +
                "✦Edit text in video\n" +
                "✦Choose any birthday song from your media or gallery\n" +
                "✦ Exclusive photo filters and effects\n" +
                "✦Birthday particles effects with wave music effects\n" +
                "\n" +
                "✦ Easy and fast to save video status\n\n\n" +
                "#BirthdayVideoMaker\n" +
                "#HappyBirthdayVideoStatus\n" +
                "#BirthdayVideoStatus";
        String shareTags = "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake";
        // The title string ends in a space, so the current four-digit year from Calendar follows
        // it after a single space.
        sendIntent.putExtra(Intent.EXTRA_TITLE, title + Calendar.getInstance().get(Calendar.YEAR));
        // The long description, including the store link, goes in EXTRA_SUBJECT, and the
        // comma-separated tags go in EXTRA_TEXT.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, des);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTags);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            TastyToast.makeText(context, getString(R.string.youtube_not_installed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Generic share with no target package. The intent is wrapped in a system chooser titled with
     * the app name, so the user chooses the receiving app. There is no ActivityNotFoundException
     * handler here as there is in the targeted methods.
     */
    public void shareVideoMore() {
        Uri uri = FileProvider.getUriForFile(context,
                getPackageName() + ".fileprovider", new File(filepath));

        Intent shareIntent;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        String des = "You Wish Happy Birthday By Partical.ly Effect Music Video Makes Birthday So Special\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
        String title = "App: Birthday Song Bit Particle.ly : Birthday Video Maker With Name Whatsapp Status Video ";
        // As in the targeted share method above, the current year is appended after the title's
        // trailing space.
        shareIntent.putExtra(Intent.EXTRA_TITLE, title + Calendar.getInstance().get(Calendar.YEAR));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "App: Birthday Song Bit Particle.ly : Birthday Video Maker With Name Whatsapp Status Video\n");
        shareIntent.putExtra(Intent.EXTRA_TEXT, des);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
    }

    /**
     * Replaces default back handling: super is never called, and a fresh HomeActivity is started
     * while this one finishes. The back arrow and the delete confirmation both route through here
     * as well.
     */
    public void onBackPressed() {

        // AndroidPlugin.recpos is reset to 0 every time this screen is left, whichever way the
        // user leaves.
        AndroidPlugin.recpos = 0;

        startActivity(new Intent(context, HomeActivity.class));
        finish();
        // Called after finish so the fade animations apply to this switch from the player to the
        // home screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
