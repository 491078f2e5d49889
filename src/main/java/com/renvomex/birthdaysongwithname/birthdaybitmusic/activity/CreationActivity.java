/*
 * Shows the user's saved videos in a two-column grid and rebuilds that grid on every resume. Items
 * come either from a MediaStore query for the "BirthdayBitMusic" album, when
 * AndroidPlugin.isFolder is set, or from listing the files in the DCIM path read in onCreate.
 * After loading, either the empty-state text or the list is shown, and a fresh adapter is
 * installed. Tapping a card or its play icon goes through an interstitial ad request before
 * PlayerViewActivity opens with the file path.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.VideoItemModel;
import com.preference.PowerPreference;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CreationActivity extends BaseActivity {
    public TextView TvNoCreations;
    public AdapterCreation adapter;
    /**
     * Replaced by a new list on every onResume; the adapter holds a reference to the same list
     * object.
     */
    public ArrayList<VideoItemModel> creationArrayList;
    /**
     * Read only by the file-listing branch of onResume, which always runs after onCreate has set
     * it.
     */
    public String creationsPath;
    public ImageView imgBack;
    public LottieAnimationView laPro;
    public RecyclerView recyclerView;
    public TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_creation);
        this.creationsPath = AndroidPlugin.getDirectoryDCIM();
        getIDs();
        setEvents();
        // The "NativeResumeAds" setting picks when the native ad appears: "No" shows it once here,
        // "Yes" shows it on every resume, and any other value shows it in neither place.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("No")) {
            showNative();
        }
    }

    public void showNative() {
        AdMobLoadAds.getInstance().showNativeAds(this, (FrameLayout) findViewById(R.id.flAdPlaceHolder), "No");
    }

    private void getIDs() {
        this.imgBack = findViewById(R.id.imgBack);
        this.recyclerView = findViewById(R.id.creation_recycler);
        this.TvNoCreations = findViewById(R.id.creation_no_text);
        this.txtTitle = findViewById(R.id.txtTitle);
        this.laPro = findViewById(R.id.laPro);
        this.TvNoCreations.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        this.txtTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
    }

    private void setEvents() {
        this.imgBack.setOnClickListener(view -> onBackPressed());
        this.laPro.setOnClickListener(view -> startActivity(new Intent(CreationActivity.this, SubscriptionActivity.class)));
    }

    /**
     * Finishes without calling the superclass, so the fade transition set on the next line
     * replaces the default exit animation.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    protected void onResume() {
        super.onResume();
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("Yes")) {
            showNative();
        }
        try {
            // The MediaStore branch fills size, date and duration; the file branch below sets only
            // path and name.
            if (AndroidPlugin.isFolder) {
                this.creationArrayList = getAllVideo("BirthdayBitMusic");
            } else {
                try {
                    this.creationArrayList = new ArrayList<>();
                    File creationsDir = new File(this.creationsPath);
                    // If the path is not a directory, the list stays empty and the empty-state
                    // text is shown.
                    if (creationsDir.isDirectory()) {
                        File[] listFile = creationsDir.listFiles();
                        for (int i = 0; i < listFile.length; i++) {
                            VideoItemModel videoModel = new VideoItemModel();
                            videoModel.setView_type(1);
                            // Every entry that listFiles returns becomes an item, with no filter
                            // on type or extension.
                            videoModel.setDATA(listFile[i].getAbsolutePath());
                            videoModel.setDISPLAY_NAME(listFile[i].getName());
                            this.creationArrayList.add(videoModel);
                        }
                        // Sorts by display name in descending order, ignoring case; for example,
                        // "b.mp4" comes before "A.mp4" because app2 is compared against app1.
                        Collections.sort(this.creationArrayList, new Comparator<VideoItemModel>() {
                            public int compare(VideoItemModel app1, VideoItemModel app2) {
                                return app2.getDISPLAY_NAME().compareToIgnoreCase(app1.getDISPLAY_NAME());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.creationArrayList.size() == 0) {
                this.TvNoCreations.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                this.TvNoCreations.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }
            // Converts 1 dp to whole pixels; on a density of 3.0 this gives 3.
            int margine = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
            this.adapter = new AdapterCreation(this, margine, this.creationArrayList);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            this.recyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    // Items of view type 1 take one of the two columns, and any other type spans
                    // the full row. Every item built in this class has type 1, so items sit two to
                    // a row.
                    if (CreationActivity.this.adapter.getItemViewType(position) == 1) {
                        return 1;
                    }
                    return 2;
                }
            });
            // The old adapter's scroll listener goes with it.
            this.recyclerView.clearOnScrollListeners();
            // Clearing must come first: setAdapter calls onAttachedToRecyclerView, which adds the
            // new adapter's listener, and the reverse order would remove that listener at once.
            this.recyclerView.setAdapter(this.adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner class so that its click handlers can pass CreationActivity.this to the
     * ad call.
     */
    public class AdapterCreation extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Activity context;
        public boolean on_attach = true;
        public ArrayList<VideoItemModel> creationArrayList;
        public int margin;

        public AdapterCreation(Activity context, int margin, ArrayList<VideoItemModel> creations) {
            this.context = context;
            this.margin = margin;
            this.creationArrayList = creations;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation, parent, false));
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The listener clears on_attach on the first scroll-state change after the adapter is
            // attached.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    AdapterCreation.this.on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Each bind replays the card animation and reloads the thumbnail with both Glide caches
         * disabled, so the image is decoded from the file again every time a row is shown.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int adapterPosition) {
            VideoItemModel musicModel = this.creationArrayList.get(adapterPosition);
            final Holder holder = (Holder) viewHolder;
            holder.themeName.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
            Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.card_animation);
            holder.CardMain.startAnimation(anim);
            holder.themeName.setSelected(true);
            Glide.with(this.context).load(musicModel.getDATA()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.ivThumb);
            holder.themeName.setText(musicModel.getDISPLAY_NAME());
            holder.themeName.setSelected(true);
            // The play icon and the whole card run the same action. The item is read from the list
            // by position only when the callback passed to showInterstitialAds runs, not when the
            // row is bound.
            holder.ivDownload.setOnClickListener(view -> AdMobLoadAds.getInstance().showInterstitialAds(CreationActivity.this, () -> {
                File videoFile = new File(this.creationArrayList.get(adapterPosition).getDATA());
                Intent intent = new Intent(this.context, PlayerViewActivity.class);
                intent.putExtra("filepath", videoFile.getAbsolutePath());
                intent.putExtra("creation", 0);
                intent.putExtra("ads", 0);
                this.context.startActivity(intent);
            }));

            holder.CardMain.setOnClickListener(view -> AdMobLoadAds.getInstance().showInterstitialAds(CreationActivity.this, () -> {
                File videoFile = new File(this.creationArrayList.get(adapterPosition).getDATA());
                Intent intent = new Intent(this.context, PlayerViewActivity.class);
                intent.putExtra("filepath", videoFile.getAbsolutePath());
                intent.putExtra("creation", 0);
                intent.putExtra("ads", 0);
                this.context.startActivity(intent);
            }));

        }

        public int getItemCount() {
            return this.creationArrayList.size();
        }

        public int getItemViewType(int position) {
            // Returns the model's own view_type, which the span lookup in onResume uses to size
            // each cell.
            return this.creationArrayList.get(position).view_type;
        }

        public class Holder extends RecyclerView.ViewHolder {
            public ImageView ivDownload;
            public ImageView ivThumb;
            public TextView themeName;
            public CardView CardMain;
            public CardView CardMiddle;

            public Holder(View view) {
                super(view);
                this.ivDownload = view.findViewById(R.id.creation_play_image);
                this.ivThumb = view.findViewById(R.id.creation_thumb_image);
                this.themeName = view.findViewById(R.id.creation_video_name);
                this.CardMain = view.findViewById(R.id.creation_root_card);
                this.CardMiddle = view.findViewById(R.id.creation_middle_card);
            }
        }
    }

    /**
     * The column indices read below (0 to 5) must match the order of the projection array. The
     * selection keeps only videos whose bucket name equals album, sorted newest-modified first.
     * The cursor is closed in finally even if a parse fails partway through the rows.
     */
    public ArrayList<VideoItemModel> getAllVideo(String album) {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_size", "date_modified", "_data", "_display_name", "duration"}, "bucket_display_name =?", new String[]{album}, "date_modified DESC");
        ArrayList<VideoItemModel> videoList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                VideoItemModel videoModel = new VideoItemModel();
                videoModel.set_ID(cursor.getString(0));
                videoModel.setSIZE(size(cursor.getString(1)));
                videoModel.setDATE(date(cursor.getString(2)));
                videoModel.setDATA(cursor.getString(3));
                videoModel.setDISPLAY_NAME(cursor.getString(4));
                videoModel.setDURATION(duration(cursor.getString(5)));
                videoModel.setView_type(1);
                videoList.add(videoModel);
            }
        } finally {
            cursor.close();
        }
        return videoList;
    }

    /**
     * Takes milliseconds and returns mm:ss, or hh:mm:ss from one hour up. For example, 3725000
     * gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, so "01:02:05"; 65000 gives
     * "01:05".
     */
    private String duration(String totalTime) {
        Long totalTimeStamp = (long) Integer.parseInt(totalTime);
        long hours = TimeUnit.MILLISECONDS.toHours(totalTimeStamp.longValue());
        long min = TimeUnit.MILLISECONDS.toMinutes(totalTimeStamp.longValue()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTimeStamp.longValue()));
        Long sec = TimeUnit.MILLISECONDS.toSeconds(totalTimeStamp.longValue()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTimeStamp.longValue()));
        if (hours >= 1) {
            return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(min), sec});
        }
        return String.format("%02d:%02d", new Object[]{Long.valueOf(min), sec});
    }

    private String date(String dateModified) {
        // MediaStore's date_modified is in seconds, so it is multiplied by 1000 to get
        // milliseconds for Date. It is then formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(dateModified).longValue()*1000));
    }

    /**
     * Input is in bytes; each step up divides by 1024. With FLOOR rounding, 1500 bytes gives
     * 1.4648 KB, shown as "1.46 KB". 1572864 bytes gives 1536 KB, which moves to MB and shows as
     * "1.5 MB".
     */
    private String size(String size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        double lenSize = Double.parseDouble(size) / 1024.0d;
        if (lenSize < 1024.0d) {
            return decimalFormat.format(lenSize) + " KB";
        }
        double lenSizeMb = lenSize / 1024.0d;
        if (lenSizeMb < 1024.0d) {
            return decimalFormat.format(lenSizeMb) + " MB";
        }
        return decimalFormat.format(lenSizeMb / 1024.0d) + " GB";
    }
}
