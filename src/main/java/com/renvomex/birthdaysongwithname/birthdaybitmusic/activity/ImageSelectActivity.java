/*
 * Lets the user browse device images grouped by folder, collect a selection stored through
 * DatabaseManager, and pass the chosen paths on to UnityViewActivity. On create, GetBuckets scans
 * MediaStore off the main thread and keeps one entry per folder; tapping a folder runs
 * GetImagesFromBucket to fill the three-column image grid. Tapping an image writes its path
 * through the manager, and refresh() re-reads the selection cursor that feeds the horizontal strip
 * and the done button. The done button opens ImageCropActivity; when it returns OK with "YES", the
 * stored paths are read and sent on once an interstitial ad closes. iImage records which grid is
 * showing, so back first returns from images to albums before leaving.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

import java.util.ArrayList;

public class ImageSelectActivity extends BaseActivity {
    public AlbumAdapter albumAdapter;
    public TextView txtTitle;
    public RecyclerView albumRecycler, imageRecycler, recyclerView;
    public ImageAdapter imageAdapter;
    /**
     * Cursor behind CropImageAdapter; the adapter reads it directly, so it is replaced (and the
     * old one closed) only in refresh() and closed again in onDestroy.
     */
    public Cursor selImages;
    /**
     * Filled in onActivityResult and read inside the ad-closed callback, so it has to stay open
     * until that callback runs; onDestroy closes it.
     */
    public Cursor cropImages;
    public CropImageAdapter adapter;
    public ImageView img_check, back;
    public DatabaseManager manager;
    /**
     * True while the image grid is visible; ShowImages and ShowAlbums keep it in step with the
     * visibility, and onBackPressed reads it.
     */
    public boolean iImage = false;
    public DisplayMetrics dm;
    public boolean first = false;
    public String albumName = "";
    /**
     * albums, albumPaths and albumImages are parallel lists built together in GetBuckets: index i
     * holds a bucket name (possibly null), its folder path, and the first image path seen in that
     * folder.
     */
    public ArrayList<String> albums = new ArrayList();
    public ArrayList<String> albumPaths = new ArrayList();
    public ArrayList<String> albumImages = new ArrayList();
    /**
     * Image paths of the folder currently shown; only replaced on the main thread in
     * GetImagesFromBucket.onPostExecute.
     */
    public ArrayList<String> images = new ArrayList();
    public Typeface typeface;
    /**
     * Index of the last tapped album; Refresh uses it to pick the folder path from albumPaths.
     */
    public int album_position = 10001;
    public Context context;
    public int margin,margin2,imgWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_image_select);
        context=this;
        // With check == 1 the activity hands the "file" extra straight to UnityViewActivity and
        // finishes; finish() only schedules closing, so the setup below still runs in this case.
        if (this.getIntent().hasExtra("check") && this.getIntent().getExtras().getInt("check") == 1) {
            AndroidPlugin.android_2 = false;
            Intent intent = new Intent(ImageSelectActivity.this, UnityViewActivity.class);
            intent.putExtra("data", getIntent().getExtras().getString("file"));
            intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_PHOTO);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        dm = context.getResources().getDisplayMetrics();
        // Converts 5 dp to pixels for the current screen density.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        margin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        // Three columns with two margins each: at density 3 the margin is 15 px, so a 1080 px wide
        // screen gives (1080 - 90) / 3 = 330 px.
        imgWidth = (dm.widthPixels - (margin * 6)) / 3;

        this.manager = new DatabaseManager(context);
        txtTitle = findViewById(R.id.txtTitle);
        albumRecycler = findViewById(R.id.album_recycler);
        imageRecycler = findViewById(R.id.image_recycler);
        recyclerView = findViewById(R.id.selected_images_recycler);
        LinearLayoutManager hm = new LinearLayoutManager(context);
        hm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(hm);
        txtTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        // The selection cursor has to exist before the adapter is attached, because getItemCount
        // reads selImages.getCount().
        this.selImages = this.manager.getcropimages();
        this.adapter = new CropImageAdapter();
        recyclerView.setAdapter(this.adapter);
        img_check = findViewById(R.id.img_done);
        back = findViewById(R.id.img_select_back);
        this.manager.removeanims();
        // Hidden at start; it first appears once refresh() runs checkImage and finds at least one
        // selected row.
        img_check.setVisibility(View.GONE);
        img_check.setOnClickListener(view -> {
            first = true;
            // Request code 101 is the one onActivityResult checks for.
            startActivityForResult(new Intent(ImageSelectActivity.this, ImageCropActivity.class), 101);
        });
        back.setOnClickListener(view -> onBackPressed());
        LinearLayout banner_container = findViewById(R.id.creation_banner);
        AdMobLoadAds.getInstance().showBannerAds(this, banner_container);
        // Album loading runs off the main thread; the grids are built in onPostExecute through
        // setAlbums.
        new GetBuckets().execute();

    }

    public class GetBuckets extends AsyncTask<String, Integer, String> {
        public GetBuckets() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint({"WrongConstant"})
        protected String doInBackground(String... params) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // No selection or sort order is given, so every image row in external storage is
            // scanned.
            Cursor query = context.getContentResolver().query(uri, new String[]{"_data", "_display_name", "bucket_display_name", "bucket_id"}, null, null, null);
            try {

                // An empty result leaves all three lists empty; a null cursor throws here and the
                // catch leaves the lists as they were.
                if (query.moveToFirst()) {
                    do {
                        query.getString(query.getColumnIndexOrThrow("_display_name"));
                        String name = query.getString(query.getColumnIndexOrThrow("bucket_display_name"));
                        String path = query.getString(query.getColumnIndexOrThrow("_data"));
                        // album folder path: the image's folder (also with no bucket name)
                        path = path.substring(0, path.lastIndexOf("/") + 1);
                        // Deduplicates by folder path, so the first image met in each folder
                        // becomes its thumbnail: /sdcard/DCIM/a.jpg then /sdcard/DCIM/b.jpg give
                        // one entry "/sdcard/DCIM/" with a.jpg.
                        if (!albumPaths.contains(path)) {
                            albumImages.add(query.getString(query.getColumnIndexOrThrow("_data")));
                            albumPaths.add(path);
                            albums.add(name);
                        }
                    }
                    while (query.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            return "hello";
        }

        protected void onPostExecute(String result) {
            // Runs on the main thread once the lists are filled, so the adapters see complete
            // data.
            setAlbums();
        }
    }

    public void setAlbums() {
        // The screen always opens on the album grid.
        ShowAlbums();
        albumAdapter = new AlbumAdapter();
        // Albums use two columns, images three.
        GridLayoutManager albumLayoutManager = new GridLayoutManager(this, 2);
        albumRecycler.setLayoutManager(albumLayoutManager);
        albumRecycler.setAdapter(albumAdapter);
        imageAdapter = new ImageAdapter();
        GridLayoutManager imageLayoutManager = new GridLayoutManager(this, 3);
        imageRecycler.setLayoutManager(imageLayoutManager);
        imageRecycler.setAdapter(imageAdapter);
    }

    /**
     * params[0] is a folder path. The LIKE pattern matches any image whose path contains it,
     * including images in subfolders, newest first.
     */
    public class GetImagesFromBucket extends AsyncTask<String, Integer, String> {
        // Filled off the main thread; the grid's list takes it over in onPostExecute.
        private final ArrayList<String> found = new ArrayList<>();

        public GetImagesFromBucket() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor query = getContentResolver().query(uri, new String[]{"_data", "_display_name"}, "_data like ? ", new String[]{"%" + params[0] + "%"}, "date_added DESC");
            try {
                if (query.moveToFirst()) {
                    do {
                        found.add(query.getString(query.getColumnIndexOrThrow("_data")));
                    } while (query.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            return "hello";
        }

        protected void onPostExecute(String result) {
            // The list is swapped on the main thread in one step, so the adapter never sees it
            // half filled; the grid then scrolls to the top and becomes the visible one.
            manager.removeanims();
            images.clear();
            images.addAll(found);
            imageAdapter.notifyDataSetChanged();
            imageRecycler.scrollToPosition(0);
            ShowImages();
        }
    }

    public void ShowAlbums() {
        this.iImage = false;
        this.imageRecycler.setVisibility(View.GONE);
        this.albumRecycler.setVisibility(View.VISIBLE);
    }

    public void ShowImages() {
        this.iImage = true;
        this.albumRecycler.setVisibility(View.GONE);
        this.imageRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * album_position must already hold the tapped index; AlbumAdapter sets it just before calling
     * this.
     */
    public void Refresh() {
        new GetImagesFromBucket().execute(this.albumPaths.get(this.album_position));
    }

    /**
     * The name is the current time in milliseconds plus ".png" under the cropped-image folder, so
     * calls within the same millisecond give the same name.
     */
    public String getFilePath() {
        return MyApplication.getInstance().GetCroppedPath() + System.currentTimeMillis() + ".png";
    }

    /**
     * The old cursor is closed before a new one is read, and notifyDataSetChanged comes last so
     * the strip binds against the new cursor.
     */
    public void refresh() {
        if (selImages != null) selImages.close();
        this.selImages = this.manager.getcropimages();
        checkImage();
        this.adapter.notifyDataSetChanged();
    }

    public void checkImage() {
        // Any selected row makes the done button visible; none hides it.
        if (this.selImages.getCount() > 0) {
            img_check.setVisibility(View.VISIBLE);

        } else {

            img_check.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selImages != null) selImages.close();
        if (cropImages != null) cropImages.close();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 101 with RESULT_OK and a "MESSAGE" extra equal to "YES",
        // ignoring case, leads on.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && data.getStringExtra("MESSAGE").equalsIgnoreCase("YES")) {

            cropImages = manager.getcropimage();
            // Navigation waits for the interstitial to close, so the next screen opens after the
            // ad.
            AdMobLoadAds.getInstance().showInterstitialAds(this, new AdMobLoadAds.OnAdsListener() {
                @Override
                public void onAdClosed() {
                    AndroidPlugin.android_2 = false;
                    // With a single row, column 2 of that row is passed alone with SELECT_PHOTO.
                    if (cropImages.getCount() == 1) {
                        String[] filepath = null;
                        cropImages.moveToFirst();

                        do {
                            filepath = new String[]{cropImages.getString(2)};
                        } while (cropImages.moveToNext());
                        Intent intent = new Intent(ImageSelectActivity.this, UnityViewActivity.class);
                        intent.putExtra("data", filepath[0]);
                        intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_PHOTO);
                        startActivity(intent);
                    } else {

                        cropImages.moveToFirst();
                        // several paths are passed on joined with '?'
                        String[] filepath = {""};

                        do {
                            // Each path gets a trailing '?', and the last one is cut off below:
                            // rows "/a.png" and "/b.png" give "/a.png?/b.png?" and then
                            // "/a.png?/b.png".
                            filepath[0] = filepath[0].concat(cropImages.getString(2)).concat("?");
                        } while (cropImages.moveToNext());
                        filepath[0] = filepath[0].substring(0, filepath[0].length() - 1);
                        Intent intent = new Intent(ImageSelectActivity.this, UnityViewActivity.class);
                        intent.putExtra("data", filepath[0]);
                        intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_MULTI_PHOTO);
                        startActivity(intent);
                    }
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }
    }

    public void onBackPressed() {
        // From the image grid, back only returns to the album grid and stays on this screen.
        if (this.iImage) {
            ShowAlbums();
            return;
        }
        // From the album grid, UnityViewActivity is opened with SELECT_NO_PHOTO and the
        // placeholder "hello"; this activity is not finished here.
        AndroidPlugin.android_2 = false;
        Intent intent = new Intent(ImageSelectActivity.this, UnityViewActivity.class);
        intent.putExtra("data", "hello");
        intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_NO_PHOTO);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The position indexes albums, albumImages and albumPaths together.
     */
    public class AlbumAdapter extends Adapter<AlbumAdapter.Holder> {
        public AlbumAdapter() {
        }

        public class Holder extends ViewHolder {
            TextView album_name;
            ImageView album_image;

            public Holder(@NonNull View itemView) {
                super(itemView);
                album_name = itemView.findViewById(R.id.album_video_name);
                album_image = itemView.findViewById(R.id.album_thumb_image);

            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_album_name, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, @SuppressLint({"RecyclerView"}) final int position) {
            holder.album_name.setTypeface(typeface, Typeface.NORMAL);
            // A null bucket name falls back to the R.string.images label.
            if (albums.get(position) != null) {
                holder.album_name.setText(albums.get(position).toString());
            } else {
                holder.album_name.setText(getString(R.string.images));
            }
            Glide.with(context).load(albumImages.get(position)).into(holder.album_image);
            holder.album_name.setSelected(true);

            holder.itemView.setOnClickListener(view -> {
                // The previous and new positions are both redrawn, then Refresh loads the tapped
                // folder.
                albumName = ImageSelectActivity.this.albums.get(position);
                notifyItemChanged(album_position);
                album_position = position;
                notifyItemChanged(album_position);
                Refresh();
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    public class ImageAdapter extends Adapter<ImageAdapter.Holder> {
        public ImageAdapter() {
        }

        public class Holder extends ViewHolder {
            public ImageView imageView;
            public CardView rl;

            public Holder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.album_image);
                rl = itemView.findViewById(R.id.gallery_rl);

            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, @SuppressLint({"RecyclerView"}) final int position) {

            Glide.with(context).load(images.get(position)).into(holder.imageView);

            holder.itemView.setOnClickListener(v -> {
                // A fresh cursor is read only to count the selection, and closed after the click
                // is handled.
                Cursor cursor = manager.getcropimages();
                if (cursor.getCount() < 6) {
                    // An image is added only when checkcropimages returns false for its path;
                    // otherwise the tap does nothing.
                    if (manager.checkcropimages(images.get(position)) == false) {


                        manager.insertcropimages(images.get(position), "", 0);
                        refresh();


                    }
                } else {
                    // at the limit: the last selected image makes room for the new one
                    if (manager.checkcropimages(images.get(position)) == false) {
                        // With six or more rows, removelastcropimages runs before the insert.
                        manager.removelastcropimages();

                        manager.insertcropimages(images.get(position), "", 0);
                        refresh();
                    }
                }
                cursor.close();
            });

        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    public class CropImageAdapter extends Adapter<CropImageAdapter.Holder> {
        public class Holder extends ViewHolder {
            public ImageView imageView, imgDelete;

            public Holder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.selected_image);
                imgDelete = itemView.findViewById(R.id.img_delete);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CropImageAdapter.Holder(LayoutInflater.from(ImageSelectActivity.this).inflate(R.layout.item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, @SuppressLint({"RecyclerView"}) final int position) {
            // The shared cursor is moved to this row before reading: column 1 is the image path,
            // column 0 the id passed for removal.
            selImages.moveToPosition(position);
            Glide.with(context).load(R.drawable.close).into(holder.imgDelete);
            Glide.with(context).load(selImages.getString(1)).into(holder.imageView);
            holder.imgDelete.setOnClickListener(v -> {
                // Repositioned again on click, because binding other rows moves the same cursor in
                // the meantime.
                selImages.moveToPosition(position);
                manager.removeselectedcropimages(selImages.getInt(0));

                refresh();


            });

        }

        @Override
        public int getItemCount() {
            // The strip's size follows the current selection cursor, so it changes only after
            // refresh() swaps that cursor.
            return selImages.getCount();
        }
    }

}
