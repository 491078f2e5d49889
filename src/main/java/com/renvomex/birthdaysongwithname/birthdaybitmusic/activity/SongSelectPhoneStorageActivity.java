/*
 * Lists the device's MP3 files, lets the user preview each one and choose a playback window of at
 * most 30 seconds on a range seek bar, then trims that window into a new MP3 and returns its path
 * to the calling screen. getMp3Songs fills three parallel lists (titles, paths, durations), and
 * the adapter reads all three by the same position. The field sound holds the selected path: it
 * sets the seek bar's range and decides which row shows the pause icon. A CountDownTimer pauses
 * playback when the window ends; onPause cancels it and onResume rearms it from toTimer while
 * tmCheck is set. Results go back with code 101 and a MESSAGE extra, "YES" plus a DATA JSON after
 * trimming or "NO" on back.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.audiotrimmer.CheapSoundFile;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.audiotrimmer.Util;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.seekbar.OnRangeChangedListener;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.seekbar.RangeSeekBar;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class SongSelectPhoneStorageActivity extends BaseActivity {
    public RecyclerView songRecycler;
    public AlbumAdapter albumAdapter;
    public String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public Context context;
    public ImageView back;
    public TextView txtTitle,noMp3,timeText;
    public RelativeLayout cutterrl;
    public RangeSeekBar seekbar;
    /**
     * Parallel lists filled row by row in getMp3Songs: index i of titles, songsArrayList and
     * duration all describe the same file, so entries must only be appended together.
     */
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<String> songsArrayList = new ArrayList<String>();
    public ArrayList<String> duration = new ArrayList<String>();
    /**
     * Path of the selected song; setCutterSeekbar reads it to size the seek bar, and the adapter
     * compares each row's path to it, ignoring case, to pick the pause icon.
     */
    public String sound = "";

    /**
     * Media store filter: music entries of MIME type audio/mpeg lasting more than 5000 ms, so
     * clips of five seconds or less are never listed.
     */
    public String selectionData = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.MIME_TYPE + " LIKE 'audio/mpeg' AND " + MediaStore.Audio.Media.DURATION + " > 5000";
    public String[] projection;
    public DatabaseManager manager;
    public MediaPlayer mediaPlayer;
    public LottieAnimationView laPro;
    /**
     * Milliseconds left on the pause timer; set to 30000 when a new window starts and lowered on
     * each tick.
     */
    public int toTimer = 0;
    public CountDownTimer tm;
    /**
     * True while a pause timer is armed and unfinished; onResume rearms only then, and onFinish
     * and onDestroy clear it.
     */
    public boolean tmCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setContentView(R.layout.activity_song_select_phone_storage);

        // Columns requested from the media store; getMp3Songs reads DATA, DISPLAY_NAME and
        // DURATION by column name.
        projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.MIME_TYPE
        };

        context = SongSelectPhoneStorageActivity.this;

        back = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);
        songRecycler = findViewById(R.id.song_recycler);
        cutterrl = findViewById(R.id.cutter_rl);
        seekbar = findViewById(R.id.sb_range_2);
        timeText = findViewById(R.id.time_text);

        txtTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        LinearLayout ll_banner = findViewById(R.id.creation_banner);
        AdMobLoadAds.getInstance().showBannerAds(SongSelectPhoneStorageActivity.this,ll_banner);

        AndroidPlugin.initializeDialog(context);

        txtTitle.setOnClickListener(v -> {
        });

        // Same result as onBackPressed: code 101 with MESSAGE "NO", so the caller sees that no
        // song was chosen.
        back.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "NO");
            setResult(101, intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        laPro = findViewById(R.id.laPro);
        laPro.setOnClickListener(view -> {
            Intent intent = new Intent(SongSelectPhoneStorageActivity.this, SubscriptionActivity.class);
            startActivity(intent);
        });

        // Runs after every view lookup above, since it uses seekbar, timeText and cutterrl.
        loadAllMp3Song();
    }

    /**
     * Wires the seek bar listener, then creates manager and finds noMp3 before getMp3Songs, which
     * needs noMp3 for its empty state and, through setAlbums, needs manager.
     */
    public void loadAllMp3Song()
    {
        seekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                // For tracks over 30 s a user drag keeps the window exactly 30 s wide: the touched
                // thumb leads and the other follows. Example with maxvalue 100: left dragged to 50
                // gives 50–80; left dragged to 85 gives 115 > 100, so the window snaps to 70–100.
                if(maxvalue>30) {
                    if (isFromUser) {
                        if (isLeftTouch) {
                            float sValue = leftValue + 30;

                            if (sValue <= maxvalue) {
                                seekbar.setProgress(leftValue, leftValue + 30);
                                timeText.setText(getDurationString((int) leftValue) + " - " + getDurationString((int) rightValue));
                            } else if (sValue > maxvalue) {
                                seekbar.setProgress(maxvalue - 30, maxvalue);
                            }
                        } else {
                            // Right thumb leads. Example: right dragged to 40 gives 10–40; dragged
                            // to 20 gives sValue −10, so the window is set to 0–30.
                            float sValue = rightValue - 30;

                            if (sValue >= 0) {

                                seekbar.setProgress(rightValue - 30, rightValue);
                                timeText.setText(getDurationString((int) leftValue) + " - " + getDurationString((int) rightValue));

                            } else if (sValue < 30) {
                                seekbar.setProgress(0, 30);
                            }
                        }
                    }
                }else{
                    // For tracks of 30 s or less, any user drag resets the selection to the whole
                    // track, 0 to maxvalue.
                    if(isFromUser){
                        seekbar.setProgress(0, maxvalue);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Recorded at touch start so onRangeChanged knows which thumb to follow.
                isLeftTouch = isLeft;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // On release, playback jumps to the left thumb, converted from seconds to ms (left
                // at 42 gives seekTo 42000). It starts if paused, and a fresh 30000 ms timer
                // pauses it at the end of the window.
                if(maxvalue>30) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo((int) (seekbar.leftSB.getProgress()) * 1000);
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            albumAdapter.notifyDataSetChanged();
                        }
                        toTimer = 30000;
                        pauseMediaPlayer(toTimer);
                    }
                }
                // Label refreshed from both thumbs even for short tracks, where no playback change
                // is made.
                timeText.setText(getDurationString((int) (seekbar.leftSB.getProgress())) + " - " + getDurationString((int) (seekbar.rightSB.getProgress())));
            }
        });

        manager = new DatabaseManager(context);
        noMp3 = findViewById(R.id.mp3_no_text);

        getMp3Songs();
    }

    /**
     * Selected track length in whole seconds from getDuration, or 0 if the file is missing or
     * unreadable; it is the seek bar's upper bound and decides whether the 30 s window rules
     * apply.
     */
    public int maxvalue;

    /**
     * Queries external audio with the filter above and keeps only rows whose DATA path is non-null
     * and ends with ".mp3" (case-sensitive), appending name, path and duration together.
     */
    public void getMp3Songs() {

        // The cursor is closed in the finally block below, even if reading a row throws. It is
        // not a managed one, which the activity would requery, closed, on a restart.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selectionData, null, null);


        try {
            if (cursor.moveToFirst()) {
                do {
                    // DATA is checked for null first, because endsWith on the next line would
                    // throw on a null path.
                    if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)) != null) {

                        if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)).endsWith(".mp3")) {
                            titles.add(cursor.getString(cursor
                                    .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));

                            songsArrayList.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

                            duration.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The first song is preselected: soundFile and sound both point to it, so tapping row 0
        // plays it. With no songs the cutter panel is hidden and the empty message is shown.
        if (songsArrayList.size() > 0) {
            noMp3.setVisibility(View.GONE);
            soundFile = songsArrayList.get(0);
            sound = songsArrayList.get(0);
            cutterrl.setVisibility(View.VISIBLE);
        } else  {
            cutterrl.setVisibility(View.GONE);
            noMp3.setVisibility(View.VISIBLE);
        }

        // Called in both cases, so the list always has an adapter attached, even an empty one.
        setAlbums();
    }

    public void setAlbums() {

        manager.removeanims();

        // A new adapter reads the shared lists directly, so it sees whatever getMp3Songs
        // collected.
        albumAdapter = new AlbumAdapter();

        songRecycler.setLayoutManager(new LinearLayoutManager(context));
        songRecycler.setAdapter(albumAdapter);
        
        if(songsArrayList.size()>0)
        {
            // Reselects the first song and sizes the seek bar to it before any playback.
            sound = songsArrayList.get(0);
            setCutterSeekbar();
        }
    }

    /**
     * Measures the file in sound and resets the window to its start. Example: 95 s gives range
     * 0–95, thumbs 0–30 and text "00 : 00 - 00 : 30"; 20 s gives thumbs 0–20 and "00 : 00 - 00 :
     * 20".
     */
    public void setCutterSeekbar() {

        maxvalue = getDuration(new File(sound));

        seekbar.setRange(0,maxvalue);
        if (maxvalue > 30){
            seekbar.setProgress(0, 30);
            timeText.setText(getDurationString((int) seekbar.getMinProgress()) + " - " + getDurationString(30));
        }else{
            seekbar.setProgress(0, maxvalue);
            timeText.setText(getDurationString((int) seekbar.getMinProgress()) + " - " + getDurationString(maxvalue));
        }
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
        public boolean on_attach = true;

        @Override
        public AlbumAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_song, viewGroup, false));
        }

        /**
         * Formats a duration as minutes:seconds with unpadded minutes. Example: 185000 ms is 185
         * s, 3 min 5 s, so "3:05". seconds is below 60 after the modulo, so it has at most two
         * digits.
         */
        private String millisecondsToTime(long milliseconds) {
            long seconds = milliseconds / 1000;
            long minutes = seconds / 60;
            seconds = seconds % 60;
            String secondsStr = Long.toString(seconds);
            String secs;
            if (secondsStr.length() >= 2) {
                secs = secondsStr.substring(0, 2);
            } else {
                secs = "0" + secondsStr;
            }
            return minutes + ":" + secs;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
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
        public void onBindViewHolder(AlbumAdapter.Holder holder, int position) {
            holder.title.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
            holder.duration.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
            // Title, duration and path are all taken at the same position from the parallel lists.
            holder.title.setText(titles.get(position).toString());

            // The media store DURATION string is parsed as milliseconds; a value that is not a
            // number would throw here.
            holder.duration.setText(millisecondsToTime(Long.parseLong(duration.get(position))));
            // The pause icon shows only on the selected row while the player is playing; every
            // other case shows the play icon.
            if (sound.equalsIgnoreCase(songsArrayList.get(position))){
                if(mediaPlayer!=null){
                    if(mediaPlayer.isPlaying()){
                        Glide.with(context).load(R.drawable.creation_pause_icon).into(holder.play);
                    }else{
                        Glide.with(context).load(R.drawable.creation_play_icon).into(holder.play);
                    }
                }else{
                    Glide.with(context).load(R.drawable.creation_play_icon).into(holder.play);
                }
            }else{
                Glide.with(context).load(R.drawable.creation_play_icon).into(holder.play);
            }
            holder.use.setImageResource(R.drawable.theme_use_icon);

            // On the selected row, the tap toggles pause and start, or plays soundFile if no
            // player exists yet. On another row, that song becomes soundFile and playSong also
            // resets the window. notifyDataSetChanged redraws every row's icon.
            holder.play.setOnClickListener(v -> {

                if (sound.equalsIgnoreCase(songsArrayList.get(position))){
                    if(mediaPlayer!=null){
                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                        }else{
                            mediaPlayer.start();
                        }
                    }else{
                        playSong(soundFile);
                    }
                } else {
                    soundFile = songsArrayList.get(position);
                    playSong(soundFile);
                }
                notifyDataSetChanged();
            });

            holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            // Same as the play button, but soundFile is set to this row first, so the no-player
            // case plays the tapped song.
            holder.itemView.setOnClickListener(v -> {
                soundFile = songsArrayList.get(position);
                if (sound.equalsIgnoreCase(songsArrayList.get(position))){
                    if(mediaPlayer!=null){
                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                        }else{
                            mediaPlayer.start();
                        }
                    }else{
                        playSong(soundFile);
                    }
                } else {
                    soundFile = songsArrayList.get(position);
                    playSong(soundFile);
                }
                notifyDataSetChanged();
            });

            holder.use.setOnClickListener(v -> {
                // The loader stays up until trimAudio hides it, on completion or on failure.
                AndroidPlugin.showloader();
                // The thumbs belong to the selected song. Another row's song is selected first, so
                // its own window (from its start) is trimmed.
                if (!sound.equalsIgnoreCase(songsArrayList.get(position))) {
                    sound = songsArrayList.get(position);
                    setCutterSeekbar();
                }
                trimAudio(position);
            });
        }

        @Override
        public int getItemCount() {
            // Counted from the path list; the title and duration lists always have the same
            // length.
            return songsArrayList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public LinearLayout item_back;
            public TextView title;
            public TextView duration;
            public ImageView play,use;

            public Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.song_name);
                duration = itemView.findViewById(R.id.song_duration);
                use = itemView.findViewById(R.id.download_icon);
                item_back = itemView.findViewById(R.id.song_item_linear);
                play = itemView.findViewById(R.id.play_icon);
            }
        }
    }

    public String soundFile = "";
    public boolean isLeftTouch = false;

    /**
     * Updates sound and resets the window before preparing the file.
     */
    public void playSong(String soundFile) {
        sound = soundFile;
        // setCutterSeekbar has just put the left thumb at 0, so the seekTo branch below is skipped
        // here and playback starts from the beginning.
        setCutterSeekbar();

        try {
            // One player is reused; reset returns it to the idle state so setDataSource can take
            // another file, and prepare runs synchronously before start.
            if(mediaPlayer==null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(soundFile);
            mediaPlayer.prepare();
            if((int)(seekbar.leftSB.getProgress()) > 0) {
                mediaPlayer.seekTo((int) (seekbar.leftSB.getProgress()) * 1000);
            }
            mediaPlayer.start();

            // Only tracks over 30 s get a timer to stop them at the window's end.
            if(maxvalue>30){
                pauseMediaPlayer(30000);
            }

            // When playback completes, the icons are redrawn so the row goes back to play.
            mediaPlayer.setOnCompletionListener(mp -> albumAdapter.notifyDataSetChanged());

        } catch (Exception e) {
            TastyToast.makeText(context, getString(R.string.error_playing_song), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    /**
     * Cancels any earlier timer so only one pause is pending, then ticks every 1000 ms until time
     * runs out. At the end it pauses a playing player and redraws the icons. Example: time 30000
     * allows about 30 s of audio.
     */
    public void pauseMediaPlayer(int time){
        if (tm != null){
            tm.cancel();
        }
        tmCheck = true;
        tm = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // Time left, which onResume rearms the timer with. Example: 12000 ms left gives
                // toTimer 12000.
                toTimer = (int) millisUntilFinished;
            }

            public void onFinish() {
                tmCheck = false;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        albumAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.start();
    }

    /**
     * Reads the duration in ms with FFmpegMediaMetadataRetriever and truncates it to whole
     * seconds, so 95800 ms gives 95. A missing file gives 0; a read or parse failure is logged and
     * also gives 0.
     */
    private static int getDuration(File file) { //in seconds
        if (file.exists()) {
            long duration=0;
            try {
                FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
                mmr.setDataSource(file.getAbsolutePath());
                String durationStr = mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(durationStr));
            } catch (Exception e) {
                Log.e("exp",e.toString());
            }
            return (int) duration;
        } else {
            return 0;
        }
    }

    /**
     * Formats seconds as "MM : SS" using twoDigitString. Example: 95 gives minutes 1 and seconds
     * 35, so "01 : 35".
     */
    private String getDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        return twoDigitString(minutes) + " : " + twoDigitString(seconds);
    }

    /**
     * Pads single digits with a leading zero: 0 gives "00", 7 gives "07", 42 stays "42".
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * Writes to the app's sound folder under a name taken from the current milliseconds.
     * CheapSoundFile parses the source file, and the thumb positions in seconds become frame
     * indexes through Util.secondsToFrames, using the file's sample rate and samples per frame.
     * WriteFile gets the start frame and the frame count, end minus start.
     */
    public void trimAudio(int position) {
        try {
            String outputFile = MyApplication.getInstance().GetSoundPath() + String.valueOf(System.currentTimeMillis()) + ".mp3";
            File newFile = new File(outputFile);
            CheapSoundFile cheapsoundfile = CheapSoundFile.create(songsArrayList.get(position), new CheapSoundFile.ProgressListener() {
                @Override
                public boolean reportProgress(double fractionComplete) {
                    // The finish path runs only when progress is reported as exactly 1000.0. It
                    // hides the loader, clears AndroidPlugin.android_2, builds a JSON with
                    // soundpath and empty lyrics, and returns result 101 "YES" once the
                    // interstitial callback fires.
                    if (fractionComplete == 1000.0) {
                        AndroidPlugin.hideloader();
                        AndroidPlugin.android_2 = false;

                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("soundpath",outputFile);
                            jsonData.put("lyrics","");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AdMobLoadAds.getInstance().showInterstitialAds(SongSelectPhoneStorageActivity.this, new AdMobLoadAds.MyCallback() {
                            @Override
                            public void callbackCall() {
                                Intent intent = new Intent();
                                intent.putExtra("MESSAGE", "YES");
                                intent.putExtra("DATA", jsonData.toString());
                                setResult(101, intent);
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        });
                    }
                    return true;
                }
            });
            int sampleRate = cheapsoundfile.getSampleRate();
            int samplesPerFrame = cheapsoundfile.getSamplesPerFrame();
            int startFrame = Util.secondsToFrames(seekbar.leftSB.getProgress(), sampleRate, samplesPerFrame);
            cheapsoundfile.WriteFile(newFile, startFrame, Util.secondsToFrames(seekbar.rightSB.getProgress(), sampleRate, samplesPerFrame) - startFrame);
        } catch (Exception e) {
            Log.e("ex",e.toString());
            AndroidPlugin.hideloader();
            TastyToast.makeText(context, getString(R.string.something_problem), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "NO");
        setResult(101, intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                albumAdapter.notifyDataSetChanged();
            }
        }
        if(tm!=null){
            tm.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(tmCheck){
            pauseMediaPlayer(toTimer);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        tmCheck = false;
        if(tm!=null){
            tm.cancel();
        }
    }
}
