/*
 * Plays one video file whose path comes from the launching intent's "filepath" extra, and lets the
 * user share it or delete it. onCreate binds the views and wires each button. It then starts
 * playback in the embedded player and asks the in-app review API for a review prompt. Every share
 * method wraps the same file in a FileProvider content URI with a read grant and sends it with an
 * ACTION_SEND intent. The stored "NativeResumeAds" preference decides whether the native ad is
 * shown once in onCreate ("No") or on every onResume ("Yes"). Playback is released on pause and on
 * destroy, and deleting removes the media-store row and the file before closing the screen.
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
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.preference.PowerPreference;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.util.Calendar;

/**
 * Screen for one saved video; every action it offers works on the single path held in filepath.
 */
public class PlayerViewActivity extends BaseActivity {
    /**
     * Absolute path of the video. It is set once in onCreate and then read by playback, the
     * thumbnail, every share method and delete.
     */
    public String filepath;
    public RelativeLayout surface;
    public TextView VidTitle;
    public ImageView IvDelete;
    public JZVideoPlayerStandard jzVideoPlayerStandard;
    /**
     * Holds this activity and is used for the delete dialog, FileProvider URIs and toasts.
     */
    public Context context;
    /**
     * Created first in onCreate so that it exists before showRateApp uses it.
     */
    public ReviewManager reviewManager;
    public ImageView whatsapp, facebook, instagram, youtube, moreShare, back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        reviewManager = ReviewManagerFactory.create(this);
        context = this;
        // The launching intent must carry extras with a "filepath" string. The field has to be set
        // here because setupVideo and every listener read it afterwards.
        this.filepath = getIntent().getExtras().getString("filepath");
        this.VidTitle = findViewById(R.id.video_title);
        this.IvDelete = findViewById(R.id.creation_delete_image);
        this.surface = findViewById(R.id.videoSurfaceContainer);
        this.jzVideoPlayerStandard = findViewById(R.id.videoPlayer);
        this.whatsapp = findViewById(R.id.ivVideoShareWhatsapp);
        this.facebook = findViewById(R.id.ivVideoShareFb);
        this.instagram = findViewById(R.id.ivVideoShareInsta);
        this.youtube = findViewById(R.id.ivVideoShareYouTube);
        this.moreShare = findViewById(R.id.ivVideoShareMore);
        this.back = findViewById(R.id.player_back_button);
        this.VidTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        this.VidTitle.setSelected(true);
        // The back arrow calls finish directly, so it skips the fade transition that onBackPressed
        // adds.
        this.back.setOnClickListener(view -> finish());
        this.VidTitle.setOnClickListener(view -> {

        });
        this.whatsapp.setOnClickListener(view -> shareVideoWhatsApp());
        this.facebook.setOnClickListener(view -> shareVideoFacebook());
        this.instagram.setOnClickListener(view -> shareVideoInsta());
        this.moreShare.setOnClickListener(view -> shareVideoMore());
        this.youtube.setOnClickListener(view -> shareVideoYouTube());
        this.IvDelete.setOnClickListener(view -> deleteVideo());
        // Playback is set up only here, after filepath and the player view are both assigned.
        setupVideo();
        showRateApp();
        // With "No" the ad is shown once per creation. With any value other than "No" or "Yes",
        // neither this branch nor onResume shows an ad.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("No")) {
            showNative();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so with "Yes" the ad loads on first display and
        // again each time the screen returns to the foreground.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("Yes")) {
            showNative();
        }
    }

    public void showNative() {
        // The shared AdMobLoadAds singleton fills the flAdPlaceHolder frame of this layout.
        AdMobLoadAds.getInstance().showNativeAds(this, (FrameLayout) findViewById(R.id.flAdPlaceHolder), "No");
    }

    public void showRateApp() {
        // requestReviewFlow is asynchronous. The review flow is launched only when the request
        // succeeds, and a failed request is ignored. The launch listener is empty, so nothing
        // happens after the flow ends, whether or not a dialog was shown.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewManager.launchReviewFlow(this, task.getResult()).addOnCompleteListener(task1 -> {
                });
            }
        });
    }

    public void deleteVideo() {
        // Only the positive button deletes anything. The negative button has a null listener, so
        // it just dismisses the dialog and leaves the file and screen unchanged.
        new AlertDialog.Builder(this.context).setTitle(getString(R.string.delete_creation)).setMessage(getString(R.string.want_to_delete)).setPositiveButton(R.string.yes, (dialog, whichButton) -> {
            File file = new File(PlayerViewActivity.this.filepath);
            // The selection argument is matched against the "_data" column, which holds the full
            // file path, so the absolute path is needed for the row to match.
            String[] args = {file.getAbsolutePath()};
            ContentResolver resolver = PlayerViewActivity.this.getContentResolver();
            // The external Files URI spans every media type, so the row is found however the file
            // was indexed.
            Uri videosUri = MediaStore.Files.getContentUri("external");
            resolver.delete(videosUri, "_data=?", args);
            if (file.exists()) {
                PlayerViewActivity.this.getContentResolver().delete(videosUri, "_data=?", args);
            }
            // The scan broadcast asks the media scanner to recheck this path so that gallery apps
            // stop listing the video.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            if (file.exists()) {
                file.delete();
            }
            // onBackPressed here finishes the activity with the fade transition and returns to the
            // previous screen.
            PlayerViewActivity.this.onBackPressed();
        }).setNegativeButton(R.string.no, null).setIcon(R.drawable.if_caution).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.jzVideoPlayerStandard != null) {
            // releaseAllVideos is static and releases every player of the library, not only this
            // one. setupVideo runs only from onCreate, so this activity does not restart playback
            // after a pause.
            JZVideoPlayerStandard.releaseAllVideos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released again on destroy with the same static call.
        if (this.jzVideoPlayerStandard != null) {
            JZVideoPlayerStandard.releaseAllVideos();
        }
    }

    public void setupVideo() {
        // The file path is given as the player's source in the normal window mode with an empty
        // title.
        this.jzVideoPlayerStandard.setUp(this.filepath, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        // Glide draws a frame of the local video, centre-cropped, into the player's thumbnail
        // view. It uses the application context, so the request is not bound to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(this.filepath).apply(new RequestOptions().centerCrop()).into(this.jzVideoPlayerStandard.thumbImageView);
        // FULLSCREEN_ORIENTATION is a static field, so forcing landscape full screen affects every
        // player in the process.
        JZVideoPlayerStandard.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // The battery level and the clock layout are hidden in this player.
        this.jzVideoPlayerStandard.batteryLevel.setVisibility(View.GONE);
        this.jzVideoPlayerStandard.batteryTimeLayout.setVisibility(View.GONE);
        // Playback begins at once instead of waiting for the user to tap play.
        this.jzVideoPlayerStandard.startVideo();
    }

    public void shareVideoWhatsApp() {
        // The authority must match the provider declared as the package name plus ".fileprovider".
        // If the path is outside that provider's configured paths, getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this.context, getPackageName() + ".fileprovider", new File(this.filepath));
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("video/*");
        // setPackage limits the intent to one app. If that app is missing, startActivity throws
        // ActivityNotFoundException, which is caught below.
        sharingIntent.setPackage("com.whatsapp");
        // The text carries the app description and a store link built from the package name.
        sharingIntent.putExtra("android.intent.extra.TEXT", getString(R.string.app_details) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        sharingIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_details));
        // Without the read grant the receiving app cannot open the content URI.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The stream extra holds the content URI, so the receiver reads the video through the
        // provider rather than from a file path.
        sharingIntent.putExtra("android.intent.extra.STREAM", uri);
        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            // The user sees an error toast instead of a crash when the target app is missing.
            TastyToast.makeText(this.context, getString(R.string.whatsapp_not_installed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Same pattern as the other targeted shares, except that only a subject is sent alongside the
     * video, with no text.
     */
    public void shareVideoFacebook() {
        Uri uri = FileProvider.getUriForFile(this.context, getPackageName() + ".fileprovider", new File(this.filepath));
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("video/*");
        sharingIntent.setPackage("com.facebook.katana");
        sharingIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_details));
        // Grants the receiver read access to the content URI.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra("android.intent.extra.STREAM", uri);
        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            TastyToast.makeText(this.context, getString(R.string.facebook_not_installed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Also sends a subject and the stream only, this time aimed at a different package.
     */
    public void shareVideoInsta() {
        Uri uri = FileProvider.getUriForFile(this.context, getPackageName() + ".fileprovider", new File(this.filepath));
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("video/*");
        sharingIntent.setPackage("com.instagram.android");
        sharingIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_details));
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra("android.intent.extra.STREAM", uri);
        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            TastyToast.makeText(this.context, getString(R.string.instagram_not_installed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * No package is set, so the user picks any app that accepts video through the system chooser.
     */
    public void shareVideoMore() {
        Uri uri = FileProvider.getUriForFile(this.context, getPackageName() + ".fileprovider", new File(this.filepath));
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("video/*");
        String shareBody = "You Wish Happy Birthday By Partical.ly Effect Music Video Makes Birthday So Special\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
        // The current calendar year is appended to the title each time the share runs.
        sharingIntent.putExtra("android.intent.extra.TITLE", "App: Birthday Song Bit Particle.ly : Birthday Video Maker With Name Whatsapp Status Video " + Calendar.getInstance().get(Calendar.YEAR));
        sharingIntent.putExtra("android.intent.extra.SUBJECT", "App: Birthday Song Bit Particle.ly : Birthday Video Maker With Name Whatsapp Status Video\n");
        sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra("android.intent.extra.STREAM", uri);
        // The chooser is titled with the app name.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));
    }

    /**
     * Unlike the other targeted shares, this one puts the long description in the subject and a
     * comma-separated keyword list in the text.
     */
    public void shareVideoYouTube() {
        Uri uri = FileProvider.getUriForFile(this.context, getPackageName() + ".fileprovider", new File(this.filepath));
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("video/*");
        sharingIntent.setPackage("com.google.android.youtube");
        // Description text that ends up in the subject extra below.
        String shareBody = "App: Birthday Song Bit Particle.ly : Birthday Video Maker With Name Whatsapp Status Video\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nBirthday Bit Music Video Status Maker App is a novel concept to convert photos into great looking partical.ly effect video. Change in birthday music equalizer creates change in particle motions.\n\nBirthday Is Always a Special Day For Anyone In This World.\n\nBirthday Bit Music Video Status Maker App is tools to convert photos into great looking partical.ly effect video clips with just 3 steps!\n\n☆☆☆ Do You Want To Wish Happy Birthday By Innovative Creations and Partical.ly Effect Music Video???\nYou Wish Happy Birthday By Partical.ly Effect Music Video Makes Birthday So Special\n\nMore Creative Themes and Songs Coming Up Daily.\n☆☆☆ In this app, Birthday Song With Name features creates customized particle.ly video using your personal birthday name song. Just enter any name and it creates your customized birthday name song video with particle effect ☆☆☆\n\nBirthday Bit Music Video Status Maker App creates customized particle.ly video with different category birthday songs and photos using beat wise particle, spectrum, visualizer, spectrolizer, equalizer, DJ flash and wave music.\n\nBirthday Bit Music Video Status Maker app creates 30 second particle.ly video. This video can used to wish happy birthday in whatsapp status video, facebook story video, Instagram story video, sharechat video, youtube videos and many more.\nYou can add custom exclusive photo filters and effects, such as Blink, Zoom, Jelly, Liquid, Animation, ShinyFX, Roar, Glitch, B&W etc.\n\nCreate particle.ly animated photo video maker with beat wise particles effects using your favorite song. Select different languages birthday songs like English, Hindi, Arabic, French, German, and Urdu. It also contains birthday songs of Indian languages like Marathi, Bengali, Gujarati, Bhojpuri, Punjabi, Malayalam, Tamil and Telugu etc.\n\nBirthday Bit Music Video Status Maker App create particle.ly video status of different category birthday songs and different beat wise particle effect. as per category like fathers birthday songs, mothers birthday songs, kids birthday songs, sister birthday songs, friend’s birthday songs, boyfriend birthday songs, girlfriends birthday songs, husband birthday songs, wife birthday songs etc.\n\n☞☞ How to Use Birthday Bit Music Video Status Maker\n\n❤ Choose any birthday video status template song from our unique collection.\n❤ Pick your beautiful images from gallery/media.\n❤ Crop photo freely (in multi aspect ratios) and rotate.\n❤ Add particle.ly effect and create amazing particle.ly video status.\n❤ Add filter and text (change color, font style, size)\n❤ Add custom exclusive photo filters and effects, such as Blink, Zoom, Jelly, Liquid, Animation, Shiny FX, Roar, Glitch, B&W etc.\n❤ Preview your creation video and save it for video status\n\n☞☞ Features of Birthday Bit Music Video Status Maker\n✦ Multiple image selection. Select up to 6 maximum at a time, crop them and get their slideshow in the video.\n✦ Add your custom music, trim music, add text for any message.\n✦Feel the beat, particle effects as music beats, change the speed of the beat.\nMake music come alive on your photos.\n✦Large collection of birthday songs\n✦Different category birthday particle effect\n✦Edit text in video\n✦Choose any birthday song from your media or gallery\n✦ Exclusive photo filters and effects\n✦Birthday particles effects with wave music effects\n\n✦ Easy and fast to save video status\n\n\n#BirthdayVideoMaker\n#HappyBirthdayVideoStatus\n#BirthdayVideoStatus";
        // The title gets the current year, as in shareVideoMore.
        sharingIntent.putExtra("android.intent.extra.TITLE", "App: Birthday Song Bit Particle.ly : Birthday Video Maker With Name Whatsapp Status Video " + Calendar.getInstance().get(Calendar.YEAR));
        sharingIntent.putExtra("android.intent.extra.SUBJECT", shareBody);
        sharingIntent.putExtra("android.intent.extra.TEXT", "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra("android.intent.extra.STREAM", uri);
        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            // An error toast is shown when the target app is not installed.
            TastyToast.makeText(this.context, getString(R.string.youtube_not_installed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    @Override
    public void onBackPressed() {
        // finish comes first. overridePendingTransition must follow it to replace the default exit
        // animation with the fade pair.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
