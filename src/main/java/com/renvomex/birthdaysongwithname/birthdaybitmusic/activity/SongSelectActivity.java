/*
 * Shows a horizontal strip of song categories and a vertical list of themes for the selected
 * category, and lets the user preview, download and pick one to hand to the Unity screen. Each
 * list is rebuilt from the local table read through DatabaseManager. When a category has no rows
 * yet, its first page is fetched over Retrofit and stored, and later pages are fetched on reaching
 * the bottom of the list. A theme is usable only when both its sound file and its .png image are
 * on disk. It is downloaded in two sequential PRDownloader steps, and only one theme can download
 * at a time. All of this shares one MediaPlayer and the fields cat_id, songsArrayList, sound, end
 * and downloadTheme, which the adapters and network callbacks read and write on the main thread.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Error;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.OnDownloadListener;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.OnProgressListener;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.PRDownloader;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.PRDownloaderConfig;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Progress;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Status;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.CategoryModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.RetrofitClient;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ThemeResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.UserData;
import com.preference.PowerPreference;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity where Songs can be selected
 */
public class SongSelectActivity extends BaseActivity {
    public AlbumAdapter albumAdapter;
    public SongsAdapter songsAdapter;
    /**
     * Player shared by every row. It is set to null after a row click releases it, and playSong
     * builds a new one when it finds null.
     */
    public MediaPlayer mediaPlayer;
    public ProgressBar progressBar;
    /**
     * Paging guard. While true, reaching the bottom of the list starts no request, so at most one
     * "more data" call is in flight. A rebuild also sets it to true while it refills the list.
     */
    public boolean end = false;
    public int pos = 0;
    /**
     * Index of the highlighted category tab. It starts at 0 to match the first category that
     * setTabView loads.
     */
    public int album_position = 0;
    /**
     * sound holds the absolute path last passed to playSong. Rows compare their local song path
     * with it, ignoring case, to decide which one shows the pause icon.
     */
    public String sound = "", albumName = "", soundFile = "";
    public RecyclerView SongsRecycler, AlbumsRecycler;
    /**
     * The same list instance is handed to songsAdapter by setRecycle. Later rebuilds and pages
     * clear and append to it rather than replace it, so the adapter keeps seeing the current rows.
     */
    public ArrayList<ThemeModel> songsArrayList = new ArrayList<>();
    public ArrayList<CategoryModel> categoryArrayList = new ArrayList<>();
    public DatabaseManager manager;
    public TextView txtPhoneStorage;
    /**
     * Id of the selected category. Network callbacks compare their captured id against it to
     * decide whether a reply may touch the visible list.
     */
    public int cat_id;
    public Context context;
    public ImageView back;
    public ImageView song_select_search;
    public RelativeLayout rlProgressBarThemes;
    public TextView txtTitle;

    /**
     * Download lock: 0 when idle, 1 while a theme's sound or image is downloading. It is cleared
     * on completion or error of either step, on a category switch and in onDestroy.
     */
    public int downloadTheme = 0;
    /**
     * Id of the PRDownloader request for the current step, sound first and then image. It lets a
     * category switch or onDestroy cancel whichever step is running.
     */
    public int downloadIdOne;

