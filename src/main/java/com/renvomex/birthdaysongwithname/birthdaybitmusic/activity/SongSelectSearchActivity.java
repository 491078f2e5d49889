/*
 * Shows a searchable list of song themes read from the local database, previews downloaded songs
 * with one shared MediaPlayer, downloads missing ones and returns the chosen song's path and
 * lyrics as the activity result. onCreate sets up fonts, the banner and the DownloadManager, and
 * checkPermissionAndSetup either asks for storage write permission or calls setupSongList, which
 * loads the themes and builds SongAdapter. Rows read the downloads table on every bind and click,
 * and currentSoundPath marks the file the player holds, which decides play versus pause. A
 * download runs as two chained requests, sound then thumbnail, through SongDownloadCallback and
 * DownloadCompleteCallback, and startDownload begins one only when the manager is idle.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

public class SongSelectSearchActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the database, the permission check and the layout manager
     * use it.
     */
    public Context context;

    public RecyclerView songsRecycler;

    /**
     * Theme cursor opened in setupSongList; it stays open and is closed in onDestroy.
     */
    public Cursor cursor;

    /**
     * Both typefaces come from the same font file; rows apply the bold style flag to the duration
     * and the normal one to the name.
     */
    public Typeface typefaceBold, typefaceRegular;
    public String selectedSongUrl = "";
    /**
     * The single preview player, created looping in setupSongList; the row click can release it
     * and set it to null, and playPreview then builds a new one.
     */
    public MediaPlayer mediaPlayer;

    public DatabaseManager database;
    public ImageView backButton;
    public int lastPosition = 0;

    public int pageIndex = 1;

    /**
     * Local path last passed to playPreview; a row counts as the current song when its stored
     * sound path equals this, ignoring case.
     */
    public String currentSoundPath = "";
    /**
     * Built in onCreate; startDownload rebuilds it only if it is null. Both download callbacks add
     * their requests to it through the adapter.
     */
    public DownloadManager downloadManager;
    /**
     * Overwritten by each add: by startDownload for the song and by SongDownloadCallback for the
     * thumbnail.
     */
    public int mDownloadId;
    public ProgressBar progressBar;

    public SongAdapter adapter;


    public EditText searchEdit;
    public boolean isActive = false;
    /**
     * Full theme list; the adapter's songs and allSongs both start as this same list object.
     */
    public ArrayList<ThemeModel> songList = new ArrayList<>();

    /**
     * Runs only after the storage write permission is answered (SDK 29 and below), so the adapter
     * and the player stay null until then.
     */
    public void setupSongList() {
        database = new DatabaseManager(context);
        progressBar = findViewById(R.id.progressBar);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        songsRecycler = findViewById(R.id.recycler_songs_popular);
        searchEdit = findViewById(R.id.edtSearchSong);


        searchEdit.setTypeface(typefaceBold, Typeface.BOLD);

        // Rows are appended to songList without clearing it first.
        cursor = database.getThemes();
        if (cursor.moveToFirst()) {
            do {
                // Categories 1 and 2 are left out of this list; for example, a theme with Cat_Id 3
                // becomes a ThemeModel. The last two constructor arguments are always an empty
                // string and 1.
                if (cursor.getInt(cursor.getColumnIndex("Cat_Id")) == 1) {

                } else if (cursor.getInt(cursor.getColumnIndex("Cat_Id")) == 2) {

                } else {
                    songList.add(new ThemeModel(
                            cursor.getInt(cursor.getColumnIndex("Id")),
                            cursor.getInt(cursor.getColumnIndex("Cat_Id")),
                            cursor.getString(cursor.getColumnIndex("Theme_Name")),
                            cursor.getString(cursor.getColumnIndex("Thumnail_Big")),
                            cursor.getString(cursor.getColumnIndex("Thumnail_Small")),
                            cursor.getString(cursor.getColumnIndex("SoundFile")),
                            cursor.getString(cursor.getColumnIndex("sound_size")),
                            cursor.getString(cursor.getColumnIndex("GameobjectName")),
                            cursor.getInt(cursor.getColumnIndex("Theme_Id")),
                            cursor.getString(cursor.getColumnIndex("lyrics")), "", 1));
                }

            } while (cursor.moveToNext());
        }

        // Passing this activity lets the adapter load Glide images and show toasts.
        adapter = new SongAdapter(SongSelectSearchActivity.this, songList);
        songsRecycler.setLayoutManager(new LinearLayoutManager(context));
        songsRecycler.setAdapter(adapter);


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the whole allSongs list again, so deleting characters
                // widens the result again.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
    }

    /**
     * Binds ThemeModel rows from songs, the list now shown, while allSongs keeps the unfiltered
     * list used for searching. Every row action follows one rule: if checkthemesongurl reports the
     * song as downloaded it works on the local file from the downloads table, otherwise it calls
     * startDownload for that row.
     */
    public class SongAdapter extends RecyclerView.Adapter<SongSelectSearchActivity.SongAdapter.SongViewHolder> implements Filterable {
        public Activity activity;
        public ArrayList<ThemeModel> songs;
        public ArrayList<ThemeModel> allSongs;
        public boolean clickEnabled = true;
        /**
         * Shared by all rows; each bind and each click overwrites it, which is why the click
         * handlers reload it from songs before using it.
         */
        public ThemeModel selectedSong;

        public SongAdapter(Activity activity, ArrayList<ThemeModel> songs) {
            this.activity = activity;
            this.songs = songs;
            // Both fields point at the same list at first; publishResults later points songs at a
            // filtered list or back at allSongs.
            this.allSongs = songs;
        }

        @Override
        public SongSelectSearchActivity.SongAdapter.SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_song, parent, false);
            return new SongSelectSearchActivity.SongAdapter.SongViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SongSelectSearchActivity.SongAdapter.SongViewHolder holder, int position) {
            selectedSong = songs.get(position);

            holder.getNameText().setTypeface(typefaceRegular, Typeface.NORMAL);
            holder.getDurationText().setTypeface(typefaceBold, Typeface.BOLD);

            holder.getNameText().setText(selectedSong.Theme_Name);
            holder.getDurationText().setText(selectedSong.sound_size);


            // One downloads query per bind: the row shows the pause icon only when its stored
            // sound equals currentSoundPath and the player is playing; every other case, including
            // no downloads row or a null player, shows the play icon.
            Cursor c = database.getdownloads(selectedSong.Id);

            if (c.moveToFirst()) {

                if (currentSoundPath.equalsIgnoreCase(c.getString(c.getColumnIndex("sound")))) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            Glide.with(activity).load(R.drawable.song_pause_icon).into(holder.getPlayIcon());
                        else
                            Glide.with(activity).load(R.drawable.song_play_icon).into(holder.getPlayIcon());
                    } else {
                        Glide.with(activity).load(R.drawable.song_play_icon).into(holder.getPlayIcon());
                    }
                } else {
                    Glide.with(activity).load(R.drawable.song_play_icon).into(holder.getPlayIcon());
                }

            } else {
                Glide.with(activity).load(R.drawable.song_play_icon).into(holder.getPlayIcon());
            }
            // All branches above fall through to here, so the cursor is closed on every path.
            c.close();

            // The download icon is chosen apart from the play icon: checkthemesongurl gets both
            // the Id and the SoundFile URL, true shows the use button and false the download icon.
            if (database.checkthemesongurl(selectedSong.Id, selectedSong.SoundFile)) {
                Glide.with(activity).load(R.drawable.song_use_button).apply(new RequestOptions().fitCenter()).into(holder.getDownloadIcon());
            } else {
                Glide.with(activity).load(R.drawable.download).apply(new RequestOptions().fitCenter()).into(holder.getDownloadIcon());
            }
            // Play icon: for a downloaded song, a press toggles pause or start when it is the
            // current sound, and otherwise starts a preview of its local file. Songs not yet
            // downloaded start a download instead.
            holder.getPlayIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The row is read again from songs by the bound position, because later binds
                    // may have overwritten the shared selectedSong.
                    selectedSong = songs.get(position);
                    selectedSongUrl = selectedSong.SoundFile;
                    if (database.checkthemesongurl(selectedSong.Id, selectedSong.SoundFile)) {
                        Cursor c = database.getdownloads(selectedSong.Id);
                        if (c.moveToFirst()) {

                            if (currentSoundPath.equalsIgnoreCase(c.getString(c.getColumnIndex("sound")))) {

                                // A null player here is one released by the row click handler;
                                // playPreview builds a new one.
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying())
                                        mediaPlayer.pause();
                                    else
                                        mediaPlayer.start();
                                } else {

                                    playPreview(c.getString(c.getColumnIndex("sound")));
                                }

                            } else {

                                selectedSongUrl = selectedSong.SoundFile;
                                // Unlike the row click, this keeps the player and lets playPreview
                                // reset it for the new file.
                                playPreview(c.getString(c.getColumnIndex("sound")));
                            }
                        }
                        c.close();
                        // All rows are refreshed, not just this one, because the row that was
                        // playing before must switch back to the play icon.
                        notifyDataSetChanged();
                    } else {
                        startDownload(selectedSong, holder);
                    }
                }
            });

            holder.getNameText().setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Row click: makes the same choices as the play icon, except that switching to another
            // song releases the player first.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedSong = songs.get(position);
                    selectedSongUrl = selectedSong.SoundFile;


                    if (database.checkthemesongurl(selectedSong.Id, selectedSong.SoundFile)) {
                        Cursor c = database.getdownloads(selectedSong.Id);
                        if (c.moveToFirst()) {

                            if (currentSoundPath.equalsIgnoreCase(c.getString(c.getColumnIndex("sound")))) {

                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying())
                                        mediaPlayer.pause();
                                    else
                                        mediaPlayer.start();
                                } else {

                                    playPreview(c.getString(c.getColumnIndex("sound")));
                                }

                            } else {

                                selectedSongUrl = selectedSong.SoundFile;
                                if (mediaPlayer != null) {
                                    // Setting the field to null after release makes playPreview
                                    // build a new looping player instead of reusing the freed one.
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                playPreview(c.getString(c.getColumnIndex("sound")));
                            }
                        }
                        c.close();
                        notifyDataSetChanged();
                    } else {
                        startDownload(selectedSong, holder);
                    }
                }
            });

            // Download icon: a downloaded song is picked and returned as the result once an
            // interstitial ad closes; otherwise a download starts.
            holder.getDownloadIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selectedSong = songs.get(position);

                    selectedSongUrl = selectedSong.SoundFile;
                    try {

                        // JSONObject.put can throw, so the whole handler sits inside the try; any
                        // failure only prints the stack trace.
                        if (database.checkthemesongurl(selectedSong.Id, selectedSong.SoundFile)) {
                            Cursor c = database.getdownloads(selectedSong.Id);
                            if (c.moveToFirst()) {
                                // Static field on AndroidPlugin, set before the ad so the name is
                                // already in place when the result is sent.
                                AndroidPlugin.songname = selectedSong.Theme_Name;

                                JSONObject songJson = new JSONObject();
                                songJson.put("soundpath", c.getString(c.getColumnIndex("sound")));
                                songJson.put("lyrics", selectedSong.lyrics);

                                Log.e("SelectMusic Search", " : " + songJson.toString());
                                // Closed before the ad, because the ad callback needs only
                                // songJson, which already holds the path.
                                c.close();
                                AdMobLoadAds adHelper = AdMobLoadAds.getInstance();
                                // Returning the result waits for the listener's onAdClosed;
                                // nothing is sent before that.
                                adHelper.showInterstitialAds(SongSelectSearchActivity.this, new AdMobLoadAds.OnAdsListener() {
                                    @Override
                                    public void onAdClosed()
                                    {

                                        Intent resultIntent = new Intent();
                                        // MESSAGE set to YES with code 102 marks a selection; the
                                        // back paths send NO with the same code.
                                        resultIntent.putExtra(MESSAGE, YES);
                                        // The picker sends DATA, {"soundpath", "lyrics"}, to Unity.
                                        resultIntent.putExtra("DATA", songJson.toString());
                                        setResult(102, resultIntent);
                                        finish();
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                });

                            } else {
                                // A song the URL check reports as downloaded but with no downloads
                                // row does nothing beyond closing the cursor.
                                c.close();
                            }
                        } else {
                            startDownload(selectedSong, holder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, so an empty search result shows no rows.
            return songs.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Any scroll state change, including the return to idle, clears clickEnabled.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    clickEnabled = false;
                    super.onScrollStateChanged(recyclerView, newState);


                }
            });

            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up the row views once per inflation; the download callbacks use the progress bar
         * and download icon getters to swap the two while a download runs.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView durationText;
            public ImageView playIcon;
            public ImageView downloadIcon;
            public ProgressBar themeProgress;
            public TextView progressText;
            public LinearLayout itemLayout;
            public LinearLayout downloadLayout;

            public TextView getNameText() {
                return nameText;
            }

            public TextView getDurationText() {
                return durationText;
            }


            public ImageView getPlayIcon() {
                return playIcon;
            }


            public ImageView getDownloadIcon() {
                return downloadIcon;
            }

            public ProgressBar getProgressBar() {
                // Returns themeProgress, the bar shown in place of the download icon during a
                // download.
                return themeProgress;
            }


            public SongViewHolder(final View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.song_name);
                durationText = itemView.findViewById(R.id.song_duration);
                downloadIcon = itemView.findViewById(R.id.download_icon);
                playIcon = itemView.findViewById(R.id.play_icon);
                itemLayout = itemView.findViewById(R.id.song_item_linear);
                themeProgress = itemView.findViewById(R.id.theme_progress);
                progressText = itemView.findViewById(R.id.txt_progress);
                downloadLayout = itemView.findViewById(R.id.llDownload);

            }
        }

        /**
         * Builds a new Filter on each call; each search runs over allSongs, never over the list
         * already filtered.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    // An empty query restores the full list. Otherwise the match is a
                    // case-insensitive substring of the theme name; for example, "BIRTH" matches
                    // "Happy Birthday".
                    // This runs on the filter thread, so the shown list is swapped only in
                    // publishResults.
                    String charString = charSequence.toString();
                    ArrayList<ThemeModel> filteredList = new ArrayList<>();
                    ArrayList<ThemeModel> results;
                    if (charString.isEmpty()) {
                        // No copy is made: songs becomes the same object as allSongs again.
                        results = allSongs;
                    } else {

                        for (ThemeModel item : allSongs) {
                            if (item.getTheme_Name().toLowerCase().toString().contains(charString.toLowerCase())) {
                                filteredList.add(item);
                            }
                        }

                        results = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    // The cast holds because performFiltering always stores one of its ArrayLists
                    // in values.
                    songs = (ArrayList<ThemeModel>) filterResults.values;

                    notifyDataSetChanged();

                }
            };
        }

        /**
         * Starts the song request only when the manager holds no tasks, so at most one theme
         * download runs at a time; otherwise a warning toast is shown. Both files share one
         * millisecond timestamp t, named t.mp3 and t.png, so the sound and thumbnail of a theme
         * are paired by name.
         */
        public void startDownload(ThemeModel model, SongSelectSearchActivity.SongAdapter.SongViewHolder holder) {

            // Rebuilds the manager with the same settings as onCreate if it is missing.
            if (downloadManager == null) {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                downloadManager = new DownloadManager.Builder().context(SongSelectSearchActivity.this)
                        .downloader(OkHttpDownloader.create(okHttpClient))
                        .threadPoolSize(3)
                        .logger(new com.coolerfall.download.Logger() {
                            @Override
                            public void log(String message) {
                            }
                        })
                        .build();
            }
            // A thumbnail still downloading also blocks a new start, since it is a task in the
            // same manager.
            if (downloadManager.getTaskSize() == 0) {

                // The row's spinner takes the place of its download icon until one of the
                // callbacks swaps them back.
                holder.getProgressBar().setVisibility(View.VISIBLE);
                holder.getDownloadIcon().setVisibility(View.GONE);
                String time = String.valueOf(System.currentTimeMillis());
                String soundPath = MyApplication.getInstance().GetSoundPath() + time + ".mp3";
                String thumnailPath = MyApplication.getInstance().GetImagePath() + time + ".png";

                DownloadRequest mDownloadRequest = new DownloadRequest.Builder()
                        .url(model.SoundFile)
                        .retryTime(5)
                        .retryInterval(2, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.HIGH)
                        .allowedNetworkTypes(0)
                        .destinationFilePath(soundPath)
                        .downloadCallback(new SongDownloadCallback(this, model, thumnailPath, soundPath, holder))
                        .build();
                // The song callback receives both paths now so that it can queue the thumbnail to
                // thumnailPath on success.
                mDownloadId = downloadManager.add(mDownloadRequest);
            } else {
                TastyToast.makeText(activity, "Please Wait Until,\nAnother Theme Download Finished!!", TastyToast.LENGTH_LONG, TastyToast.WARNING);

            }

        }

        /**
         * Lets the separate callback classes reach the activity's database, download manager and
         * mDownloadId.
         */
        final SongSelectSearchActivity getOuterActivity() {
            return SongSelectSearchActivity.this;
        }


    }

    /**
     * Records the path first, so rows compare against it even if preparing fails. Preparation is
     * synchronous on the calling thread and is followed by start; any failure is only logged. The
     * completion listener refreshes all rows so their icons match the player.
     */
    public void playPreview(String sound) {
        currentSoundPath = sound;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }

            // reset puts an existing player back in the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(sound);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    public void checkPermissionAndSetup() {
        // Storage write permission is asked for only on Android 10 (Q) and below; newer versions
        // go straight to setupSongList.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

        } else {
            setupSongList();
        }
    }

    /**
     * Result extra key and its two values, used by back navigation and by song selection.
     */
    final static String MESSAGE = "MESSAGE";
    final static String NO = "NO";
    final static String YES = "YES";

    /**
     * Does not call super: it sets a NO result with code 102 and finishes, so going back still
     * sends the caller a result.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();

        intent.putExtra(MESSAGE, NO
        );
        setResult(102, intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same fade pair as when the activity finishes.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_song_select_all);

        context = this;

        backButton = findViewById(R.id.song_select_back);
        typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/CreteRound-Regular.ttf");
        typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/CreteRound-Regular.ttf");


        LinearLayout llBannerView = findViewById(R.id.creation_banner);
        AdMobLoadAds.getInstance().showBannerAds(this, llBannerView);

        // If permission is being asked for, the list is built later from
        // onRequestPermissionsResult, not within this call.
        checkPermissionAndSetup();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                intent.putExtra(MESSAGE, NO
                );
                setResult(102, intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // A pool of 3 threads allows parallel tasks, but startDownload adds one only when the
        // manager is idle.
        downloadManager = new DownloadManager.Builder().context(SongSelectSearchActivity.this)
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(3)
                .logger(new com.coolerfall.download.Logger() {
                    @Override
                    public void log(String message) {
                    }
                })
                .build();
    }

    @Override
    public void onPause() {
        // Pauses a playing preview and refreshes the rows so the row that was playing shows the
        // play icon again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                adapter.notifyDataSetChanged();
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. Granted, denied or cancelled (empty result arrays), the
        // list is set up: asking again after a denial would repeat without end, and only
        // downloads need the permission.
        switch (requestCode) {
            case 1: {
                setupSongList();
                return;
            }
        }
    }

    /**
     * Only the last tracked download is cancelled. The manager and its threads are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (cursor != null) {
            cursor.close();
        }

        // Pauses the Glide requests tied to the application context.
        Glide.with(getApplicationContext()).pauseRequests();

        if (downloadManager != null) {
            // Only mDownloadId is checked and cancelled; release then shuts the manager down.
            if (downloadManager.isDownloading(mDownloadId))
                downloadManager.cancel(mDownloadId);
            downloadManager.release();
        }
    }

}
