/*
 * Runs the app's home screen: a side drawer, an auto-cycling promo slider, a horizontal row of
 * category tabs and a two-column grid of theme cards. Server data arrives through Retrofit
 * callbacks, is written into DatabaseManager tables, and the tabs, slider and grid are then
 * rebuilt from database cursors, so the database sits between every fetch and the screen. The
 * inner adapters read and write the activity's fields directly: cat_id is the selected category,
 * end gates paging, and downloadTheme lets only one theme download run at a time. onCreate must
 * create the DatabaseManager before getIDs, because getIDs calls setTabView, which reads the
 * category table and may start the first fetches.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.OnDownloadListener;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.PRDownloader;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.PRDownloaderConfig;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Status;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.CategoryModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.SliderItemModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.RetrofitClient;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.SliderResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ThemeCategoryResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ThemeResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.AdvanceDrawerLayout;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.UserData;
import com.preference.PowerPreference;
import com.sdsmdg.tastytoast.TastyToast;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The nested adapters are inner classes, so tab clicks, slider clicks and card clicks change this
 * activity's selection, paging and download state rather than state of their own.
 */
public class HomeActivity extends BaseActivity {

    /**
     * rlProgressBarThemes covers the theme grid while the first page of a category is fetched. The
     * bottom progressBar is used only for later pages.
     */
    public RelativeLayout rlProgressBarThemes, rlProgressBar;
    public AdvanceDrawerLayout DlDrawer;
    public NavigationView navigationView;
    public ImageView IvDrawer, IvLogo, IvSearch, DIvLogo, DIvLogoText;
    public TextView txtTitle, txtBirthdaySongWithName;
    public LottieAnimationView IvSetting;

    /**
     * recyclerView holds the theme grid of the selected category and recyclerViewCategory holds
     * the horizontal category tabs.
     */
    public RecyclerView recyclerView, recyclerViewCategory;
    public ThemeThumbnailAdapter adapter;
    public GridLayoutManager gridLayoutManager;
    public ProgressBar progressBar;
    /**
     * Shared by setTabView, setRecycle and setRecycleData. Each of them opens a fresh cursor here
     * and closes it after reading, so no cursor stays open between calls.
     */
    public Cursor themeCursor;

    /**
     * Picks the random "By name surname" label for each card, so the labels change every time the
     * list is rebuilt from the database.
     */
    public Random randomValue = new Random();
    /**
     * Paging gate. While it is true, the bottom-of-list listener asks for no further page. It is
     * set during a page request or a category rebuild and cleared once the list is ready again.
     */
    public boolean end = false;

    // Thumbnail
    public ArrayList<ThemeModel> songsArrayList = new ArrayList<>();
    /**
     * The same list object is handed to CategoryAdapter. Selection flags set on its items by tab
     * or slider clicks are therefore what the adapter draws.
     */
    public ArrayList<CategoryModel> categoryArrayList = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    public String categoryName;

    /**
     * cat_id holds the server category id (Cat_Id) of the selected tab, not its position in the
     * tab list. It is what the theme table and page counter are keyed by.
     */
    public int cat_id, p = 0;
    public ActionBarDrawerToggle toggle;
    /**
     * Id of the latest PRDownloader request. The sound download sets it and the image download
     * then overwrites it, so cancelling it stops whichever stage is running.
     */
    public int downloadIdOne;


    /**
     * cardSlider wraps the slider and is hidden when there are no stored slider rows.
     */
    public CardView cardSlider;
    public SliderView sliderView;
    public ArrayList<SliderItemModel> mSliderItems = new ArrayList<>();

