/*
 * Lists the locally stored themes in a two-column grid with a search box that narrows them by
 * name, and downloads a theme's sound and image on demand before it can be opened. loadSongs reads
 * every row from DatabaseManager.getThemes into ThemeModel objects and hands them to the inner
 * adapter, and each keystroke runs the adapter's filter. Tapping a card opens UnityViewActivity
 * after an interstitial when both files are on disk. Otherwise it starts a chain that downloads
 * the sound, then the image, then reports the download through updateDownload. The activity fields
 * downloadTheme and downloadIdOne are shared with the adapter, so only one theme downloads at a
 * time and onDestroy can cancel it.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.OnDownloadListener;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.PRDownloader;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.PRDownloaderConfig;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Status;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.RetrofitClient;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.UserData;
import com.preference.PowerPreference;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeSearchActivity extends BaseActivity {

    public Context context;
    public ImageView back;
    /**
     * Cursor over the theme table; it stays open after loading and is closed in onDestroy.
     */
    public Cursor songs;
    public RecyclerView SongsRecycler;
    public ThemeThumbnailAdapter themeThumbnailAdapter;
    public DatabaseManager manager;
    public MediaPlayer mediaPlayer;
    public ProgressBar progressBar;
    public EditText edtSearchSong;
    public boolean end = false;
    public ArrayList<ThemeModel> songsArrayList = new ArrayList<>();
    /**
     * Id of the most recently started download, sound or image, so onDestroy targets whichever
     * step of the chain is current.
     */
    public int downloadIdOne;
    /**
     * Holds 1 while a theme's download chain runs and 0 otherwise; DownloadTheme refuses a second
     * download while it is 1, and both error callbacks and the final completion set it back to 0.
     */
    public int downloadTheme = 0;
    /**
     * Draws the made-up author name shown under each theme; a fresh name is drawn for every theme
     * each time the list loads.
     */
    public Random randomValue = new Random();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_song_select_all);
        context = this;
        back = findViewById(R.id.song_select_back);
        // The back arrow and onBackPressed both hand result code 102 with MESSAGE set to NO to the
        // caller and close with the same fade.
        back.setOnClickListener(view -> {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("MESSAGE", "NO");
            setResult(102, resultIntent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
        // The downloader is set up, with its database option on, before loadSongs so that any card
        // tap can start a download.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);
        loadSongs();

        // When NativeResumeAds is No the native ad is requested once here; when it is Yes,
        // onResume requests it instead on every return to this screen.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("No")) {
            showNative();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("Yes")) {
            showNative();
        }
    }

    /**
     * Fills the ad placeholder frame through the shared AdMobLoadAds instance.
     */
    public void showNative() {
        FrameLayout flAd = findViewById(R.id.flAdPlaceHolder);
        AdMobLoadAds.getInstance().showNativeAds(this, flAd, "No");
    }

    /**
     * Builds the whole theme list in one pass and wires the grid and the search box; it must run
     * after setContentView because it looks up its views.
     */
    public void loadSongs() {
        manager = new DatabaseManager(context);
        progressBar = findViewById(R.id.progressBar);
        // The player is made looping here and released in onDestroy.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        SongsRecycler = findViewById(R.id.recycler_songs_popular);
        edtSearchSong = findViewById(R.id.edtSearchSong);
        edtSearchSong.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        songs = manager.getThemes();
        // moveToFirst returns false for an empty table, so the list stays empty and the grid shows
        // no cards instead of reading a missing row.
        if (songs.moveToFirst()) {
            do {
                // Each column is read by name; the userName argument is By plus a random first
                // name and a random surname from UserData, the indices drawn within each list's
                // size.
                songsArrayList.add(
                        new ThemeModel(songs.getInt(songs.getColumnIndex("Id")), songs.getInt(songs.getColumnIndex("Cat_Id")),
                                songs.getString(songs.getColumnIndex("Theme_Name")), songs.getString(songs.getColumnIndex("Thumnail_Big")),
                                songs.getString(songs.getColumnIndex("Thumnail_Small")), songs.getString(songs.getColumnIndex("SoundFile")),
                                songs.getString(songs.getColumnIndex("sound_size")), songs.getString(songs.getColumnIndex("GameobjectName")),
                                songs.getInt(songs.getColumnIndex("Theme_Id")), songs.getString(songs.getColumnIndex("lyrics")),
                                "By " + UserData.nameList().get(randomValue.nextInt(UserData.nameList().size())) + " " + UserData.surnameList().get(randomValue.nextInt(UserData.surnameList().size())), 1
                        ));
            } while (songs.moveToNext());
        }
        // One density-independent pixel in screen pixels, truncated to int: on a 3.0 density
        // screen margin is 3, so each card gets 15 px per side; at 1.5 it truncates to 1 and the
        // card gets 5 px.
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1, getApplicationContext().getResources().getDisplayMetrics());

        themeThumbnailAdapter = new ThemeThumbnailAdapter(context, songsArrayList, margin);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        SongsRecycler.setLayoutManager(gridLayoutManager);
        SongsRecycler.setAdapter(themeThumbnailAdapter);
        edtSearchSong.addTextChangedListener(new TextWatcher() {
            //--------Search------
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs off the main thread, and the results reach the grid through
                // publishResults.
                themeThumbnailAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Reports a finished theme download to the server with the app's package name and the theme
     * id; the call is queued and both callbacks ignore the outcome, so a failed report is not
     * retried.
     */
    public void updateDownload(String id) {
        RetrofitClient retrofitClient = RetrofitClient.getInstance();
        retrofitClient.getApi().updateDownload(getPackageName(),id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("MESSAGE", "NO");
        setResult(102, resultIntent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A download still running is cancelled by id, and cancelAll then stops any other download
        // the downloader holds.
        if (PRDownloader.getStatus(downloadIdOne) == Status.RUNNING) {
            PRDownloader.cancel(downloadIdOne);
            PRDownloader.cancelAll();
        }
        downloadTheme = 0;
        if (songs != null) {
            songs.close();
        }
        mediaPlayer.release();
    }


    /**
     * Binds themes to cards, filters them by name and runs each card's download chain.
     * themeModelArrayList is what the grid shows and is replaced by every filter result.
     * mFilteredList keeps the list given to the constructor and is what every filter searches, so
     * a new query never searches an already narrowed list.
     */
    public class ThemeThumbnailAdapter extends RecyclerView.Adapter<ThemeThumbnailAdapter.ViewHolder> implements Filterable {
        /**
         * Becomes false at the first scroll-state change and stays false.
         */
        public boolean on_attach = true;
        public Context context;
        public ArrayList<ThemeModel> themeModelArrayList;
        public Cursor download;
        public int margin;
        public DatabaseManager manager;
        public ArrayList<ThemeModel> mFilteredList;

        public ThemeThumbnailAdapter(Context context, final ArrayList<ThemeModel> themeModelArrayList, int margin) {

            manager = new DatabaseManager(context);
            this.themeModelArrayList = themeModelArrayList;
            this.mFilteredList = themeModelArrayList;
            this.margin = margin;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_theme, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // A new listener is added each time the adapter is attached to a RecyclerView.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            viewHolder.themeName.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
            // The card animation restarts on every bind, including when a card scrolls back into
            // view.
            viewHolder.CardMain.startAnimation(AnimationUtils.loadAnimation(context, R.anim.card_animation));
            // A TextView runs marquee scrolling only while it is selected.
            viewHolder.themeName.setSelected(true);
            viewHolder.themeName.setText(themeModelArrayList.get(position).getTheme_Name());
            viewHolder.themeUserName.setText(themeModelArrayList.get(position).userName);

            // The small thumbnail URL is loaded at a requested size of 180 by 320 pixels.
            Glide.with(ThemeSearchActivity.this).load(themeModelArrayList.get(position).getThumnail_Small())
                    .apply(new RequestOptions().override(180, 320)).into(viewHolder.ivThumb);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(margin * 5, margin * 5, margin * 5, margin * 5);
            viewHolder.CardMain.setLayoutParams(lp);

            // These are the same paths the download steps write to. The sound keeps the last path
            // segment of its URL, so .../themes/cake.mp3 becomes cake.mp3 in the sound folder. The
            // image is named AndroidPlugin.getBaseName of the big thumbnail's name plus .png, in
            // the image folder.
            File sound = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModelArrayList.get(position).SoundFile).getName());
            File thumb = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModelArrayList.get(position).Thumnail_Big).getName()) + ".png");

            // The "use" icon appears only when both files are present. If either is missing, the
            // card offers a download. A recycled holder may still show another card's download.
            viewHolder.llDownload.setVisibility(View.GONE);
            viewHolder.ivDownload.setVisibility(View.VISIBLE);
            if (sound.exists() && thumb.exists()) {
                Glide.with(context).load(R.drawable.theme_use_icon).into(viewHolder.ivDownload);
            } else {
                Glide.with(context).load(R.drawable.theme_download_icon).into(viewHolder.ivDownload);
            }

            // The files are checked again at tap time because a download may have finished since
            // the bind; position is the value captured when this card was bound.
            viewHolder.CardMain.setOnClickListener(v -> {
                File soundFile = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModelArrayList.get(position).SoundFile).getName());
                File thumbFile = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModelArrayList.get(position).Thumnail_Big).getName()) + ".png");
                if (soundFile.exists() && thumbFile.exists()) {
                    // The theme opens only from the interstitial callback, with the ThemeModel as
                    // the Serializable data extra and SELECT_THEME as the page code so that
                    // UnityViewActivity loads it.
                    AdMobLoadAds.getInstance().showInterstitialAds(ThemeSearchActivity.this, () -> {
                        Intent intent = new Intent(ThemeSearchActivity.this, UnityViewActivity.class);
                        intent.putExtra("data", themeModelArrayList.get(position));
                        intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_THEME);
                        startActivity(intent);
                    });
                } else {
                    // Missing files start the download chain instead of opening the theme.
                    DownloadTheme(themeModelArrayList.get(position), viewHolder, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list currently shown, which after a search is the filtered one.
            return themeModelArrayList.size();
        }

        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Matching is a case-insensitive substring test on the theme name, so "cake"
                    // matches "Birthday Cake". An empty query brings back every theme. This runs
                    // on the filter thread, so the shown list is swapped only in publishResults.
                    String charString = charSequence.toString();
                    ArrayList<ThemeModel> results;
                    if (charString.isEmpty()) {
                        results = mFilteredList;
                    } else {
                        ArrayList<ThemeModel> filteredList = new ArrayList<>();
                        for (ThemeModel androidVersion : mFilteredList) {
                            if (androidVersion.getTheme_Name().toLowerCase().toString().contains(charString.toLowerCase())) {
                                filteredList.add(androidVersion);
                            }
                        }
                        results = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the main thread: it swaps in the filter's list and redraws every
                    // card.
                    themeModelArrayList = (ArrayList<ThemeModel>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * llDownload is the overlay shown while a download runs; ivDownload shows the use or
         * download icon in its place.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivDownload, ivThumb;
            public ProgressBar ivProgress;
            public TextView themeName, themeUserName, txt_progress;
            public CardView CardMain, CardMiddle;
            public RelativeLayout llDownload;


            public ViewHolder(View view) {
                super(view);
                ivDownload = view.findViewById(R.id.theme_download_image);
                ivThumb = view.findViewById(R.id.theme_thumb_image);
                themeName = view.findViewById(R.id.theme_video_name);
                themeUserName = view.findViewById(R.id.theme_user_name);
                CardMain = view.findViewById(R.id.theme_root_card);
                CardMiddle = view.findViewById(R.id.theme_middle_card);
                ivProgress = view.findViewById(R.id.imageProgress);
                txt_progress = view.findViewById(R.id.txt_progress);
                llDownload = view.findViewById(R.id.llDownload);
            }
        }

        /**
         * Starts the chain only when no other theme is downloading. It sets the guard, swaps the
         * card's icon for the overlay and begins with the sound. Otherwise it warns and leaves the
         * card unchanged.
         */
        public void DownloadTheme(ThemeModel model, final ViewHolder viewHolder, int position) {
            if (downloadTheme == 0) {
                downloadTheme = 1;
                viewHolder.llDownload.setVisibility(View.VISIBLE);
                viewHolder.ivDownload.setVisibility(View.GONE);
                DownloadSoundTask(model, viewHolder, position);
            } else {
                TastyToast.makeText(context, getString(R.string.another_theme_download), TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
        }

        public void DownloadSoundTask(ThemeModel themeModel, ViewHolder viewHolder, int position) {
            // The sound is saved under its URL's last path segment in the sound folder, tagged
            // with the theme id; the progress listener does nothing, so the overlay shows no
            // percentage.
            downloadIdOne = PRDownloader.download(themeModel.SoundFile,
                    MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName()).setTag(themeModel.Id).build()
                    .setOnProgressListener(progress -> {
            }).start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The image step starts only after the sound has finished, so both
                            // files exist only when the whole chain succeeds.
                            DownloadImagesTask(themeModel, viewHolder, position);
                        }

                        @Override
                        public void onError(com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Error error) {
                            // Restores the icon and clears the guard so that this or another theme
                            // can be tried again; the image step never starts.
                            viewHolder.llDownload.setVisibility(View.GONE);
                            viewHolder.ivDownload.setVisibility(View.VISIBLE);
                            TastyToast.makeText(context, getString(R.string.download_theme_failed), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            downloadTheme = 0;
                            // The holder may show another theme by now; the bind sets each card.
                            notifyDataSetChanged();
                        }
                    });
        }

        public void DownloadImagesTask(ThemeModel themeModel, ViewHolder viewHolder, int position) {
            // Saves the big thumbnail in the image folder under the .png name that
            // onBindViewHolder and the click handler look for.
            downloadIdOne = PRDownloader.download(themeModel.Thumnail_Big,
                    MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png")
                    .setTag(themeModel.Id)
                    .build()
                    .setOnProgressListener(progress -> {
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The guard is cleared first, so a tap made right after completion can
                            // start another download.
                            downloadTheme = 0;
                            File soundFile = new File(MyApplication.getInstance().GetSoundPath(), new File(themeModel.SoundFile).getName());
                            File thumbFile = new File(MyApplication.getInstance().GetImagePath(), AndroidPlugin.getBaseName(new File(themeModel.Thumnail_Big).getName()) + ".png");
                            // Checks both files again and sets the icon on the holder the download
                            // started from.
                            if (soundFile.exists() && thumbFile.exists()) {
                                Glide.with(context).load(R.drawable.theme_use_icon).into(viewHolder.ivDownload);
                            } else {
                                Glide.with(context).load(R.drawable.theme_download_icon).into(viewHolder.ivDownload);
                            }
                            viewHolder.ivDownload.setVisibility(View.VISIBLE);
                            viewHolder.llDownload.setVisibility(View.GONE);
                            // The holder may show another theme by now; the bind sets each card.
                            notifyDataSetChanged();
                            // The server report goes out only after both files have downloaded.
                            updateDownload(String.valueOf(themeModel.Id));
                        }

                        @Override
                        public void onError(com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Error error) {
                            // Same recovery as a sound failure; a later tap restarts the chain
                            // from the sound step, since DownloadTheme always begins there.
                            viewHolder.llDownload.setVisibility(View.GONE);
                            viewHolder.ivDownload.setVisibility(View.VISIBLE);
                            TastyToast.makeText(context, getString(R.string.download_theme_failed), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            downloadTheme = 0;
                            // The holder may show another theme by now; the bind sets each card.
                            notifyDataSetChanged();
                        }
                    });
        }
    }
}