    /**
     * Used only to pick a random "By" name for each row built in this class.
     */
    public Random randomValue = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_select);

        // The downloader must be initialized before any DownloadSoundTask call. The database
        // option is passed on to PRDownloader's own config.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true).build();
        PRDownloader.initialize(getApplicationContext(), config);

        context = SongSelectActivity.this;
        back = findViewById(R.id.song_select_back);
        song_select_search = findViewById(R.id.song_select_search);
        txtPhoneStorage = findViewById(R.id.txtPhoneStorage);
        txtTitle = findViewById(R.id.txtTitle);
        rlProgressBarThemes = findViewById(R.id.rlProgressBarThemes);

        txtTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        txtPhoneStorage.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);

        LinearLayout BottomLayout = findViewById(R.id.creation_banner);
        AdMobLoadAds.getInstance().showBannerAds(this, BottomLayout);

        back.setOnClickListener(view -> onBackPressed());

        txtTitle.setOnClickListener(view -> {

        });

        // Request code 101 is matched in onActivityResult to take a track chosen from phone
        // storage.
        txtPhoneStorage.setOnClickListener(view -> startActivityForResult(new Intent(SongSelectActivity.this, SongSelectPhoneStorageActivity.class), 101));

        // Request code 102 is matched in onActivityResult to take a track chosen from search.
        song_select_search.setOnClickListener(view -> startActivityForResult(new Intent(SongSelectActivity.this, SongSelectSearchActivity.class), 102));

        // Builds the player and the lists synchronously, so the first category is showing, or
        // loading, before onCreate returns.
        loadSongs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Get Back from Phone Storage Activity
        if (requestCode == 101) {
            String msg;
            String soundPath;
            // The result code is not checked. If the picker returns no Intent, or no MESSAGE
            // extra, the call on null throws here, the exception is only printed, and the user
            // stays on this screen.
            try {
                msg = data.getStringExtra("MESSAGE");
                soundPath = data.getStringExtra("DATA");
                // Only a MESSAGE of "YES" (any case) leads on. The DATA extra, a plain path,
                // becomes the "data" extra, while the use button sends a JSON string under the
                // same key.
                if (msg.equalsIgnoreCase("YES")) {
                    AndroidPlugin.android_2 = false;
                    Intent intent = new Intent(SongSelectActivity.this, UnityViewActivity.class);
                    intent.putExtra("data", soundPath);
                    intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_MUSIC);
                    startActivity(intent);
                    // finish() closes this screen, so the back stack returns past it rather than
                    // to it.
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 102) {
            String msg;
            String soundPath;
            try {
                // Identical handling to request 101, for a result coming from the search screen.
                msg = data.getStringExtra("MESSAGE");
                soundPath = data.getStringExtra("DATA");
                if (msg.equalsIgnoreCase("YES")) {
                    AndroidPlugin.android_2 = false;
                    Intent intent = new Intent(SongSelectActivity.this, UnityViewActivity.class);
                    intent.putExtra("data", soundPath);
                    intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_MUSIC);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before setTabView, because that method and everything after it use manager,
     * SongsRecycler, AlbumsRecycler and progressBar.
     */
    public void loadSongs() {
        manager = new DatabaseManager(context);
        progressBar = findViewById(R.id.progressBar);
        mediaPlayer = new MediaPlayer();
        // Looping is set here and again whenever playSong creates a new player, so every preview
        // repeats.
        mediaPlayer.setLooping(true);
        SongsRecycler = findViewById(R.id.recycler_songs_popular);
        AlbumsRecycler = findViewById(R.id.recycler_songs_albums_popular);
        setTabView();
    }

    /**
     * Reads every category row into categoryArrayList and attaches the tab adapter. It then shows
     * the first category's themes, and asks the server for them when the local table has none.
     */
    public void setTabView() {
        categoryArrayList.clear();
        Cursor category_cursor = manager.featchCatagarytable();
        // The cursor is read from its first row to its last. An empty table leaves
        // categoryArrayList empty.
        if (category_cursor.moveToFirst()) {
            do {
                categoryArrayList.add(new CategoryModel(category_cursor.getInt(category_cursor.getColumnIndex("Id")),
                        category_cursor.getString(category_cursor.getColumnIndex("Cat_Name")),
                        category_cursor.getString(category_cursor.getColumnIndex("Cat_img")), false));
            } while (category_cursor.moveToNext());
        }

        if (category_cursor != null) {
            category_cursor.close();
        }

        albumAdapter = new AlbumAdapter(SongSelectActivity.this, categoryArrayList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        AlbumsRecycler.setLayoutManager(mLayoutManager);
        AlbumsRecycler.setAdapter(albumAdapter);

        // Needs at least one category row, since get(0) throws on an empty list. The first tab
        // becomes the selected one, in line with album_position starting at 0.
        cat_id = categoryArrayList.get(0).Cat_Id;
        setRecycle(categoryArrayList.get(0).Cat_Id);
        // An empty list after setRecycle means the local table has no themes for this category
        // yet, so the first page is fetched from the server.
        if (songsArrayList.isEmpty()) {
            getAllCategoryByIdData();
        }
    }

    /**
     * Builds a fresh list and a fresh SongsAdapter for Cat_Id, and installs the bottom-of-list
     * paging listener. Because it adds a listener on each call, it is called only once here, and
     * later switches go through setRecycleData.
     */
    public void setRecycle(int Cat_Id) {
        songsArrayList = new ArrayList<>();
        Cursor theme_cursor = manager.featchThemetable(Cat_Id);
        if (theme_cursor.moveToFirst()) {
            do {
                // Each row gets a display line "By <name> <surname>", drawn at random from
                // UserData's two lists. It is rebuilt on every load, so the same theme can show a
                // different name each time.
                songsArrayList.add(new ThemeModel(theme_cursor.getInt(theme_cursor.getColumnIndex("Id")),
                        theme_cursor.getInt(theme_cursor.getColumnIndex("Cat_Id")),
                        theme_cursor.getString(theme_cursor.getColumnIndex("Theme_Name")),
                        theme_cursor.getString(theme_cursor.getColumnIndex("Thumnail_Big")),
                        theme_cursor.getString(theme_cursor.getColumnIndex("Thumnail_Small")),
                        theme_cursor.getString(theme_cursor.getColumnIndex("SoundFile")),
                        theme_cursor.getString(theme_cursor.getColumnIndex("sound_size")),
                        theme_cursor.getString(theme_cursor.getColumnIndex("GameobjectName")),
                        theme_cursor.getInt(theme_cursor.getColumnIndex("Theme_Id")),
                        theme_cursor.getString(theme_cursor.getColumnIndex("lyrics")),
                        "By " + UserData.nameList().get(randomValue.nextInt(UserData.nameList().size())) + " " + UserData.surnameList().get(randomValue.nextInt(UserData.surnameList().size())), 1));
            } while (theme_cursor.moveToNext());
        }

        if (theme_cursor != null) {
            theme_cursor.close();
        }

        // The adapter keeps this exact list object, so later changes to songsArrayList reach the
        // screen only through notify calls.
        songsAdapter = new SongsAdapter(SongSelectActivity.this, songsArrayList);
        SongsRecycler.setLayoutManager(new LinearLayoutManager(context));
        SongsRecycler.setAdapter(songsAdapter);

        SongsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, which
                // means the last row is on screen. The check runs on every scroll-state change,
                // such as a fling settling.
                if (!recyclerView.canScrollVertically(1)) {
                    // Setting end before the call stops repeated state changes at the bottom from
                    // sending duplicate page requests. Each response path or failure path sets it
                    // back to false.
                    if (end == false) {
                        end = true;
                        showProgressView();
                        SongSelectActivity.this.getAllCategoryByIdMoreData();
                    }
                }
            }
        });
    }

    /**
     * Switches the visible list to Cat_Id in place. It stops any running theme download, reloads
     * the rows from the local table, or fetches the first page when the table is empty for that
     * category.
     */
    public void setRecycleData(int Cat_Id) {
        // A download started for a row of the previous category is cancelled, because its holder
        // is about to show another category.
        if (PRDownloader.getStatus(downloadIdOne) == Status.RUNNING) {
            PRDownloader.cancel(downloadIdOne);
            PRDownloader.cancelAll();
        }

        // Clears the lock directly, since a cancelled request does not report through the
        // listeners that would otherwise reset it.
        downloadTheme = 0;

        // Blocks paging while the list is emptied and refilled. On the branch that fetches from
        // the server it stays true, and a page request can start again only after a later rebuild
        // finds rows.
        end = true;

        Cursor theme_cursor = manager.featchThemetable(Cat_Id);
        if (theme_cursor.getCount() != 0) {
            SongsRecycler.setVisibility(View.VISIBLE);
            // The list is cleared and the adapter told before refilling, so the RecyclerView never
            // binds positions beyond the new size.
            songsArrayList.clear();
            songsAdapter.notifyDataSetChanged();
            SongsRecycler.removeAllViewsInLayout();
            if (theme_cursor.moveToFirst()) {
                do {
                    this.songsArrayList.add(new ThemeModel(theme_cursor.getInt(theme_cursor.getColumnIndex("Id")),
                            theme_cursor.getInt(theme_cursor.getColumnIndex("Cat_Id")),
                            theme_cursor.getString(theme_cursor.getColumnIndex("Theme_Name")),
                            theme_cursor.getString(theme_cursor.getColumnIndex("Thumnail_Big")),
                            theme_cursor.getString(theme_cursor.getColumnIndex("Thumnail_Small")),
                            theme_cursor.getString(theme_cursor.getColumnIndex("SoundFile")),
                            theme_cursor.getString(theme_cursor.getColumnIndex("sound_size")),
                            theme_cursor.getString(theme_cursor.getColumnIndex("GameobjectName")),
                            theme_cursor.getInt(theme_cursor.getColumnIndex("Theme_Id")),
                            theme_cursor.getString(theme_cursor.getColumnIndex("lyrics")),
                            "By " + UserData.nameList().get(randomValue.nextInt(UserData.nameList().size())) + " " + UserData.surnameList().get(randomValue.nextInt(UserData.surnameList().size())), 1));
                } while (theme_cursor.moveToNext());
            }
            if (theme_cursor != null) {
                theme_cursor.close();
            }

            songsAdapter.notifyDataSetChanged();
            // Paging is enabled again only after the rebuilt list is showing.
            end = false;
        } else {
            // No rows are stored for this category, so the list is hidden and the first page is
            // requested. The reply stores the page and calls back into this method to show it.
            theme_cursor.close();
            getAllCategoryByIdData();
        }
    }

    //update download
    public void updateDownload(String id) {
        // Reports a finished theme download to the server with this app's package name and the
        // theme id. The reply and any failure are ignored.
        Call<JsonObject> call = RetrofitClient
                .getInstance()
                .getApi()
                .updateDownload(getPackageName(), id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    //get All Category By Category Id Data
    public void getAllCategoryByIdData() {
        // The rows are stored under the category asked for, even when another tab was tapped
        // before the reply.
        final int catId = cat_id;
        // The list stays hidden and the spinner shown until a reply arrives for the category that
        // is still selected.
        SongsRecycler.setVisibility(View.GONE);
        rlProgressBarThemes.setVisibility(View.VISIBLE);
        Call<ThemeResponse> call = RetrofitClient
                .getInstance()
                .getApi()
                .getAllCategoryByID(String.valueOf(catId), "0");
        call.enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                // body() can be null, for example on an HTTP error. The loop below then throws,
                // and the catch only hides the spinner.
                ThemeResponse themeResponse = response.body();
                // The latest reply is also kept on MyApplication for code outside this class,
                // whichever category it belongs to.
                MyApplication.getInstance().setThemeResponse(themeResponse);
                try {
                    // Every returned theme is written to the local table under the category
                    // captured at request time. For example, a tap on category 5 before category
                    // 3's reply arrives still stores those rows under 3, and then shows nothing.
                    for (int i = 0; i < themeResponse.data.size(); i++) {
                        manager.insertthemetable(themeResponse.data.get(i).Id,
                                catId,
                                themeResponse.data.get(i).Theme_Name,
                                themeResponse.data.get(i).Thumnail_Big, themeResponse.data.get(i).Thumbnail_Small,
                                themeResponse.data.get(i).SoundFile,
                                themeResponse.data.get(i).sound_size,
                                themeResponse.data.get(i).GameobjectName, themeResponse.data.get(i).Theme_Id, themeResponse.data.get(i).lyrics);
                    }

                    // A reply for a category that is no longer selected is only stored; the
                    // selected one's own reply shows its list.
                    if (catId == cat_id) {
                        SongsRecycler.setVisibility(View.VISIBLE);
                        rlProgressBarThemes.setVisibility(View.GONE);
                        // setRecycleData re-reads the rows just inserted, so the list shows what
                        // the local table now holds for cat_id. A category with no themes shows
                        // an empty list, as setRecycleData would only fetch it again.
                        if (themeResponse.data.isEmpty()) {
                            songsArrayList.clear();
                            songsAdapter.notifyDataSetChanged();
                        } else {
                            setRecycleData(cat_id);
                        }
                    }
                    // Advances the stored page counter for the requested category, so the next
                    // "more data" call asks for the page after this one.
                    manager.increpage(catId);
                } catch (Exception e) {
                    // Any failure while storing or showing ends the loading state. The themes
                    // inserted before the failure stay in the table.
                    rlProgressBarThemes.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                // On a network failure only the spinner is hidden; the list keeps the visibility
                // it had before.
                rlProgressBarThemes.setVisibility(View.GONE);
            }
        });
    }

    //get All Category By Category Id More Data
    public void getAllCategoryByIdMoreData() {
        // The page is stored under the category asked for; it is shown only while that category
        // is still selected.
        final int catId = cat_id;
        // The page number comes from the per-category counter that getAllCategoryByIdData and each
        // earlier page have advanced.
        Call<ThemeResponse> call = RetrofitClient
                .getInstance()
                .getApi()
                .getAllCategoryByIDMoreData(String.valueOf(catId), String.valueOf(manager.getpage(catId)));
        call.enqueue(new Callback<ThemeResponse>() {
                         @Override
                         public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                             ThemeResponse themeResponse = response.body();
                             MyApplication.getInstance().setThemeResponse(themeResponse);
                             try {
                                 // The list size before appending, used as the start of the
                                 // inserted range.
                                 int p = songsArrayList.size();
                                 boolean shown = catId == cat_id;
                                 for (int i = 0; i < themeResponse.data.size(); i++) {
                                     manager.insertthemetable(themeResponse.data.get(i).Id,
                                             catId,
                                             themeResponse.data.get(i).Theme_Name,
                                             themeResponse.data.get(i).Thumnail_Big, themeResponse.data.get(i).Thumbnail_Small,
                                             themeResponse.data.get(i).SoundFile,
                                             themeResponse.data.get(i).sound_size,
                                             themeResponse.data.get(i).GameobjectName, themeResponse.data.get(i).Theme_Id, themeResponse.data.get(i).lyrics);

                                     // Rows are added to the visible list only while their
                                     // category is still selected. Otherwise they are just stored,
                                     // and show when that category is rebuilt from the table.
                                     if (shown) songsArrayList.add(new ThemeModel(themeResponse.data.get(i).Id,
                                             cat_id,
                                             themeResponse.data.get(i).Theme_Name,
                                             themeResponse.data.get(i).Thumnail_Big,
                                             themeResponse.data.get(i).Thumbnail_Small,
                                             themeResponse.data.get(i).SoundFile,
                                             themeResponse.data.get(i).sound_size,
                                             themeResponse.data.get(i).GameobjectName,
                                             themeResponse.data.get(i).Theme_Id,
                                             themeResponse.data.get(i).lyrics,
                                             "By " + UserData.nameList().get(randomValue.nextInt(UserData.nameList().size())) + " " + UserData.surnameList().get(randomValue.nextInt(UserData.surnameList().size())), 1));
                                 }
                                 // Inserts exactly the appended range. For example, with 20 rows
                                 // showing and a page of 10, it notifies (20, 10). When shown is
                                 // false nothing was appended, so the count is 0.
                                 songsAdapter.notifyItemRangeInserted(p, songsArrayList.size() - p);
                                 // The counter is advanced even when the reply was for a category
                                 // no longer selected, because its rows were stored either way.
                                 manager.increpage(catId);
                                 // Paging of a category selected meanwhile is left to its own
                                 // rebuild.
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
                             // A failed page lets the next bottom hit ask again for the same page,
                             // since the counter was not advanced.
                             end = false;
                             hideProgressView();
                         }
                     }
        );
    }

    /**
     * The bottom progress bar is shown at a bottom hit and hidden by every response or failure
     * path of the paging call.
     */
    void showProgressView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideProgressView() {
        progressBar.setVisibility(View.GONE);
    }

    //Album Adapter for the categories
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {

        public Activity context;
        public ArrayList<CategoryModel> categoryList;

        /**
         * Holds the activity's own category list, so the tabs show exactly what setTabView loaded.
         */
        public AlbumAdapter(Activity context, ArrayList<CategoryModel> albums) {
            this.context = context;
            this.categoryList = albums;
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView album_name;
            RelativeLayout border;

            public Holder(View itemView) {
                super(itemView);
                album_name = itemView.findViewById(R.id.music_tab_name);
                border = itemView.findViewById(R.id.music_tab_indicator);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_song_category, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            holder.album_name.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
            holder.album_name.setText(categoryList.get(position).getName());
            holder.album_name.setSelected(true);
            // Tab colours cycle through four colours by position. For example, position 6 gives 6
            // % 4 = 2, which is music_tab_3.
            switch (position % 4) {
                case 0:
                    holder.album_name.setBackgroundColor(ContextCompat.getColor(context, R.color.music_tab_1));
                    break;

                case 1:
                    holder.album_name.setBackgroundColor(ContextCompat.getColor(context, R.color.music_tab_2));
                    break;

                case 2:
                    holder.album_name.setBackgroundColor(ContextCompat.getColor(context, R.color.music_tab_3));
                    break;

                case 3:
                    holder.album_name.setBackgroundColor(ContextCompat.getColor(context, R.color.music_tab_4));
                    break;
            }

            // Only the tab at album_position shows the indicator underneath.
            if (position == album_position) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(view -> {
                // Tapping the tab that is already selected does nothing, so its list is not
                // reloaded.
                if (position != album_position) {
                    cat_id = categoryList.get(position).Cat_Id;
                    albumName = categoryList.get(position).Name;
                    // The old tab is redrawn before album_position moves and the new one after, so
                    // the indicator moves from one tab to the other.
                    notifyItemChanged(album_position);
                    album_position = position;
                    notifyItemChanged(album_position);
                    // Loads the new category from the local table, or the server, and scrolls to
                    // the top. The full notify after it rebinds every tab as well.
                    setRecycleData(cat_id);
                    SongsRecycler.scrollToPosition(0);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
    }

    //Songs Adapter for the selected category
    public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.Holder> {

        public Activity context;
        public ArrayList<ThemeModel> songsArrayList;
        /**
         * The last row bound or clicked. Bind overwrites it for every row, so each click handler
         * reads its own row again from the list before using it.
         */
        public ThemeModel themeModel;
        /**
         * Set to false by the first scroll-state change of the list the adapter is attached to.
         */
        public boolean on_attach = true;

        /**
         * Keeps the outer activity's songsArrayList object, so rows appended or cleared there are
         * the rows shown here.
         */
        public SongsAdapter(Activity context, ArrayList<ThemeModel> songsArrayList) {
            this.context = context;
            this.songsArrayList = songsArrayList;
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView title, duration;
            public ImageView use, play;
            public LinearLayout item_back;
            public ProgressBar ivProgress;
            public TextView txt_progress;
            public LinearLayout llDownload;

            public Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.song_name);
                duration = itemView.findViewById(R.id.song_duration);
                use = itemView.findViewById(R.id.download_icon);
                play = itemView.findViewById(R.id.play_icon);
                item_back = itemView.findViewById(R.id.song_item_linear);
                ivProgress = itemView.findViewById(R.id.theme_progress);
                txt_progress = itemView.findViewById(R.id.txt_progress);
                llDownload = itemView.findViewById(R.id.llDownload);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
            // Registered once per attach, in addition to the paging listener that setRecycle
            // installs on the same RecyclerView.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            themeModel = songsArrayList.get(position);
            holder.title.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
            holder.duration.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
            holder.title.setText(themeModel.Theme_Name);
            holder.duration.setText(themeModel.sound_size);

            // Local copies live in the app's sound and image folders. The song keeps the last path
            // segment of SoundFile, and the image is named from the base name of Thumnail_Big plus
            // ".png". Both files must exist for a theme to count as downloaded.
            final File songFile = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName());
            final File imgFile = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png");

            // A row shows the pause icon only when its song is the one last played, both files
            // exist, the player is not null and it is playing. Every other case shows the play
            // icon.
            if (sound.equalsIgnoreCase(songFile.getAbsolutePath())) {
                if (songFile.exists() && imgFile.exists()) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            Glide.with(context)
                                    .load(R.drawable.creation_pause_icon)
                                    .apply(new RequestOptions().fitCenter())
                                    .into(holder.play);
                        } else {
                            Glide.with(context)
                                    .load(R.drawable.creation_play_icon)
                                    .apply(new RequestOptions().fitCenter())
                                    .into(holder.play);
                        }
                    }
                } else {
                    Glide.with(context)
                            .load(R.drawable.creation_play_icon)
                            .apply(new RequestOptions().fitCenter())
                            .into(holder.play);
                }
            } else {
                Glide.with(context)
                        .load(R.drawable.creation_play_icon)
                        .apply(new RequestOptions().fitCenter())
                        .into(holder.play);
            }

            // The action icon shows "use" when both files exist and "download" otherwise. Its
            // click handler checks the same condition.
            if (songFile.exists() && imgFile.exists()) {
                Glide.with(context)
                        .load(R.drawable.theme_use_icon)
                        .apply(new RequestOptions().fitCenter())
                        .into(holder.use);
            } else {
                Glide.with(context)
                        .load(R.drawable.theme_download_icon)
                        .apply(new RequestOptions().fitCenter())
                        .into(holder.use);
            }

            holder.play.setOnClickListener(view -> {
                // Reads the row again by its bound position, because themeModel may by now hold
                // another row from a later bind.
                themeModel = songsArrayList.get(position);
                soundFile = themeModel.SoundFile;
                final File themeSongFile = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName());
                final File themeImgFile = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png");

                if (themeSongFile.exists() && themeImgFile.exists()) {
                    // The same song toggles between pause and resume. A different song goes
                    // through playSong, which resets the existing player and starts the new one.
                    if (sound.equalsIgnoreCase(themeSongFile.getAbsolutePath())) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            } else {
                                mediaPlayer.start();
                            }
                        } else {
                            // Reached only after a row click has released and nulled the player.
                            // playSong then creates a new one.
                            playSong(themeSongFile.getAbsolutePath());
                        }
                    } else {
                        soundFile = themeModel.SoundFile;
                        playSong(themeSongFile.getAbsolutePath());
                    }
                    // Rebinds every row, so the play and pause icons follow the new player state.
                    notifyDataSetChanged();
                } else {
                    // A missing sound or image file starts the two-step download instead of
                    // playback.
                    DownloadTheme(themeModel, holder, position);
                }
            });

            //make text view name to scroll when it is long
            holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            //on item select
            holder.itemView.setOnClickListener(view -> {
                // Row click works like the play button, except that switching songs releases and
                // drops the current player first. playSong then starts from a new MediaPlayer
                // rather than a reset one.
                themeModel = songsArrayList.get(position);
                soundFile = themeModel.SoundFile;
                final File themeSongFile = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName());
                final File themeImgFile = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png");

                if (themeSongFile.exists() && themeImgFile.exists()) {
                    if (sound.equalsIgnoreCase(themeSongFile.getAbsolutePath())) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            } else {
                                mediaPlayer.start();
                            }
                        } else {
                            playSong(themeSongFile.getAbsolutePath());
                        }
                    } else {
                        soundFile = themeModel.SoundFile;
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        playSong(themeSongFile.getAbsolutePath());
                    }
                    notifyDataSetChanged();
                } else {
                    DownloadTheme(themeModel, holder, position);
                }
            });

            //Select Theme for Use and open unity screen
            holder.use.setOnClickListener(view -> {
                // Use button: a downloaded theme is sent to the Unity screen, and a missing one is
                // downloaded first.
                themeModel = songsArrayList.get(position);
                soundFile = themeModel.SoundFile;
                final File themeSongFile = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName());
                final File themeImgFile = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png");

                try {
                    if (themeSongFile.exists() && themeImgFile.exists()) {
                        // The payload always carries the local sound path under "soundpath".
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("soundpath", themeSongFile.getAbsolutePath());
                        // When the stored "ShowMusic" preference equals "Yes" (any case), the
                        // theme's lyrics go under "lyrics". Otherwise the payload gets an empty
                        // "lyricsContent" and no "lyrics" key.
                        if (PowerPreference.getDefaultFile().getString("ShowMusic").equalsIgnoreCase("Yes")) {
                            jsonObject.put("lyrics", themeModel.lyrics);
                        } else {
                            jsonObject.put("lyricsContent", "");
                        }

                        // The launch runs inside the ad callback, so the Unity screen opens only
                        // once AdMobLoadAds calls callbackCall.
                        AdMobLoadAds.getInstance().showInterstitialAds(SongSelectActivity.this, new AdMobLoadAds.MyCallback() {
                            @Override
                            public void callbackCall() {
                                AndroidPlugin.android_2 = false;
                                Intent intent = new Intent(SongSelectActivity.this, UnityViewActivity.class);
                                // Here "data" carries a JSON string, while onActivityResult puts a
                                // bare file path under the same key.
                                intent.putExtra("data", jsonObject.toString());
                                intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_MUSIC);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        });
                    } else {
                        DownloadTheme(themeModel, holder, position);
                    }
                } catch (Exception e) {
                    // A JSONException from put, or any other exception in this handler, is printed
                    // and the user stays on the list.
                    e.printStackTrace();
                }
            });
        }

        @Override
        public int getItemCount() {
            return songsArrayList.size();
        }

        /**
         * Starts a download only when no other theme is downloading. The lock is taken and the row
         * switches from its icon to a spinner before the sound request begins.
         */
        public void DownloadTheme(ThemeModel theme, Holder holder, int position) {
            if (downloadTheme == 0) {
                downloadTheme = 1;
                holder.ivProgress.setVisibility(View.VISIBLE);
                holder.use.setVisibility(View.GONE);
                DownloadSoundTask(theme, holder, position);
            } else {
                // A second request while one is running is refused with a warning; it is not
                // queued.
                TastyToast.makeText(context, getString(R.string.another_theme_download), TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
        }

        public void DownloadSoundTask(final ThemeModel theme, final Holder holder, final int position) {

            // Step one saves the sound into the sound folder under the last segment of its URL.
            // The image step starts only after it completes, so a theme never has its image
            // without its sound from this flow.
            downloadIdOne = PRDownloader.download(theme.SoundFile, MyApplication.getInstance().GetSoundPath(), new File(theme.SoundFile).getName())
                    .setTag(theme.Id)
                    .build()
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Moves on to the image. The lock stays held until the second step
                            // completes or fails.
                            DownloadImagesTask(theme, holder, position);
                        }

                        @Override
                        public void onError(Error error) {
                            // A failed sound download restores the download icon, warns the user
                            // and frees the lock, so the same or another theme can be tried again.
                            holder.ivProgress.setVisibility(View.GONE);
                            holder.use.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(R.drawable.theme_download_icon)
                                    .apply(new RequestOptions().fitCenter())
                                    .into(holder.use);
                            TastyToast.makeText(context, getString(R.string.download_theme_failed), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            downloadTheme = 0;
                        }
                    });
        }

        public void DownloadImagesTask(final ThemeModel theme, final Holder holder, final int position) {

            // Step two saves the big thumbnail under the name the bind code looks for, so the row
            // counts as downloaded once it completes.
            downloadIdOne = PRDownloader.download(theme.Thumnail_Big, MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(theme.Thumnail_Big).getName()) + ".png")
                    .setTag(theme.Id)
                    .build()
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The lock is freed before the icon update. The icon is then chosen by
                            // checking the files on disk again rather than assuming both arrived.
                            downloadTheme = 0;
                            holder.ivProgress.setVisibility(View.GONE);
                            holder.use.setVisibility(View.VISIBLE);
                            final File songFile = new File(MyApplication.getInstance().GetSoundPath(), new File(theme.SoundFile).getName());
                            final File imgFile = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(theme.Thumnail_Big).getName()) + ".png");
                            if (songFile.exists() && imgFile.exists()) {
                                Glide.with(SongSelectActivity.this)
                                        .load(R.drawable.theme_use_icon)
                                        .apply(new RequestOptions().fitCenter())
                                        .into(holder.use);
                            } else {
                                Glide.with(SongSelectActivity.this)
                                        .load(R.drawable.theme_download_icon)
                                        .apply(new RequestOptions().fitCenter())
                                        .into(holder.use);
                            }
                            // Each completed two-step download is reported to the server with the
                            // theme id.
                            updateDownload(String.valueOf(theme.Id));
                        }

                        @Override
                        public void onError(Error error) {
                            // Image failure leaves the sound file on disk. The row still shows the
                            // download icon, because both files are required.
                            holder.ivProgress.setVisibility(View.GONE);
                            holder.use.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(R.drawable.theme_download_icon)
                                    .apply(new RequestOptions().fitCenter())
                                    .into(holder.use);
                            TastyToast.makeText(context, getString(R.string.download_theme_failed), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            downloadTheme = 0;
                        }
                    });
        }
    }

    /**
     * Plays sound from its start on the shared player, creating it when null. A failure to reset,
     * load, prepare or start shows an error toast.
     */
    public void playSong(String sound) {
        // Recorded before loading, so row icons compare against this path even when loading then
        // fails.
        this.sound = sound;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }

            // reset() returns a reused player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(sound);
            // prepare() loads the file synchronously on the calling thread before start().
            mediaPlayer.prepare();
            mediaPlayer.start();

            // when song is finished show default icon
            mediaPlayer.setOnCompletionListener(player -> songsAdapter.notifyDataSetChanged());
        } catch (Exception e) {
            // Any exception while loading or starting shows an error toast. The sound field keeps
            // the path that failed.
            TastyToast.makeText(context, getString(R.string.error_playing_song), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It hands control back to the Unity screen through
        // UnityViewActivity with a fade.
        AndroidPlugin.android_2 = false;
        UnityViewActivity.backToUnity(SongSelectActivity.this);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses playback and redraws the rows, so the play icon shows when the
        // user returns.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            songsAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the shared player. A row click may already have set it to null, in which case
        // this step is skipped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        // Stops a theme download still in progress, so no listener runs against this screen's
        // views after it is gone.
        if (PRDownloader.getStatus(downloadIdOne) == Status.RUNNING) {
            PRDownloader.cancel(downloadIdOne);
            PRDownloader.cancelAll();
        }
        // Resets the download lock to idle, the same as a category switch does.
        downloadTheme = 0;
    }

}
