/*
 * Holds process-wide state for the app: a static instance, the shared typeface, default-theme
 * strings, the latest server replies, the ad settings and one Volley queue. onCreate must run
 * before the rest, since getInstance, the Base64 URL helpers, the folder helpers and the ad calls
 * all rely on the instance or on fields it sets. The folder helpers create storage folders under
 * the app's external files directory, falling back to internal files. getParticles and
 * GetWebLyricsTemplateJson read rows through DatabaseManager, build JSON from them and push it to
 * the Unity object CategoryManagement with UnitySendMessage.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AppOpenManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ParticleResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.SliderResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ThemeCategoryResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ThemeResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate and null before it, so the static helpers that read it (getInstance,
     * serverUrl) need onCreate to have run.
     */
    public static MyApplication instance;
    public static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Made in onCreate and replaced by initAds; showAdIfAvailable and loadAdAppOpen forward to
     * whichever instance is held here.
     */
    public AppOpenManager appOpenManager;
    /**
     * The app's text font, set in onCreate.
     */
    public Typeface typeface;
    /**
     * True while the splash screens run.
     */
    public static boolean isAdsSplash;
    /**
     * The default theme (the last of the slider reply's videos), set by HomeActivity; the name
     * song screen downloads defaultImage to defaultImagePath and keeps the trimmed song in
     * birthdaySongName.
     */
    public static String defaultImage, defaultThemeId, defaultParticalId, defaultImagePath, birthdaySongName;
    /**
     * The latest server replies, kept as they arrive.
     */
    public SliderResponse sliderResponse;
    public ThemeCategoryResponse themeCategoryResponse;
    public ThemeResponse themeResponse;
    public ParticleResponse particleResponse;
    private RequestQueue requestQueue;
    /**
     * Ad settings, typed as a theme reply; stored by setAdSettings and not read in this class.
     */
    public ThemeResponse adSettings;
    /**
     * Stored by setAdHelper; nothing in this class calls it.
     */
    public AdMobLoadAds adHelper;

    public MyApplication() {
    }

    /**
     * The method already locks the class monitor, and the inner block takes that same monitor
     * again, which Java allows because monitors are reentrant. It returns null until onCreate has
     * assigned the instance.
     */
    public static synchronized MyApplication getInstance() {
        synchronized(MyApplication.class) {
            return instance;
        }
    }

    public void setAdSettings(ThemeResponse adSettingsObj) {
        this.adSettings = adSettingsObj;
    }

    public void setAdHelper(AdMobLoadAds adHelperObj) {
        this.adHelper = adHelperObj;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Starts Mobile Ads again with an empty completion callback, then replaces the AppOpenManager
     * made in onCreate with a new one.
     */
    public void initAds() {
        MobileAds.initialize(MyApplication.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        this.appOpenManager = new AppOpenManager(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getInstance returns this object from here on.
        instance = this;
        // Initialised before the font and ad setup, so preference reads made later through
        // PowerPreference find it ready.
        PowerPreference.init(this);
        // Typeface.createFromAsset throws if the font asset is missing, which would stop the app
        // at startup.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/CreteRound-Regular.ttf");
        appOpenManager = new AppOpenManager(this);
        // The completion listener is empty, so nothing waits for Mobile Ads to finish starting.
        MobileAds.initialize(MyApplication.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Starts the Audience Network SDK alongside Mobile Ads.
        AudienceNetworkAds.initialize(this);
    }

    public void setSliderResponse(SliderResponse response) {
        this.sliderResponse = response;
    }

    public void setThemeCategoryResponse(ThemeCategoryResponse response) {
        this.themeCategoryResponse = response;
    }

    public void setThemeResponse(ThemeResponse response) {
        this.themeResponse = response;
    }

    public void setParticleResponse(ParticleResponse response) {
        this.particleResponse = response;
    }

    /**
     * Returns false when there is no active network, and true only when the active one reports
     * itself connected. It uses the passed context, not this application.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * All Volley requests go through one queue.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag is set before queuing so that the requests can later be cancelled together with
        // RequestQueue.cancelAll(tag).
        request.setTag(tag);
        // The queue is created on first use from the application context, so it is not tied to any
        // activity; each later call reuses it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    /**
     * The ad-settings URL, as Base64 text (callers decode it).
     */
    public static String getBit2() {
        return serverUrl("ads/settings");
    }

    /**
     * The name-song lookup prefix (the name follows), as Base64 text (callers decode it).
     */
    public static String getBit3() {
        return serverUrl("namesong/");
    }

    /**
     * The path is appended straight after the server_url resource with no separator added. For
     * example, "ads/settings" only yields a valid URL if the resource ends with "/". NO_WRAP keeps
     * the Base64 text on one line with no trailing newline.
     */
    private static String serverUrl(String path) {
        return Base64.encodeToString((instance.getString(R.string.server_url) + path).getBytes(), Base64.NO_WRAP);
    }

    /**
     * A folder of the app's storage, made if missing, ending with a separator so that callers can
     * append a file name.
     */
    private String folder(String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used instead.
        File base = getExternalFilesDir(null);
        File dir = new File(base != null ? base : getFilesDir(), name);
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists, so calling this on every lookup is harmless.
        dir.mkdirs();
        // For example, folder("Sound") gives ".../files/Sound/", so a caller can append "a.mp3"
        // directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public String GetSoundPath() {
        return folder("Sound");
    }

    public String GetImagePath() {
        return folder("Image");
    }

    public String GetCroppedPath() {
        return folder("Cropped");
    }

    /**
     * Where Unity saves the videos; the last folder is the album the creations screen lists.
     */
    public String GetMainVideoPath() {
        // DIRECTORY_DCIM is "DCIM", so this gives ".../files/DCIM/BirthdayBitMusic/" inside the
        // app's own storage. mkdirs creates both levels.
        return folder(Environment.DIRECTORY_DCIM + File.separator + "BirthdayBitMusic");
    }

    public String GetWebLyricsTemplatePath() {
        return folder("WebLyricsTemplate");
    }

    public String GetWebLyricsTemplateThumbnailPath() {
        return folder("WebLyricsTemplateThumbnail");
    }

    /**
     * Where DialogDownloadParticle keeps the particle files and thumbnails.
     */
    public String GetParticlePath() {
        return folder("Particle");
    }

    public void showAdIfAvailable(Activity activity, AppOpenManager.OnShowAdCompleteListener listener) {
        // appOpenManager is set in onCreate, so this and loadAdAppOpen are only usable after it.
        appOpenManager.showAdIfAvailable(activity, listener);
    }

    public void loadAdAppOpen() {
        appOpenManager.loadAd();
    }

    /**
     * Hands the chosen theme to Unity. There is none when the screen was reopened without one.
     */
    public void getTheme(Activity activity, ThemeModel model) {
        if (model != null) {
            AndroidPlugin.getTheme(activity, model);
        }
    }

    /**
     * Hands Unity the default theme with the name song (birthdaySongName) and its lyrics JSON.
     */
    public void getDefaultTheme(Activity activity, String lyrics) {
        // defaultImage fills two slots of the model. Integer.parseInt throws if defaultThemeId is
        // null or not a number, so the default theme must be set before this is called.
        AndroidPlugin.getTheme(activity, new ThemeModel(0, 0, "", defaultImage, defaultImage, birthdaySongName, "",
                defaultParticalId, Integer.parseInt(defaultThemeId), lyrics, "", 1));
    }

    /**
     * Sends Unity the downloaded particles, by category: {"ParticleCategory":[{"category_id",
     * "category_name", "icon_url", "particles":[{"id", "theme_name", "prefab_name", "thumb",
     * "particle"}]}]} (thumb and particle are local files).
     */
    public void getParticles() {
        DatabaseManager manager = new DatabaseManager(this);
        JSONArray categories = new JSONArray();
        // This cursor is closed in the finally block, whether or not building the JSON fails.
        Cursor category = manager.getallparticleCategory();
        try {
            while (category.moveToNext()) {
                JSONArray particles = new JSONArray();
                // Runs one query per category, keyed by its category_id, and closes that cursor as
                // soon as its rows are read.
                Cursor particle = manager.getallparticlebycategoryid(category.getInt(category.getColumnIndex("category_id")));
                while (particle.moveToNext()) {
                    particles.put(new JSONObject()
                            .put("id", particle.getInt(particle.getColumnIndex("id")))
                            .put("theme_name", particle.getString(particle.getColumnIndex("theme_name")))
                            .put("prefab_name", particle.getString(particle.getColumnIndex("prefab_name")))
                            .put("thumb", particle.getString(particle.getColumnIndex("thumb")))
                            .put("particle", particle.getString(particle.getColumnIndex("particle"))));
                }
                particle.close();
                // Categories with no downloaded particles are left out. For example, with two
                // categories where one has no rows, Unity receives an array holding only one
                // entry.
                if (particles.length() > 0) {
                    categories.put(new JSONObject()
                            .put("category_id", category.getInt(category.getColumnIndex("category_id")))
                            .put("category_name", category.getString(category.getColumnIndex("category_name")))
                            .put("icon_url", category.getString(category.getColumnIndex("icon_url")))
                            .put("particles", particles));
                }
            }
            // This is sent once, after every category has been read, even when the array is empty
            // ({"ParticleCategory":[]}). On a JSONException nothing is sent and only a log line is
            // written.
            UnityPlayer.UnitySendMessage("CategoryManagement", "OnLoadParticles", new JSONObject().put("ParticleCategory", categories).toString());
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } finally {
            category.close();
        }
    }

    /**
     * Sends Unity the lyrics templates in the server's order, with the folders Unity downloads
     * them into (it reports each file through AndroidPlugin.LyricsThumbnailDownlaoded and
     * LyricsBundleDownloaded): {"thumbnailPath", "templatePath", "LyricsTemplate":[{"id",
     * "category_id", "theme_name", "prefab_name", "theme_url", "thumb_url", "particle_url",
     * "is_lock", "position", "thumb", "particle"}]} (thumb and particle are the downloaded files,
     * "" until then).
     */
    public void GetWebLyricsTemplateJson() {
        DatabaseManager manager = new DatabaseManager(this);
        JSONArray templates = new JSONArray();
        // The sort table sets the order of the output; each of its rows holds a particle_id and a
        // position.
        Cursor sort = manager.featchSortLyircsParticle();
        try {
            while (sort.moveToNext()) {
                // For each sort row, two lookups by the same particle_id: the template's details
                // and its downloaded files.
                Cursor template = manager.featchParticleByIdlyrics(sort.getInt(sort.getColumnIndex("particle_id")));
                Cursor download = manager.getdownloadedparticlelyricsbyid(sort.getInt(sort.getColumnIndex("particle_id")));
                try {
                    // A sort row with no matching template is skipped, so the output can be
                    // shorter than the sort table.
                    if (template.moveToFirst()) {
                        // When there is no download row yet, thumb and particle are sent as ""
                        // rather than being left out.
                        boolean downloaded = download.moveToFirst();
                        templates.put(new JSONObject()
                                .put("id", template.getInt(template.getColumnIndex("id")))
                                .put("category_id", template.getInt(template.getColumnIndex("category_id")))
                                .put("theme_name", template.getString(template.getColumnIndex("theme_name")))
                                .put("prefab_name", template.getString(template.getColumnIndex("prefab_name")))
                                .put("theme_url", template.getString(template.getColumnIndex("theme_url")))
                                .put("thumb_url", template.getString(template.getColumnIndex("thumb_url")))
                                .put("particle_url", template.getString(template.getColumnIndex("particle_url")))
                                .put("is_lock", template.getInt(template.getColumnIndex("is_lock")))
                                .put("position", sort.getInt(sort.getColumnIndex("position")))
                                .put("thumb", downloaded ? download.getString(download.getColumnIndex("thumb")) : "")
                                .put("particle", downloaded ? download.getString(download.getColumnIndex("particle")) : ""));
                    }
                } finally {
                    // Both per-row cursors are closed here even if a put throws, before the next
                    // sort row is read.
                    download.close();
                    template.close();
                }
            }
            // Both folder calls create their folders before the paths are sent, and each path ends
            // with a separator. A JSONException anywhere means no message is sent at all.
            UnityPlayer.UnitySendMessage("CategoryManagement", "OnLoadLyricsTemplates", new JSONObject()
                    .put("thumbnailPath", GetWebLyricsTemplateThumbnailPath())
                    .put("templatePath", GetWebLyricsTemplatePath())
                    .put("LyricsTemplate", templates).toString());
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } finally {
            sort.close();
        }
    }
}