    /**
     * Local cache of categories, themes, slider rows and page counters. All lists on this screen
     * are read from it.
     */
    public DatabaseManager mDatabaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the fade animations to the transition that opened this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_home);
        // The downloader is configured before any card can be tapped, because the card click path
        // calls PRDownloader.download. The database option is switched on here.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);

        // Must exist before getIDs runs: getIDs calls setTabView, which queries the category and
        // theme tables at once.
        mDatabaseManager = new DatabaseManager(this);
        getIDs();
        setEvents();

        // The toggle follows the drawer's open and close events, and syncState matches its
        // indicator to the drawer's current state.
        toggle = new ActionBarDrawerToggle(this, DlDrawer, R.string.open, R.string.close);
        DlDrawer.addDrawerListener(toggle);
        toggle.syncState();


        // A failure here is only printed, so the screen still opens.
        try {
            AndroidPlugin.getDirectoryDCIM();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AndroidPlugin.getSlider is a static flag. "No" means the slider data has not been
        // fetched yet, so getAllSlider fetches it and sets the flag to "Yes" when done. Any other
        // value builds the slider straight from the stored rows and loads particles and lyrics
        // templates directly.
        try {
            if (AndroidPlugin.getSlider.equalsIgnoreCase("No")) {
                getAllSlider();
            } else {
                loadSlider();
                MyApplication.getInstance().getParticles();
                MyApplication.getInstance().GetWebLyricsTemplateJson();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A null tint list keeps each menu icon in its own colors instead of the drawer's tint.
        navigationView.setItemIconTintList(null);
        // Menu items are added at runtime with their label as the title. The item listener tells
        // them apart only by title, so each label string must differ from the others.
        navigationView.getMenu().add(getResources().getString(R.string.remove_ads)).setTitle(getResources().getString(R.string.remove_ads)).setIcon(R.drawable.no_ads);
        navigationView.getMenu().add(getResources().getString(R.string.my_creation)).setTitle(getResources().getString(R.string.my_creation)).setIcon(R.drawable.nav_creation);
        navigationView.getMenu().add(getResources().getString(R.string.settings)).setTitle(getResources().getString(R.string.settings)).setIcon(R.drawable.home_settings_icon);
        navigationView.getMenu().add(getResources().getString(R.string.rate_now)).setTitle(getResources().getString(R.string.rate_now)).setIcon(R.drawable.setting_rate);
        navigationView.getMenu().add(getResources().getString(R.string.share_app)).setTitle(getResources().getString(R.string.share_app)).setIcon(R.drawable.setting_share);
        navigationView.getMenu().add(getResources().getString(R.string.more_apps)).setTitle(getResources().getString(R.string.more_apps)).setIcon(R.drawable.setting_moreapps);

        navigationView.getMenu().add(getResources().getString(R.string.upload_song)).setTitle(getResources().getString(R.string.upload_song)).setIcon(R.drawable.ic_music_req);
        navigationView.getMenu().add(getResources().getString(R.string.song_request)).setTitle(getResources().getString(R.string.song_request)).setIcon(R.drawable.ic_music_req);
        // The follow-us item has no branch in the item listener, so tapping it does nothing.
        navigationView.getMenu().add(getResources().getString(R.string.follow_us_on)).setTitle(getResources().getString(R.string.follow_us_on)).setIcon(R.drawable.ic_follow_us);
        navigationView.getMenu().add(getResources().getString(R.string.facebook)).setTitle(getResources().getString(R.string.facebook)).setIcon(R.drawable.facebook);
        navigationView.getMenu().add(getResources().getString(R.string.youtube)).setTitle(getResources().getString(R.string.youtube)).setIcon(R.drawable.if_youtube);


        // The content view shrinks to 90% with rounded corners and elevation while the START
        // drawer is open.
        DlDrawer.setViewScale(Gravity.START, 0.9f);
        DlDrawer.setRadius(Gravity.START, 35);
        DlDrawer.setViewElevation(Gravity.START, 20);
    }

    /**
     * Binds the views, applies the app typeface, builds the tabs and grid through setTabView, and
     * places the native ad for the "No" preference case.
     */
    private void getIDs() {
        DlDrawer = findViewById(R.id.home_drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        IvDrawer = findViewById(R.id.home_drawer_button);
        IvLogo = findViewById(R.id.home_logo);
        txtTitle = findViewById(R.id.txtTitle);
        IvSetting = findViewById(R.id.home_settings_button);
        IvSearch = findViewById(R.id.home_search_button);
        txtBirthdaySongWithName = findViewById(R.id.txtBirthdaySongWithName);
        rlProgressBarThemes = findViewById(R.id.rlProgressBarThemes);
        rlProgressBar = findViewById(R.id.rlProgressBar);
        // The drawer logo views live in the navigation header at index 0, so they are looked up in
        // that header rather than in the activity layout.
        View headerView = navigationView.getHeaderView(0);
        DIvLogo = headerView.findViewById(R.id.drawer_logo);
        DIvLogoText = headerView.findViewById(R.id.drawer_logo_text);
        txtTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        txtBirthdaySongWithName.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        recyclerViewCategory = findViewById(R.id.category_recycler);
        recyclerView = findViewById(R.id.category_recycler_themes);
        progressBar = findViewById(R.id.progressBar);
        sliderView = findViewById(R.id.imageSlider);
        cardSlider = findViewById(R.id.cardSlider);
        // setTabView indexes categoryArrayList with the stored AndroidPlugin.tabpos. Any
        // exception, such as a tab position beyond the list, is only printed here so the rest of
        // the screen still loads.
        try {
            setTabView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With NativeResumeAds "No", the native ad is placed once at creation. With "Yes" it is
        // placed in onResume instead, so it reloads each time the screen returns.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("No")) {
            showNative();
        }
    }

    /**
     * Places a native ad into the home layout's placeholder frame.
     */
    public void showNative() {
        FrameLayout frameLayout =
                findViewById(R.id.flAdPlaceHolder);
        AdMobLoadAds.getInstance().showNativeAds(HomeActivity.this, frameLayout, "No");
    }

    /**
     * Also runs right after onCreate, so with the "Yes" setting the first ad appears at launch as
     * well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("Yes")) {
            showNative();
        }
    }


    /**
     * Wires the toolbar buttons and the drawer menu. Every screen change uses the same fade
     * transition as onCreate.
     */
    private void setEvents() {
        IvDrawer.setOnClickListener(view -> {
            DlDrawer.openDrawer(Gravity.START);
        });
        IvSetting.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, SubscriptionActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
        IvSearch.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, ThemeSearchActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
        txtBirthdaySongWithName.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, SongDownloadActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
        // Compares the tapped item's title, ignoring case, against each label resource, and the
        // first match wins. Returning false leaves the item unchecked in the drawer.
        navigationView.setNavigationItemSelectedListener(item -> {
            if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.remove_ads))) {
                DlDrawer.closeDrawer(Gravity.START);
                startActivity(new Intent(HomeActivity.this, SubscriptionActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.my_creation))) {
                DlDrawer.closeDrawer(Gravity.START);
                startActivity(new Intent(HomeActivity.this, CreationActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.settings))) {
                DlDrawer.closeDrawer(Gravity.START);
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.rate_now))) {
                DlDrawer.closeDrawer(Gravity.START);
                rateUs();
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.share_app))) {
                DlDrawer.closeDrawer(Gravity.START);
                shareApp();
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.more_apps))) {
                DlDrawer.closeDrawer(Gravity.START);
                goToUrl("https://play.google.com/store/apps/dev?id=0000000000000000000");
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.upload_song))) {
                DlDrawer.closeDrawer(Gravity.START);
                startActivity(new Intent(HomeActivity.this, UploadSongActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.upload_song))) {
                DlDrawer.closeDrawer(Gravity.START);
                startActivity(new Intent(HomeActivity.this, UploadSongActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.song_request))) {
                DlDrawer.closeDrawer(Gravity.START);
                songRequest();
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.facebook))) {
                DlDrawer.closeDrawer(Gravity.START);
                // The app deep link is used only when the package is present and enabled.
                // Otherwise the web page opens in whatever handles the link.
                if (isAppInstalled()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage")));
                }
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.youtube))) {
                DlDrawer.closeDrawer(Gravity.START);
                // The YouTube link comes from a static field on AndroidPlugin.
                goToUrl(AndroidPlugin.YouTube);
            }
            return false;
        });
    }

    /**
     * Returns the enabled flag of the installed package. A package that is not installed raises
     * NameNotFoundException, which gives false.
     */
    public boolean isAppInstalled() {
        boolean installed;
        try {
            installed = getPackageManager().getApplicationInfo("com.facebook.katana",
                    0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Any failure to start the viewer, such as no app able to open the link, is only logged, and
     * the user sees nothing.
     */
    public void goToUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Opens a mail composer through a mailto URI. The subject is the app name plus " - " and then
     * the song request label. The body is the prompt text followed by three blank lines.
     */
    public void songRequest() {
        try {
            String message = getString(R.string.write_song_name) + "\n\n\n";
            String to = "songrequest@support.example";
            String email = to;
            String subject = getString(R.string.app_details) + " - ";

            String body = message + "";

            Intent mailTo = new Intent(Intent.ACTION_SENDTO);
            // Address, subject and body are URI-encoded so spaces and line breaks survive inside
            // the mailto query. The song request label is appended after the encoded subject
            // without encoding.
            mailTo.setData(Uri.parse(("mailto:" + Uri.encode(email) + "?subject=" + Uri.encode(subject) + getString(R.string.song_request) + "&body=" + Uri.encode(body)).replaceAll("\\n", "\n")));
            startActivity(mailTo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the app banner as a PNG into the external cache, exposes it through the app's
     * FileProvider and opens a share chooser carrying the image, a subject and a store link built
     * from the package name.
     */
    public void shareApp() {
        try {

            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_banner);
            // The file keeps a fixed name, so each share overwrites the previous copy.
            File sdCardDirectory = new File(getExternalCacheDir() + "/ic_birthday_bit_music.png");
            FileOutputStream out = new FileOutputStream(sdCardDirectory);
            // Compress into png format image from 0% - 100%
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The authority string must match the provider declared for this package, or
            // getUriForFile throws and the catch only logs it.
            Uri fileUri = FileProvider.getUriForFile(HomeActivity.this, "com.renvomex.birthdaysongwithname.birthdaybitmusic.fileprovider", sdCardDirectory);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_details));
            shareIntent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.app_details) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName()));
            // Grants the receiving app read access to the content URI, since it cannot open the
            // cache file directly.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Opens the store page for this package. A missing handler is only logged.
     */
    public void rateUs() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /* get All Slider */
    public void getAllSlider() {
        // Asks the server for slider, particle-lyrics, default-theme and more-apps data for this
        // package. On status "1" it replaces the stored tables, updates the defaults, sets the
        // getSlider flag and builds the slider. A reply without a body throws at the status check
        // and is only printed.
        RetrofitClient.getInstance().getApi().getAllSlider(HomeActivity.this.getPackageName()).enqueue(new Callback<SliderResponse>() {
            @Override
            public void onResponse(Call<SliderResponse> call, Response<SliderResponse> response) {
                SliderResponse data = response.body();
                // The raw response is saved on the application object before it is checked, so a
                // null body is saved as null.
                MyApplication.getInstance().setSliderResponse(data);
                try {
                    // String.valueOf makes the check work whether status arrives as a number or as
                    // text: 1 and "1" both pass.
                    if (String.valueOf(data.status).equalsIgnoreCase("1")) {
                        try {
                            // The slider table is cleared and refilled inside its own try, so a
                            // bad slider row stops only the slider rows and the particle and app
                            // tables still refresh.
                            mDatabaseManager.removeSlider();
                            for (int i = 0; i < data.slider.size(); i++) {
                                mDatabaseManager.insertSlider(data.slider.get(i).Slider_id, data.slider.get(i).Title, data.slider.get(i).Type, data.slider.get(i).Icon, data.slider.get(i).Name, String.valueOf(data.slider.get(i).status));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both particle tables are cleared together. Items with an empty
                        // Prefb_Name are left out of the main table, but every item still gets a
                        // sort row with order i + 1; for example, the third item in the reply gets
                        // order 3.
                        mDatabaseManager.removeparticlelyricstable();
                        mDatabaseManager.removesortparticlelyricstable();
                        for (int i = 0; i < data.lyricsParticle.size(); i++) {
                            if (!data.lyricsParticle.get(i).Prefb_Name.equalsIgnoreCase("")) {
                                mDatabaseManager.insertparticlelyrics(data.lyricsParticle.get(i).Particle_Id, data.lyricsParticle.get(i).Cat_Id, data.lyricsParticle.get(i).Particle_Name, data.lyricsParticle.get(i).Prefb_Name, data.lyricsParticle.get(i).Particle_Image, data.lyricsParticle.get(i).Particle_Preview_Image, data.lyricsParticle.get(i).Particle, data.lyricsParticle.get(i).Lock);
                            }
                            mDatabaseManager.insertSortParticleLyrics(data.lyricsParticle.get(i).Id, data.lyricsParticle.get(i).Particle_Id, data.lyricsParticle.get(i).Particle_Name, i + 1);
                        }
                        // Each pass overwrites the three static defaults, so with several entries
                        // the last one wins. An empty list leaves the defaults as they were.
                        for (int d = 0; d < data.defaultResponse.size(); d++) {
                            MyApplication.defaultImage = data.defaultResponse.get(d).Thumbnail_Big;
                            MyApplication.defaultThemeId = String.valueOf(data.defaultResponse.get(d).Theme_Id);
                            MyApplication.defaultParticalId = data.defaultResponse.get(d).GameobjectName;
                        }
                        try {
                            mDatabaseManager.removeAddMoreTable();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Entries with app_id 1 are skipped. Rows keep their reply index as
                        // position, so skipping index 0 makes the first stored row position 1.
                        for (int e = 0; e < data.application.size(); e++) {
                            if (!String.valueOf(data.application.get(e).app_id).equalsIgnoreCase("1")) {
                                String title = data.application.get(e).application;
                                String link = data.application.get(e).app_link;
                                // The reply gives icons as relative names, so the shared imagePath
                                // is put in front to form the full address.
                                String icon = data.imagePath + data.application.get(e).icon;
                                mDatabaseManager.insertAddMoreTable(e, title, link, icon);
                            }
                        }
                        // The flag is set only after every table is written. An exception earlier
                        // leaves it "No", so the next onCreate fetches again.
                        AndroidPlugin.getSlider = "Yes";
                        loadSlider();
                        MyApplication.getInstance().getParticles();
                        MyApplication.getInstance().GetWebLyricsTemplateJson();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing: the flag stays "No" and the slider is not built.
            @Override
            public void onFailure(Call<SliderResponse> call, Throwable t) {
            }
        });
    }

    /* load Slider */
    public void loadSlider() {
        // Rebuilds the slider list from the stored rows each time. The column names read here must
        // match the slider table written by getAllSlider.
        mSliderItems = new ArrayList<>();
        Cursor cursor = mDatabaseManager.fetchSlider();
        if (cursor.moveToFirst()) {
            do {
                SliderItemModel sliderItemModel = new SliderItemModel();
                sliderItemModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                sliderItemModel.setType(cursor.getString(cursor.getColumnIndex("type")));
                sliderItemModel.setImageUrl(cursor.getString(cursor.getColumnIndex("icon")));
                sliderItemModel.setName(cursor.getString(cursor.getColumnIndex("name")));
                mSliderItems.add(sliderItemModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // With no rows the card is hidden and no adapter is attached. Otherwise a new adapter
        // replaces any earlier one and auto-cycling starts.
        if (mSliderItems.size() == 0) {
            cardSlider.setVisibility(View.GONE);
        } else {
            cardSlider.setVisibility(View.VISIBLE);
            SliderAdapter adapter = new SliderAdapter(HomeActivity.this, mSliderItems);

            sliderView.setSliderAdapter(adapter);

            sliderView.setIndicatorAnimation(IndicatorAnimationType.SWAP);
            sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            sliderView.setAutoCycleDirection(2);

            sliderView.setIndicatorSelectedColor(Color.WHITE);
            sliderView.setIndicatorUnselectedColor(Color.GRAY);
            // Each slide stays for 3 seconds before the slider moves on.
            sliderView.setScrollTimeInSec(3);

            sliderView.setAutoCycle(true);
            sliderView.startAutoCycle();
        }
    }

    /**
     * Clears categoryArrayList, refills it from the category table, marks the saved tab, derives
     * cat_id from it and shows that category's themes. An empty table fetches categories first,
     * and that reply calls this method again.
     */
    public void setTabView() {
        categoryArrayList.clear();
        Cursor cursorData = mDatabaseManager.featchCatagarytable();
        if (cursorData.getCount() != 0) {
            if (cursorData.moveToFirst()) {
                do {
                    categoryArrayList.add(new CategoryModel(cursorData.getInt(cursorData.getColumnIndex("Id")), cursorData.getString(cursorData.getColumnIndex("Cat_Name")), cursorData.getString(cursorData.getColumnIndex("Cat_img")), false));
                } while (cursorData.moveToNext());
            }
            if (cursorData != null)
                cursorData.close();
            categoryAdapter = new CategoryAdapter(HomeActivity.this, categoryArrayList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerViewCategory.setLayoutManager(layoutManager);
            recyclerViewCategory.setAdapter(categoryAdapter);
            // tabpos is a list position and cat_id the server id at that position. For example,
            // tabpos 2 over categories with ids 5, 8 and 11 selects id 11.
            categoryArrayList.get(AndroidPlugin.tabpos).setTrue(true);
            cat_id = categoryArrayList.get(AndroidPlugin.tabpos).getCat_Id();
            // Brings the restored tab into view in the horizontal strip.
            recyclerViewCategory.scrollToPosition(AndroidPlugin.tabpos);
            themeCursor = mDatabaseManager.featchThemetable(cat_id);
            // This cursor is used only for its row count, and is closed at once. setRecycle opens
            // its own cursor.
            int themeCount = themeCursor.getCount();
            themeCursor.close();
            if (themeCount != 0) {
                setRecycle(cat_id);
            } else {
                getAllCategoryById();
            }
        } else {
            cursorData.close();
            // getAllCategory stores the categories and calls back into setTabView, which then
            // takes the branch above.
            getAllCategory();
        }
    }

    /**
     * Builds a new songsArrayList from the stored themes of catId, attaches a new adapter and
     * two-column grid, adds a bottom-of-list paging listener and scrolls back to the last opened
     * card.
     */
    public void setRecycle(int catId) {
        // Converts 1 dp to pixels and truncates. On a 2.75 density screen it gives 2.
        final int marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // A fresh list object is given to the new adapter. setRecycleData and paging later change
        // this same object in place.
        songsArrayList = new ArrayList<>();
        themeCursor = mDatabaseManager.featchThemetable(catId);
        if (themeCursor.moveToFirst()) {
            do {

                // The final 1 is the view type that onCreateViewHolder turns into a theme card.
                // The author label is a random first name and surname from UserData.
                songsArrayList.add(new ThemeModel(
                        themeCursor.getInt(themeCursor.getColumnIndex("Id")),
                        themeCursor.getInt(themeCursor.getColumnIndex("Cat_Id")),
                        themeCursor.getString(themeCursor.getColumnIndex("Theme_Name")),
                        themeCursor.getString(themeCursor.getColumnIndex("Thumnail_Big")),
                        themeCursor.getString(themeCursor.getColumnIndex("Thumnail_Small")),
                        themeCursor.getString(themeCursor.getColumnIndex("SoundFile")),
                        themeCursor.getString(themeCursor.getColumnIndex("sound_size")),
                        themeCursor.getString(themeCursor.getColumnIndex("GameobjectName")),
                        themeCursor.getInt(themeCursor.getColumnIndex("Theme_Id")),
                        themeCursor.getString(themeCursor.getColumnIndex("lyrics")),
                        "By " + UserData.nameList().get(randomValue.nextInt(UserData.nameList().size())) + " " + UserData.surnameList().get(randomValue.nextInt(UserData.surnameList().size())),
                        1));
            } while (themeCursor.moveToNext());
        }
        if (themeCursor != null)
            themeCursor.close();
        adapter = new ThemeThumbnailAdapter(HomeActivity.this, songsArrayList, marginInPx);
        // Two columns, with each card taking one cell.
        gridLayoutManager = new GridLayoutManager(HomeActivity.this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The listener is added to the RecyclerView itself, so it stays in place through later
        // adapter refills by setRecycleData.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list reaches its bottom
                if (!recyclerView.canScrollVertically(1)) {
                    if (!end) {
                        end = true;
                        showProgressView();
                        getAllCategoryByIdMoreData();
                    }
                }
            }
        });
        // recpos is stored when a card opens a theme. Positions 0 to 3 leave the list at its top,
        // and any other value, such as 10, scrolls to that card.
        if (AndroidPlugin.recpos != 0 && AndroidPlugin.recpos != 1 && AndroidPlugin.recpos != 2 && AndroidPlugin.recpos != 3) {
            recyclerView.scrollToPosition(AndroidPlugin.recpos);
        }
        // Re-enables paging after the rebuild.
        end = false;
    }


    /**
     * Category switch path. It cancels a running download, frees the download gate and refills the
     * existing adapter's list in place from the stored themes. If none are stored, it fetches the
     * first page instead.
     */
    public void setRecycleData(int catId) {
        // Cards are about to be replaced, so a running sound or image download is stopped and the
        // gate is reset so the new list can start downloads.
        if (PRDownloader.getStatus(downloadIdOne) == Status.RUNNING) {
            PRDownloader.cancel(downloadIdOne);
            PRDownloader.cancelAll();
        }
        downloadTheme = 0;
        // Blocks paging while the list is being refilled. If the category has no stored rows, the
        // value stays true until getAllCategoryByIdData comes back through here.
        end = true;
        themeCursor = mDatabaseManager.featchThemetable(catId);
        if (themeCursor.getCount() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            songsArrayList.clear();
            // The list is emptied and the adapter notified before the views are removed, so the
            // grid never binds positions past the empty list.
            adapter.notifyDataSetChanged();
            recyclerView.removeAllViewsInLayout();
            if (themeCursor.moveToFirst()) {
                do {

                    songsArrayList.add(new ThemeModel(
                            themeCursor.getInt(themeCursor.getColumnIndex("Id")),
                            themeCursor.getInt(themeCursor.getColumnIndex("Cat_Id")),
                            themeCursor.getString(themeCursor.getColumnIndex("Theme_Name")),
                            themeCursor.getString(themeCursor.getColumnIndex("Thumnail_Big")),
                            themeCursor.getString(themeCursor.getColumnIndex("Thumnail_Small")),
                            themeCursor.getString(themeCursor.getColumnIndex("SoundFile")),
                            themeCursor.getString(themeCursor.getColumnIndex("sound_size")),
                            themeCursor.getString(themeCursor.getColumnIndex("GameobjectName")),
                            themeCursor.getInt(themeCursor.getColumnIndex("Theme_Id")),
                            themeCursor.getString(themeCursor.getColumnIndex("lyrics")), "By " + UserData.nameList().get(randomValue.nextInt(UserData.nameList().size())) + " " + UserData.surnameList().get(randomValue.nextInt(UserData.surnameList().size())), 1));
                } while (themeCursor.moveToNext());
            }
            if (themeCursor != null)
                themeCursor.close();
            // One full refresh after refilling redraws all cards of the new category.
            adapter.notifyDataSetChanged();
            end = false;
        } else {
            themeCursor.close();
            // After the fetch stores rows, getAllCategoryByIdData calls this method again, and it
            // then finds the rows.
            getAllCategoryByIdData();
        }
    }

    /**
     * Shows the small bottom spinner used while a further page loads.
     */
    void showProgressView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideProgressView() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Reports a finished theme download to the server. The reply and any failure are ignored.
     */
    public void updateDownload(String themeId) {
        RetrofitClient.getInstance().getApi().updateDownload(HomeActivity.this.getPackageName(), themeId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /* get All Category */
    public void getAllCategory() {
        // Fetches the category list for this package, replaces the category and theme tables with
        // it, and rebuilds the tabs through setTabView.
        RetrofitClient.getInstance().getApi().getAllCategory(HomeActivity.this.getPackageName()).enqueue(new Callback<ThemeCategoryResponse>() {
            @Override
            public void onResponse(Call<ThemeCategoryResponse> call, Response<ThemeCategoryResponse> response) {
                ThemeCategoryResponse data = response.body();
                MyApplication.getInstance().setThemeCategoryResponse(data);
                try {
                    // Categories and themes are wiped together because theme rows are stored per
                    // category id. Stale themes would otherwise remain under ids the new list no
                    // longer has. The list is read first, so an error reply with no body keeps
                    // both tables.
                    int count = data.data.size();
                    mDatabaseManager.removecatagorytable();
                    mDatabaseManager.removethemetable();
                    for (int i = 0; i < count; i++) {
                        // Each icon is stored as a full address by putting the shared imagePath
                        // before the relative icon name.
                        mDatabaseManager.insertcatagorytable(data.data.get(i).Cat_Id, data.data.get(i).Category_Name, data.imagePath + data.data.get(i).Icon, 0);
                    }
                    // Re-reads the table just written, so the tabs and the selected category's
                    // themes come from the new list.
                    setTabView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ThemeCategoryResponse> call, Throwable t) {
            }
        });
    }

    /* get All Category By Id */
    public void getAllCategoryById() {
        // The list is hidden behind the spinner during the first fetch. Every outcome hides the
        // spinner again. The rows are stored under the category asked for, even when another tab
        // was tapped before the reply.
        final int catId = cat_id;
        recyclerView.setVisibility(View.GONE);
        rlProgressBarThemes.setVisibility(View.VISIBLE);
        // Page "0" asks for the first page. Later pages are numbered by the stored per-category
        // counter.
        RetrofitClient.getInstance().getApi().getAllCategoryByID(String.valueOf(catId), "0").enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                ThemeResponse data = response.body();
                MyApplication.getInstance().setThemeResponse(data);
                try {
                    // A reply without a body throws here. The catch then only hides the spinner.
                    for (int i = 0; i < data.data.size(); i++) {
                        mDatabaseManager.insertthemetable(data.data.get(i).Id, catId, data.data.get(i).Theme_Name, data.data.get(i).Thumnail_Big, data.data.get(i).Thumbnail_Small, data.data.get(i).SoundFile, data.data.get(i).sound_size, data.data.get(i).GameobjectName, data.data.get(i).Theme_Id, data.data.get(i).lyrics);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    rlProgressBarThemes.setVisibility(View.GONE);
                    // The list is built from the stored rows of the category now selected. The
                    // page counter of the one asked for advances only after that.
                    setRecycle(cat_id);
                    // Advances the stored page so the next bottom hit asks for the following page.
                    mDatabaseManager.increpage(catId);
                } catch (Exception e) {
                    rlProgressBarThemes.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                rlProgressBarThemes.setVisibility(View.GONE);
            }
        });
    }

    /* get All Category By Id*/
    public void getAllCategoryByIdData() {
        // The rows are stored under the category asked for, even when another tab was tapped
        // before the reply.
        final int catId = cat_id;
        recyclerView.setVisibility(View.GONE);
        rlProgressBarThemes.setVisibility(View.VISIBLE);
        // Same first-page request as getAllCategoryById, but reached through setRecycleData when a
        // tab or slider switch finds no stored themes.
        RetrofitClient.getInstance().getApi().getAllCategoryByID(String.valueOf(catId), "0").enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                ThemeResponse data = response.body();
                MyApplication.getInstance().setThemeResponse(data);
                try {
                    for (int i = 0; i < data.data.size(); i++) {
                        mDatabaseManager.insertthemetable(data.data.get(i).Id, catId, data.data.get(i).Theme_Name, data.data.get(i).Thumnail_Big, data.data.get(i).Thumbnail_Small, data.data.get(i).SoundFile, data.data.get(i).sound_size, data.data.get(i).GameobjectName, data.data.get(i).Theme_Id, data.data.get(i).lyrics);
                    }
                    // A reply for a category that is no longer selected is only stored; the
                    // selected one's own reply shows its list.
                    if (catId == cat_id) {
                        recyclerView.setVisibility(View.VISIBLE);
                        rlProgressBarThemes.setVisibility(View.GONE);
                        // Unlike getAllCategoryById, this refills the existing adapter. It is the
                        // path used when switching category. A category with no themes shows an
                        // empty list, as setRecycleData would only fetch it again.
                        if (data.data.isEmpty()) {
                            songsArrayList.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            setRecycleData(cat_id);
                        }
                    }
                    // The counter of the category asked for advances even when its reply is no
                    // longer shown, since its rows were stored.
                    mDatabaseManager.increpage(catId);
                } catch (Exception e) {
                    rlProgressBarThemes.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                rlProgressBarThemes.setVisibility(View.GONE);
            }
        });
    }

    /* get All Category By Id*/
    public void getAllCategoryByIdMoreData() {
        // The page number comes from the database per category. The first fetch sends "0", and
        // increpage advances the stored page after every successful fetch. The page is stored
        // under the category asked for; it is shown only while that category is still selected.
        final int catId = cat_id;
        // The page sent is read from the database at request time. After the first fetch it is the
        // value increpage left.
        RetrofitClient.getInstance().getApi().getAllCategoryByIDMoreData(String.valueOf(catId), String.valueOf(mDatabaseManager.getpage(catId))).enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                ThemeResponse data = response.body();
                MyApplication.getInstance().setThemeResponse(data);
                try {
                    // count marks where the new cards start. For example, 20 cards plus 10 new
                    // ones notifies positions 20 through 29. When the reply is not shown, nothing
                    // is added and the range is empty.
                    int count = songsArrayList.size();
                    boolean shown = catId == cat_id;
                    for (int i = 0; i < data.data.size(); i++) {
                        mDatabaseManager.insertthemetable(data.data.get(i).Id, catId, data.data.get(i).Theme_Name, data.data.get(i).Thumnail_Big, data.data.get(i).Thumbnail_Small, data.data.get(i).SoundFile, data.data.get(i).sound_size, data.data.get(i).GameobjectName, data.data.get(i).Theme_Id, data.data.get(i).lyrics);
                        // New cards are appended to the list the adapter already holds, so
                        // existing cards keep their positions.
                        if (shown) songsArrayList.add(new ThemeModel(data.data.get(i).Id, cat_id, data.data.get(i).Theme_Name, data.data.get(i).Thumnail_Big, data.data.get(i).Thumbnail_Small, data.data.get(i).SoundFile, data.data.get(i).sound_size, data.data.get(i).GameobjectName, data.data.get(i).Theme_Id, data.data.get(i).lyrics, "By " + UserData.nameList().get(randomValue.nextInt(UserData.nameList().size())) + " " + UserData.surnameList().get(randomValue.nextInt(UserData.surnameList().size())), 1));
                    }
                    adapter.notifyItemRangeInserted(count, songsArrayList.size() - count);
                    mDatabaseManager.increpage(catId);
                    // Paging of a category selected meanwhile is left to its own rebuild.
                    if (shown) end = false;
                    hideProgressView();
                } catch (Exception e) {
                    // A failed page can be asked for again at the next bottom hit.
                    end = false;
                    hideProgressView();
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                // Re-opens paging so a later bottom hit can try the page again.
                end = false;
                hideProgressView();
            }
        });
    }

    /* Exit Ads */
    @Override
    public void onBackPressed() {
        // The back key closes an open drawer first. Otherwise the ExitAds setting chooses between
        // an exit sheet with an ad and finishing at once.
        if (DlDrawer.isDrawerOpen(Gravity.START)) {
            DlDrawer.closeDrawers();
        } else if (PowerPreference.getDefaultFile().getString("ExitAds").equalsIgnoreCase("Google")) {
            AndroidPlugin.isAdsLastShow = true;
            showDialog();
        } else {
            // UnityViewActivity keeps a static reference to its running instance. It is finished
            // first so finishAffinity does not leave it behind.
            if (UnityViewActivity.activity != null) {
                UnityViewActivity.activity.finish();
            }
            finishAffinity();
        }
    }

    /**
     * Shows the exit sheet with a native ad. A touch outside does not dismiss it; the exit card
     * cancels the sheet and closes the app as the direct path of onBackPressed does.
     */
    public void showDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        View dialogSongView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        bottomSheetDialog.setContentView(dialogSongView);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        CardView cardViewExit = dialogSongView.findViewById(R.id.cardViewExit);
        final FrameLayout frameLayout =
                dialogSongView.findViewById(R.id.flAdPlaceHolder);
        AdMobLoadAds.getInstance().showNativeAds(HomeActivity.this, frameLayout, "Yes");

        cardViewExit.setOnClickListener(view -> {
            bottomSheetDialog.cancel();
            if (UnityViewActivity.activity != null) {
                UnityViewActivity.activity.finish();
            }
            finishAffinity();
        });
    }
    // Slider
    public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

        /**
         * Builds the slider pages from mSliderItems and sends each tap by the item's type: a
         * category switch, a store page, a custom tab, or a plain link.
         */
        public Context context;
        public ArrayList<SliderItemModel> mSliderItems;

        public SliderAdapter(Context context, ArrayList<SliderItemModel> sliderDataArrayList) {
            this.context = context;
            this.mSliderItems = sliderDataArrayList;
        }

        @Override
        public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
            // The page is inflated with no parent, so the slider's own container sets its layout.
            return new SliderAdapterVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null));
        }

        @Override
        public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

            SliderItemModel sliderItem = mSliderItems.get(position);
            // Images are cached on disk in both original and resized form, so cycling back to a
            // slide does not download it again.
            Glide.with(viewHolder.itemView)
                    .load(sliderItem.getImageUrl())
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.imageViewBackground);
            // The tap reads the item by the position captured at bind, and the name field holds a
            // category name, package name or address depending on the type.
            viewHolder.itemView.setOnClickListener(v -> {
                if (mSliderItems.get(position).getType().equalsIgnoreCase("Yes")) {
                    String catName = mSliderItems.get(position).getName();
                    // Marks every category whose name matches and clears the rest; if several
                    // match, the last one gives cat_id and tabpos. If none match, cat_id stays as
                    // it was and setRecycleData reloads the current category.
                    for (p = 0; p < categoryArrayList.size(); p++) {
                        if (categoryArrayList.get(p).getName().equalsIgnoreCase(catName)) {
                            categoryArrayList.get(p).setTrue(true);
                            categoryName = categoryArrayList.get(p).Name;
                            cat_id = categoryArrayList.get(p).Cat_Id;
                            AndroidPlugin.tabpos = p;
                        } else {
                            categoryArrayList.get(p).setTrue(false);
                        }
                    }
                    categoryAdapter.notifyItemChanged(cat_id);
                    setRecycleData(cat_id);
                    recyclerViewCategory.scrollToPosition(AndroidPlugin.tabpos);
                    recyclerView.scrollToPosition(0);
                    // The full refresh redraws every tab, so the old selection border goes and the
                    // new one appears.
                    categoryAdapter.notifyDataSetChanged();
                } else if (mSliderItems.get(position).getType().equalsIgnoreCase("No")) {
                    String name = mSliderItems.get(position).getName().trim();
                    // The market scheme opens the store app directly. When nothing handles it, the
                    // catch opens the same page over the web.
                    Uri uri = Uri.parse("market://details?id=" + name);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page off the back stack, and the document flags
                    // let it open in its own task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + name)));
                    }
                } else if (mSliderItems.get(position).getType().equalsIgnoreCase("Gamezop")) {
                    String url = mSliderItems.get(position).getName().trim();
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(HomeActivity.this, R.color.black));
                    builder.setShareState(CustomTabsIntent.SHARE_STATE_DEFAULT);
                    CustomTabsIntent customTabsIntent = builder.build();
                    // The custom tab is pinned to the Chrome package, with a black toolbar and the
                    // default share button.
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(HomeActivity.this, Uri.parse(url));
                    HomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    try {
                        // Any other type treats the name as an address to view. Parse or start
                        // failures are only logged.
                        String getUrl = mSliderItems.get(position).getName().trim();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                }
            });
        }

        @Override
        public int getCount() {
            //slider view count could be dynamic size
            return mSliderItems.size();
        }

        /**
         * Keeps its own reference to the page view for the Glide load and click listener.
         */
        class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

            public View itemView;
            public ImageView imageViewBackground;

            public SliderAdapterVH(View itemView) {
                super(itemView);
                imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
                this.itemView = itemView;
            }
        }
    }

    // Category
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

        public Activity context;
        public ArrayList<CategoryModel> categoryList;

        /**
         * Holds the list passed in, which setTabView passes as categoryArrayList, so selection
         * changes on those items show here.
         */
        public CategoryAdapter(Activity context, ArrayList<CategoryModel> categoryList) {
            this.context = context;
            this.categoryList = categoryList;
        }

        public class Holder extends RecyclerView.ViewHolder {

            TextView tabItemName;
            ImageView tabItemAvatar;
            RelativeLayout border;

            public Holder(View itemView) {
                super(itemView);
                tabItemName = itemView.findViewById(R.id.tab_name);
                tabItemAvatar = itemView.findViewById(R.id.tab_image);
                border = itemView.findViewById(R.id.music_tab_indicator);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false so the RecyclerView attaches it
            // and its layout params apply.
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int position) {
            holder.tabItemName.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
            holder.tabItemName.setText(categoryList.get(position).Name);
            // Selected state lets a label set to marquee ellipsizing scroll its long names.
            holder.tabItemName.setSelected(true);
            holder.tabItemName.setTextColor(context.getResources().getColor(android.R.color.background_light));
            Glide.with(context)
                    .load(categoryList.get(position).Thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.tabItemAvatar);
            // Only the tab whose isTrue flag is set shows its indicator border.
            if (categoryList.get(position).isTrue) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.GONE);
            }
            // Selects this tab alone, saves its position in tabpos for the next setTabView,
            // switches the grid to its category through setRecycleData and scrolls the grid to the
            // top.
            holder.itemView.setOnClickListener(v -> {
                categoryName = categoryList.get(position).Name;
                cat_id = categoryList.get(position).Cat_Id;
                for (p = 0; p < categoryList.size(); p++) {
                    if (p == position) {
                        categoryList.get(p).setTrue(true);
                    } else {
                        categoryList.get(p).setTrue(false);
                    }
                }
                AndroidPlugin.tabpos = position;
                notifyItemChanged(cat_id);
                setRecycleData(cat_id);
                recyclerView.scrollToPosition(0);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
    }

    // Thumbnail
    public class ThemeThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Binds theme cards, checks on disk whether each theme's sound and image are already
         * downloaded, and on tap either opens the theme in UnityViewActivity after an interstitial
         * or downloads the sound and then the image.
         */
        public Cursor cursor;
        public int margin;
        public Activity context;
        public ArrayList<ThemeModel> arrayList;
        /**
         * Overwritten on every bind and every click. Click handlers re-read the model by layout
         * position instead of relying on the last bound value.
         */
        public ThemeModel themeModel;
        public boolean on_attach = true;
        public DatabaseManager manager;

        public ThemeThumbnailAdapter(Activity context, ArrayList<ThemeModel> arrayList, int margin) {
            // The adapter opens its own DatabaseManager instance rather than reusing the
            // activity's.
            this.manager = new DatabaseManager(context);
            this.margin = margin;
            this.context = context;
            this.arrayList = arrayList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 1 gives a theme card and any other value an ad card. Every model built in
            // this activity uses 1.
            if (viewType == 1) {
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
            } else {
                holder = new NativeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_theme, parent, false));
            }
            return holder;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // on_attach turns false at the first scroll state change after the adapter is
            // attached.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
            themeModel = arrayList.get(position);
            getItemViewType(position);
            // Only theme cards are filled here; ad holders are created but nothing is bound to
            // them.
            if (getItemViewType(position) == 1) {
                ViewHolder holder = (ViewHolder) holder1;
                final Animation fade_in = AnimationUtils.loadAnimation(context, R.anim.card_animation);
                holder.CardMain.startAnimation(fade_in);
                holder.txt_progress.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
                holder.themeName.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
                holder.themeName.setSelected(true);
                holder.themeName.setText(themeModel.getTheme_Name());
                holder.themeUserName.setText(themeModel.userName);
                // Thumbnails are decoded at 180 by 320 pixels rather than at full size to keep
                // grid memory low.
                Glide.with(HomeActivity.this)
                        .load(themeModel.getThumnail_Small())
                        .apply(new RequestOptions().override(180, 320))
                        .into(holder.ivThumb);
                // A theme counts as downloaded only if both files exist: the sound file named
                // after the last segment of SoundFile (a/b/song.mp3 gives song.mp3) and a PNG
                // named from AndroidPlugin.getBaseName of the Thumnail_Big file name.
                File file0Exists = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName());
                File file1Exists = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png");
                // A recycled holder may still show another card's download.
                holder.llDownload.setVisibility(View.GONE);
                holder.ivDownload.setVisibility(View.VISIBLE);
                if (file0Exists.exists() && file1Exists.exists()) {
                    Glide.with(context)
                            .load(R.drawable.theme_use_icon)
                            .into(holder.ivDownload);
                } else {
                    Glide.with(context)
                            .load(R.drawable.theme_download_icon)
                            .into(holder.ivDownload);
                }
                // On tap the files are checked again, since a download may have finished after
                // this card was bound.
                holder.CardMain.setOnClickListener(v -> {
                    themeModel = arrayList.get(holder1.getLayoutPosition());
                    File file0ExistsM = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName());
                    File file1ExistsM = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png");
                    if (file0ExistsM.exists() && file1ExistsM.exists()) {
                        AdMobLoadAds.getInstance().showInterstitialAds(HomeActivity.this, () -> {
                            // Saved so that setRecycle can scroll back to this card when the home
                            // list is rebuilt.
                            AndroidPlugin.recpos = position;
                            Intent intent = new Intent(HomeActivity.this, UnityViewActivity.class);
                            // The whole ThemeModel travels in the intent under "data", with
                            // SELECT_PAGE telling the next screen it came from a theme.
                            intent.putExtra("data", themeModel);
                            intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_THEME);
                            startActivity(intent);
                        });
                    } else {
                        DownloadTheme(themeModel, holder, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            int type = arrayList.get(position).viewType;
            return type;
        }

        /**
         * downloadTheme works as a one-download gate: 0 is idle and 1 is busy. A second tap while
         * busy only shows a warning toast.
         */
        public void DownloadTheme(ThemeModel theme, ViewHolder holder, int position) {
            if (downloadTheme == 0) {
                downloadTheme = 1;
                holder.llDownload.setVisibility(View.VISIBLE);
                holder.ivDownload.setVisibility(View.GONE);
                DownloadSoundTask(theme, holder, position);
            } else {
                TastyToast.makeText(context, getString(R.string.another_theme_download), TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
        }

        /**
         * Downloads the sound into the sound folder under its URL file name and, on completion,
         * chains to the image download. The request is tagged with the theme Id and the progress
         * listener does nothing.
         */
        public void DownloadSoundTask(ThemeModel themeModel, final ViewHolder holder, int position) {
            downloadIdOne = PRDownloader.download(themeModel.SoundFile, MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName())
                    .setTag(themeModel.Id)
                    .build()
                    .setOnProgressListener(progress -> {
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            DownloadImagesTask(themeModel, holder, position);
                        }

                        @Override
                        public void onError(com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Error error) {
                            holder.llDownload.setVisibility(View.GONE);
                            holder.ivDownload.setVisibility(View.VISIBLE);
                            TastyToast.makeText(context, getString(R.string.download_theme_failed), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            downloadTheme = 0;
                            // The holder may show another theme by now; the bind sets each card.
                            notifyDataSetChanged();
                        }
                    });
        }

        public void DownloadImagesTask(ThemeModel themeModel, final ViewHolder holder, int position) {
            // Saves the large thumbnail as a PNG named from its base name, the same name the bind
            // and click checks look for.
            downloadIdOne = PRDownloader.download(themeModel.Thumnail_Big, MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png")
                    .setTag(themeModel.Id)
                    .build()
                    .setOnProgressListener(progress -> {
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The gate is freed first, then the icon is chosen by checking both
                            // files again, so a missing file still shows the download icon.
                            downloadTheme = 0;
                            File file0ExistsM = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName());
                            File file1ExistsM = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png");

                            if (file0ExistsM.exists() && file1ExistsM.exists()) {
                                Glide.with(context)
                                        .load(R.drawable.theme_use_icon)
                                        .into(holder.ivDownload);
                            } else {
                                Glide.with(context)
                                        .load(R.drawable.theme_download_icon)
                                        .into(holder.ivDownload);
                            }
                            holder.ivDownload.setVisibility(View.VISIBLE);
                            holder.llDownload.setVisibility(View.GONE);
                            // The holder may show another theme by now; the bind sets each card.
                            notifyDataSetChanged();
                            // Runs only after both files are saved, so the server is told only of
                            // complete downloads.
                            updateDownload(String.valueOf(themeModel.Id));
                        }

                        @Override
                        public void onError(com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Error error) {
                            // A failed image download leaves the sound file saved. Since both
                            // files are needed, the card still shows the download icon, and the
                            // next tap fetches both again.
                            holder.llDownload.setVisibility(View.GONE);
                            holder.ivDownload.setVisibility(View.VISIBLE);
                            TastyToast.makeText(context, getString(R.string.download_theme_failed), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            downloadTheme = 0;
                            // The holder may show another theme by now; the bind sets each card.
                            notifyDataSetChanged();

                        }
                    });
        }

        /**
         * The id is the position itself, so it changes whenever items are inserted before a card.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView ivThumb;
            public TextView themeName;
            public TextView themeUserName;
            public CardView CardMain, CardMiddle;
            public ImageView ivDownload;
            public ProgressBar ivProgress;
            public TextView txt_progress;
            public RelativeLayout llDownload;

            /**
             * Looks up every card view once, so each bind only sets values.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ivDownload = itemView.findViewById(R.id.theme_download_image);
                ivThumb = itemView.findViewById(R.id.theme_thumb_image);
                themeName = itemView.findViewById(R.id.theme_video_name);
                themeUserName = itemView.findViewById(R.id.theme_user_name);
                CardMain = itemView.findViewById(R.id.theme_root_card);
                CardMiddle = itemView.findViewById(R.id.theme_middle_card);
                ivProgress = itemView.findViewById(R.id.progressBar);
                txt_progress = itemView.findViewById(R.id.txt_progress);
                llDownload = itemView.findViewById(R.id.llDownload);
            }
        }

        public class NativeViewHolder extends RecyclerView.ViewHolder {

            public CardView CardAd;
            public ShimmerFrameLayout nativeShimmerLayout;
            public FrameLayout native_admob_container;

            /**
             * Looks up the ad card's container and shimmer views, which the bind does not fill.
             */
            public NativeViewHolder(View v) {
                super(v);
                CardAd = v.findViewById(R.id.theme_ad_relative);
                native_admob_container = v.findViewById(R.id.native_admob_container);
                nativeShimmerLayout = v.findViewById(R.id.nativeShimmerLayout);
            }
        }
    }

    /**
     * Stops a running download when the screen goes away and frees the gate, so a later instance
     * of this screen can start downloads again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (PRDownloader.getStatus(downloadIdOne) == Status.RUNNING) {
            PRDownloader.cancel(downloadIdOne);
            PRDownloader.cancelAll();
        }
        downloadTheme = 0;
    }
    /**
     * Shared by the adapter's download chain, setRecycleData and onDestroy. Only DownloadTheme
     * sets it to 1.
     */
    public int downloadTheme = 0;
}
