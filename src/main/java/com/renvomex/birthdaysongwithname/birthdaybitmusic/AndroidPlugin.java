/*
 * Links Unity scenes with the Android side of the app. Static methods open Android activities and
 * send strings or JSON back to named Unity objects through UnityPlayer.UnitySendMessage. They also
 * fetch theme categories over Retrofit into the local DatabaseManager and record lyrics template
 * downloads. Most methods share the static context and mDatabaseManager, so setContext or setCont
 * must run before any network, watermark, video or lyrics call. The android_2 flag is set true
 * whenever an Android screen is opened, and set false when getTheme or CallTokenApi hands control
 * back to Unity.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.PrefManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.HomeActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.ImageSelectActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.InfoActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.ParticleActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.PlayerActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.SongSelectActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.TextActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.dialog.DialogLoader;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.RetrofitClient;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ThemeCategoryResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.preference.PowerPreference;
import com.sdsmdg.tastytoast.TastyToast;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AndroidPlugin {

    /**
     * Assigned by the constructor itself, so whichever AndroidPlugin was built last is the one
     * instance() returns.
     */
    public static AndroidPlugin instance;
    /**
     * Shared by getAllCategory, updateDownload, updateDownloadParticle, GetWaterMark,
     * videoComplete and playerscreen; it is null until setContext or setCont stores it.
     */
    public static Context context;
    public static boolean isFolder = true;
    public static String SELECT_PAGE = "SELECT_PAGE";
    public static int SELECT_THEME = 1;
    public static int SELECT_THEME_NAME = 2;
    public static int SELECT_PHOTO = 3;
    public static int SELECT_MULTI_PHOTO = 4;
    public static int SELECT_MUSIC = 5;
    public static int SELECT_NO_PHOTO = 101;
    public static int SELECT_TEXT = 6;
    public static String YouTube = "https://www.youtube.com/channel/example-channel";
    public static String getSlider = "No";
    /**
     * android_2 is set true by every Call* launcher and by editInput, and set false by getTheme
     * and CallTokenApi.
     */
    public static boolean android_2 = false, isReward = false;
    /**
     * Replaced by setContext, setCont, intDB and getTheme, each of which builds a new
     * DatabaseManager.
     */
    public static DatabaseManager mDatabaseManager;
    public static int tabpos = 0, recpos = 0;
    public static boolean isAdsLastShow = false;
    /**
     * Created only by initializeDialog. showloader calls it without a null check, so
     * initializeDialog must come first, while hideloader tolerates a missing or hidden dialog.
     */
    public static DialogLoader dialog;
    public static String songname;

    /**
     * The ad type queries answer with fixed strings: empty for banner and rendering interstitial,
     * and "Google" for reward.
     */
    public static String GetBannerType() {
        return "";
    }
    public static String GetRenderingInterAd() {
         return "";
     }

    public static String GetRewardType() {
        return "Google";
    }

    public void ShowToast(Context context) {
        TastyToast.makeText(context, "Toast is Showing", TastyToast.LENGTH_LONG, 1);
    }

    public static void initializeDialog(Context context) {
        dialog = new DialogLoader(context);
    }

    public static void showloader() {
        dialog.show();
    }

    public static void hideloader() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the object on first use. Later calls return that object until another constructor
     * call replaces it.
     */
    public static AndroidPlugin instance() {
        if (instance == null)
            instance = new AndroidPlugin();
        return instance;
    }

    /**
     * Stores the context, initializes Firebase with it and opens a fresh DatabaseManager; setCont
     * does the same three steps.
     */
    public static void setContext(Context context) {
        AndroidPlugin.context = context;
        FirebaseApp.initializeApp(context);
        mDatabaseManager = new DatabaseManager(context);
    }

    public AndroidPlugin() {
        AndroidPlugin.instance = this;
    }

    /**
     * Swaps only the database manager; the shared context is left unchanged.
     */
    public void intDB(Context context) {
        mDatabaseManager=new DatabaseManager(context);
    }

    public static void CallParticleStore(Context context) {
        android_2 = true;
        Intent intent = new Intent(context, ParticleActivity.class);
        context.startActivity(intent);
    }

    public static void CallInfo(Context context) {
        android_2 = true;
        Intent intent = new Intent(context, InfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The cast for the fade transition means the context passed here, to CallSongs, CallHome and
     * editInput must be an Activity, or a ClassCastException follows after the activity has
     * already been started.
     */
    public static void CallGallery(Context context) {
        android_2 = true;
        Intent intent = new Intent(context, ImageSelectActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void CallSongs(Context context) {
        android_2 = true;
        Intent intent = new Intent(context, SongSelectActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void CallHome(Context context) {
        android_2 = true;
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void editInput(Context context) {
        android_2 = true;
        Intent intent = new Intent(context, TextActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Sends the chosen theme to Unity as JSON. Sound is the sound directory plus the file name of
     * SoundFile. Image is the image directory plus the base name of Thumnail_Big with ".png"
     * added, so "themes/cake.jpg" becomes "cake.png". A JSONException is only logged, and in that
     * case no message reaches Unity.
     */
    public static void getTheme(Context context, ThemeModel model) {
        try {

            mDatabaseManager = new DatabaseManager(context);
            File sound = new File(MyApplication.getInstance().GetSoundPath(), new File(model.SoundFile).getName());
            File image = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(model.Thumnail_Big).getName()) + ".png");
            JSONObject object = new JSONObject();
            object.put("themeid", model.getGameobjectName());
            object.put("selectedThemeId", (String.valueOf(model.getTheme_Id())));
            object.put("sound", sound.getAbsolutePath());
            object.put("image", image.getAbsolutePath());
            // Lyrics are sent only when the ShowMusic preference equals "Yes", ignoring case;
            // otherwise the key is present with an empty string.
            if (PowerPreference.getDefaultFile().getString("ShowMusic").equalsIgnoreCase("Yes")) {
                object.put("lyricsContent", model.getLyrics());
            } else {
                object.put("lyricsContent", "");
            }
            // Stored crop images are cleared each time a theme is loaded, before Unity is told to
            // load it.
            mDatabaseManager.removecropimages();
            android_2 = false;
            UnityPlayer.UnitySendMessage("CategoryManagement", "OnLoadUserData", object.toString());

        } catch (JSONException e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Cuts at the last dot: "song.final.mp3" gives "song.final", "cake" has no dot and comes back
     * whole, and ".hidden" gives "" because the dot is at index 0.
     */
    public static String getBaseName(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index == -1) {
            return fileName;
        } else {
            return fileName.substring(0, index);
        }
    }

    public static String getDirectoryDCIM() {
        return MyApplication.getInstance().GetMainVideoPath();
    }


    /**
     * The argument is ignored; the request uses the static context.
     */
    public static void LuanchApp(Context context) {
        AndroidPlugin.getAllCategory();
    }
    /**
     * Asynchronous request keyed by the package name. Retrofit on Android delivers onResponse and
     * onFailure on the main thread.
     */
    public static void getAllCategory() {
        RetrofitClient.getInstance().getApi().getAllCategory(context.getPackageName()).enqueue(new Callback<ThemeCategoryResponse>() {
            @Override
            public void onResponse(Call<ThemeCategoryResponse> call, Response<ThemeCategoryResponse> response) {

                final ThemeCategoryResponse categoryResponse = response.body();
                // The body is saved before it is read, so a null body from an error reply is
                // stored in MyApplication as well.
                MyApplication.getInstance().setThemeCategoryResponse(categoryResponse);
                try {
                    // The list is read before the tables are emptied, so an error reply with no
                    // body keeps the stored categories and themes. A failure partway through the
                    // loop leaves only the categories inserted so far, and the theme table is not
                    // refilled here.
                    int count = categoryResponse.data.size();
                    mDatabaseManager.removecatagorytable();
                    mDatabaseManager.removethemetable();
                    for (int i = 0; i < count; i++) {
                        // The icon URL is imagePath and Icon joined with no separator added.
                        mDatabaseManager.insertcatagorytable(categoryResponse.data.get(i).Cat_Id, categoryResponse.data.get(i).Category_Name, categoryResponse.imagePath + categoryResponse.data.get(i).Icon, 0);
                    }

                } catch (Exception e) {
                    // Reached on any exception in the block, including a missing body or a
                    // database error; Unity is asked to show its no-internet dialog.
                    UnityCall("Main Camera", "ShowNoInternetDialog", "Good Morning");
                }
            }

            @Override
            public void onFailure(Call<ThemeCategoryResponse> call, Throwable e) {
                // Transport failures end in the same Unity dialog as a bad reply.
                UnityCall("Main Camera", "ShowNoInternetDialog", "Good Morning");
            }
        });
    }

    /**
     * Returns the stored "SUBSCRIBED" preference string.
     */
    public static String GetWaterMark() {
        return new PrefManager(context).getString("SUBSCRIBED");
    }


    /**
     * Hands control back to Unity: it clears android_2, then asks Main Camera to load the preview
     * screen with "0".
     */
    public static void CallTokenApi() {
        android_2=false;
        UnityPlayer.UnitySendMessage("Main Camera", "LoadPreviewAndroidScreen", "0");
    }

    public static void updateDownload(String id) {
        // Fire-and-forget, as updateDownloadParticle.
        RetrofitClient.getInstance().getApi().updateDownload(context.getPackageName(), id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Both the reply and any failure are ignored.
     */
    public static void updateDownloadParticle(String id) {
        RetrofitClient.getInstance().getApi().updateDownloadParticle(context.getPackageName(), id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }


    /**
     * Registers the finished video with the media store, then tells Unity capturing has stopped.
     * scanFile returns before scanning ends, so Unity may get the message first.
     */
    public static void videoComplete(String pathvideo) {

        RefreshVideoList(context, pathvideo);
        UnityPlayer.UnitySendMessage("DIALOG", "OnStopCapturing", "ads");
    }

    /**
     * The file is always scanned as video/mp4, whatever its extension; the completion callback
     * does nothing, and exceptions are only printed.
     */
    public static void RefreshVideoList(Context context, String filePath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the first path is used, so an empty array throws ArrayIndexOutOfBoundsException. The
     * activity is started from the static context with creation set to 1.
     */
    public  void playerscreen(String[] selected) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("filepath", selected[0].toString());
        intent.putExtra("creation",1);
        context.startActivity(intent);
    }
    /**
     * When the lyrics particle row exists, this records its local thumbnail path. An existing
     * download row is updated. Otherwise a new row is inserted with the thumbnail path and an
     * empty bundle path. If the particle row is absent, nothing is written.
     */
    public static void LyricsThumbnailDownlaoded(int particleId) {
        Cursor cursor = null, downloadedCursor = null;
        try {
            cursor = mDatabaseManager.featchParticleByIdlyrics(particleId);
            if (cursor.moveToFirst()) {
                downloadedCursor = mDatabaseManager.getdownloadedparticlelyricsbyid(particleId);
                String url = cursor.getString(cursor.getColumnIndex("particle_url"));
                String thumbnail = cursor.getString(cursor.getColumnIndex("thumb_url"));
                // The file name is taken after the last slash: "a/b/t1.png" gives "t1.png". A
                // string without a slash comes back whole, since -1 + 1 is 0.
                String bundleFileName = url.substring(url.lastIndexOf("/") + 1);
                String thumbFileName = thumbnail.substring(thumbnail.lastIndexOf("/") + 1);
                if (downloadedCursor.moveToFirst()) {
                    mDatabaseManager.updateParticlelyricsThumbnailDownload(particleId, MyApplication.getInstance().GetWebLyricsTemplateThumbnailPath() + thumbFileName);

                } else {
                    mDatabaseManager.insertparticlelyricsdownloads(particleId, cursor.getInt(cursor.getColumnIndex("category_id")), cursor.getString(cursor.getColumnIndex("theme_name")), cursor.getString(cursor.getColumnIndex("prefab_name")), MyApplication.getInstance().GetWebLyricsTemplateThumbnailPath() + thumbFileName, "", cursor.getString(cursor.getColumnIndex("thumb_url")), cursor.getString(cursor.getColumnIndex("particle_url")));
                }
            }
        } finally {
            // Both cursors are closed even when a lookup throws. downloadedCursor stays null
            // unless the particle row was found.
            if (downloadedCursor != null) {
                downloadedCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Same flow as the thumbnail method, but an update stores the bundle path. An insert fills
     * both the thumbnail and the bundle local paths.
     */
    public static void LyricsBundleDownloaded(int particleId) {
        Cursor cursor = null, downloadedCursor = null;
        try {
            cursor = mDatabaseManager.featchParticleByIdlyrics(particleId);
            if (cursor.moveToFirst()) {
                downloadedCursor = mDatabaseManager.getdownloadedparticlelyricsbyid(particleId);
                String url = cursor.getString(cursor.getColumnIndex("particle_url"));
                String thumbnail = cursor.getString(cursor.getColumnIndex("thumb_url"));
                String bundleFileName = url.substring(url.lastIndexOf("/") + 1);
                String thumbFileName = thumbnail.substring(thumbnail.lastIndexOf("/") + 1);
                if (downloadedCursor.moveToFirst()) {
                    mDatabaseManager.updateParticlelyricsDownload(particleId, MyApplication.getInstance().GetWebLyricsTemplatePath() + bundleFileName);

                } else {
                    mDatabaseManager.insertparticlelyricsdownloads(particleId, cursor.getInt(cursor.getColumnIndex("category_id")), cursor.getString(cursor.getColumnIndex("theme_name")), cursor.getString(cursor.getColumnIndex("prefab_name")), MyApplication.getInstance().GetWebLyricsTemplateThumbnailPath() + thumbFileName, MyApplication.getInstance().GetWebLyricsTemplatePath() + bundleFileName, cursor.getString(cursor.getColumnIndex("thumb_url")), cursor.getString(cursor.getColumnIndex("particle_url")));
                }
            }
        } finally {
            if (downloadedCursor != null) {
                downloadedCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Plain pass-through to UnitySendMessage: the object name, then the method, then one string
     * parameter.
     */
    public static void UnityCall(String GameObject, String Method, String Parameter) {
        UnityPlayer.UnitySendMessage(GameObject, Method, Parameter);

    }

    /**
     * Same steps as setContext.
     */
    public static void setCont(Context context) {

        AndroidPlugin.context = context;
        FirebaseApp.initializeApp(context);
        mDatabaseManager = new DatabaseManager(AndroidPlugin.context);
    }




}
