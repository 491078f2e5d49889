/*
 * Shows a catalogue of particle effects as a row of category tabs over a two-column grid, and
 * refreshes that catalogue from a remote API into a local database each time the activity is
 * created. onCreate starts getAllParticle, whose callback rewrites the category and particle
 * tables and then calls setTabs. setTabs reads the tables back and hands off to setRecycleView,
 * which builds both adapters. The activity fields are shared state: particleId and particleName
 * hold the tabs, particle_position is the selected tab, and themes with particleCursor hold that
 * tab's particles, which switchParticle reloads on each tab change. Tapping a particle that is not
 * downloaded, or whose stored URLs differ, opens a watch-video dialog and then a download dialog.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.dialog.DialogDownloadParticle;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.dialog.DialogWatchVideo;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ParticleModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.RetrofitClient;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.Particle;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ParticleResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.preference.PowerPreference;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParticleActivity extends BaseActivity {
    public ImageView back;
    public TextView txtTitle;

    public ParticleNameAdapter particleNameAdapter;
    public ParticleListAdapter particleListAdapter;

    public RecyclerView particleNameRecycler, particleListRecycler;

    public StaggeredGridLayoutManager staggeredGridLayoutManager;


    /**
     * particleName and particleId are parallel lists filled together in setTabs, so index i in
     * both refers to the same category and to tab i in ParticleNameAdapter.
     */
    public ArrayList<String> particleName = new ArrayList<>();
    public ArrayList<Integer> particleId = new ArrayList<>();
    /**
     * particle_position is the index of the selected tab; it starts at 0 to match setRecycleView,
     * which loads the first category.
     */
    public int position = 1, pos = 0, particle_position=0;
    public String particle_name = "";
    public DatabaseManager manager;
    public boolean end = false;
    /**
     * Kept open while its tab is shown; each reload closes the previous cursor first, and
     * onDestroy closes the last one.
     */
    public Cursor particleCursor;

    /**
     * Backs ParticleListAdapter. setTabs and switchParticle clear it before refilling, so it holds
     * the particles of one category at a time.
     */
    public ArrayList<ParticleModel> themes = new ArrayList<>();


    public LottieAnimationView laPro;

    /**
     * Filled in DownloadTheme's dismissal handler; if the category lookup finds no row or throws,
     * it keeps the value from an earlier download, or null if there was none.
     */
    public String categoryURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle);
        manager = new DatabaseManager(this);
        getIDs();
        setEvents();

        AndroidPlugin.initializeDialog(this);
        // The loader is shown before the request starts and is hidden in setTabs once tabs are
        // built, or when the request fails.
        AndroidPlugin.showloader();
        try {
            getAllParticle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        back.setOnClickListener(view -> onBackPressed());

        // Where the native ad loads depends on the stored "NativeResumeAds" string, compared
        // case-insensitively: "No" loads it once here, while "Yes" loads it in every onResume
        // instead. Any other value makes neither call.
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
     * Fills the flAdPlaceHolder frame through the shared AdMobLoadAds instance; onCreate or
     * onResume calls it, depending on the preference.
     */
    public void showNative() {
        FrameLayout frameLayout = findViewById(R.id.flAdPlaceHolder);
        AdMobLoadAds.getInstance().showNativeAds(ParticleActivity.this, frameLayout, "No");
    }

    private void getIDs() {
        back = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);

        particleNameRecycler = findViewById(R.id.recycler_particle_name);
        particleListRecycler = findViewById(R.id.recycler_particle_popular);

        laPro = findViewById(R.id.laPro);


        txtTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);


    }

    private void setEvents() {
        // A tap on the laPro animation opens SubscriptionActivity.
        laPro.setOnClickListener(view -> startActivity(new Intent(this, SubscriptionActivity.class)));

    }

    /**
     * Rebuilds the tab lists from the local tables, so it must run after getAllParticle has
     * written them. A category becomes a tab only if featchParticletable returns at least one
     * particle for it, so empty categories never appear and the two lists stay aligned. For
     * example, categories 7, 8 and 9, where 8 has no particles, give particleId [7, 9] with tab
     * indexes 0 and 1.
     */
    public void setTabs() {
        particleId.clear();
        particleName.clear();
        themes.clear();
        Cursor cursor = manager.featchparticleCatagarytable();
        if (cursor.moveToFirst()) {
            do {
                Cursor categoryParticles = manager.featchParticletable(cursor.getInt(cursor.getColumnIndex("category_id")));
                if (categoryParticles.moveToFirst()) {
                    particleId.add(cursor.getInt(cursor.getColumnIndex("category_id")));
                    particleName.add(cursor.getString(cursor.getColumnIndex("category_name")));
                    position++;
                }
                // Each per-category cursor is closed right after its emptiness check, so only the
                // outer category cursor stays open across the loop.
                categoryParticles.close();
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        AndroidPlugin.hideloader();

        setRecycleView();
    }


    /**
     * Loads the first tab's particles into themes and builds both adapters. It reads index 0 of
     * particleId and particleName, so it needs setTabs to have produced at least one tab. It
     * appends to themes without clearing, relying on setTabs having cleared the list just before.
     */
    public void setRecycleView() {

        if (particleCursor != null)
            particleCursor.close();

        particleCursor = manager.featchParticletable(particleId.get(0));
        particle_name = particleName.get(0);


        if (particleCursor.moveToFirst()) {
            do {
                // is_Ad is 1 when the particle is already downloaded
                int is_Ad = 0;
                boolean ads = manager.checkparticle(particleCursor.getInt(particleCursor.getColumnIndex("id")));
                if (ads)
                    is_Ad = 1;
                ParticleModel model = new ParticleModel(particleCursor.getInt(particleCursor.getColumnIndex("id")),
                        particleCursor.getInt(particleCursor.getColumnIndex("category_id")),
                        particleCursor.getString(particleCursor.getColumnIndex("theme_name")),
                        particleCursor.getString(particleCursor.getColumnIndex("prefab_name")),
                        particleCursor.getString(particleCursor.getColumnIndex("thumb_url")),
                        particleCursor.getString(particleCursor.getColumnIndex("particle_url")),
                        particleCursor.getString(particleCursor.getColumnIndex("theme_url")),
                        is_Ad);
                themes.add(model);

            } while (particleCursor.moveToNext());
        }

        particleNameAdapter = new ParticleNameAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The tabs scroll sideways as a single horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        particleNameRecycler.setLayoutManager(linearLayoutManager);
        particleNameRecycler.setAdapter(particleNameAdapter);


        // The particle grid uses two vertical columns; a staggered layout lets thumbnails of
        // different heights pack without aligned rows.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        particleListAdapter = new ParticleListAdapter();
        particleListRecycler.setLayoutManager(staggeredGridLayoutManager);
        particleListRecycler.setAdapter(particleListAdapter);


    }


    /**
     * Asks the API for the whole particle catalogue, keyed by this app's package name. The request
     * runs asynchronously, so onCreate returns while it is in flight, and tabs appear only when
     * onResponse reaches setTabs.
     */
    public void getAllParticle() {
        RetrofitClient.getInstance().getApi().getAllParticle(getPackageName()).enqueue(new Callback<ParticleResponse>() {
            @Override
            public void onResponse(@NonNull Call<ParticleResponse> call, @NonNull Response<ParticleResponse> response) {
                ParticleResponse particleResponse = response.body();
                // The body goes to MyApplication before any parsing, so the application object
                // receives it even when it is null or the parsing below fails.
                MyApplication.getInstance().setParticleResponse(particleResponse);
                try {
                    // Both tables are wiped before refilling, so the local catalogue always
                    // mirrors the latest response. A null body or missing list throws inside this
                    // try before the wipe, keeps the stored catalogue and shows the error toast
                    // instead of building tabs.
                    int count = particleResponse.data.size();
                    manager.removeparticlecatagorytable();
                    manager.removeparticletable();
                    // Each category row is inserted before its particles. Particles are stored
                    // with their Cat_Id, which is how featchParticletable later finds them per
                    // category.
                    for (int i = 0; i < count; i++) {
                        manager.insertParticlecatagorytable(particleResponse.data.get(i).Cat_Id, particleResponse.data.get(i).Category_Name, particleResponse.data.get(i).Icon);

                        ArrayList<Particle> themeModels = particleResponse.data.get(i).particles;
                        for (int j = 0; j < themeModels.size(); j++) {
                            manager.insertparticle(themeModels.get(j).Particle_Id, themeModels.get(j).Cat_Id, themeModels.get(j).Particle_Name,
                                    themeModels.get(j).Prefb_Name, themeModels.get(j).Particle_Image, themeModels.get(j).Particle_Preview_Image, themeModels.get(j).Particle);
                        }
                    }
                    // Reached only after every category and particle insert has completed, so
                    // setTabs reads a fully written catalogue.
                    setTabs();
                } catch (Exception e) {
                    AndroidPlugin.hideloader();
                    TastyToast.makeText(ParticleActivity.this, getString(R.string.something_problem), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ParticleResponse> call, @NonNull Throwable t) {
                AndroidPlugin.hideloader();
                TastyToast.makeText(ParticleActivity.this, getString(R.string.something_problem), TastyToast.LENGTH_LONG, TastyToast.ERROR);

            }
        });

    }


    /**
     * Draws the category tab strip from particleName. The selection is not stored in the adapter
     * but in the activity's particle_position, which the bind and click code both read.
     */
    public class ParticleNameAdapter extends RecyclerView.Adapter<ParticleNameAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_song_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {
            holder.album_name.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
            holder.album_name.setText(particleName.get(position));
            holder.album_name.setSelected(true);

            // Tab backgrounds cycle through four colours by index: tab 5 gives 5 % 4 = 1, so it
            // uses music_tab_2.
            switch (position % 4) {
                case 0:
                    holder.album_name.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_1));
                    break;
                case 1:
                    holder.album_name.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_2));

                    break;
                case 2:
                    holder.album_name.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_3));

                    break;
                case 3:
                    holder.album_name.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_4));

                    break;
            }
            // Only the selected tab shows its border view. Both branches set visibility, so a
            // recycled holder does not keep another tab's border.
            if (position == particle_position) {
                holder.border.setVisibility(View.VISIBLE);

            } else {
                holder.border.setVisibility(View.GONE);
            }

            // Tapping the tab that is already selected does nothing. Otherwise both the old and
            // new indexes are notified so the border moves, particle_name is updated,
            // switchParticle refills the grid from the new category, and the grid scrolls back to
            // its first item. The listener uses the position captured when this holder was bound.
            holder.itemView.setOnClickListener(view -> {
                if (position != particle_position) {
                    particle_name = particleName.get(position);

                    notifyItemChanged(particle_position);
                    particle_position = position;
                    notifyItemChanged(particle_position);

                    particleListAdapter.switchParticle();
                    particleListRecycler.scrollToPosition(0);
                    end = false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return particleName.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView album_name;
            public RelativeLayout border;

            public Holder(View itemView) {
                super(itemView);
                album_name = itemView.findViewById(R.id.music_tab_name);
                border = itemView.findViewById(R.id.music_tab_indicator);
            }
        }
    }


    /**
     * Draws the particle grid from themes and starts the download flow when a card is tapped.
     */
    public class ParticleListAdapter extends RecyclerView.Adapter<ParticleListAdapter.ViewHolder> {


        public boolean on_attach = true;

        /**
         * Replaces themes with the particles of the category at particle_position, reopening
         * particleCursor for it. It redraws the whole grid with notifyDataSetChanged because the
         * new category can have a different number of items.
         */
        public void switchParticle() {

            if (particleCursor != null) {
                particleCursor.close();
            }
            themes.clear();
            particleCursor = manager.featchParticletable(particleId.get(particle_position));
            if (particleCursor.moveToFirst()) {
                do {
                    int is_Ad = 0;
                    boolean ads = manager.checkparticle(particleCursor.getInt(particleCursor.getColumnIndex("id")));
                    if (ads)
                        is_Ad = 1;
                    ParticleModel model = new ParticleModel(particleCursor.getInt(particleCursor.getColumnIndex("id")),
                            particleCursor.getInt(particleCursor.getColumnIndex("category_id")),
                            particleCursor.getString(particleCursor.getColumnIndex("theme_name")),
                            particleCursor.getString(particleCursor.getColumnIndex("prefab_name")),
                            particleCursor.getString(particleCursor.getColumnIndex("thumb_url")),
                            particleCursor.getString(particleCursor.getColumnIndex("particle_url")),
                            particleCursor.getString(particleCursor.getColumnIndex("theme_url")),
                            is_Ad);
                    themes.add(model);
                } while (particleCursor.moveToNext());
            }


            notifyDataSetChanged();

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_particle, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
            // on_attach becomes false the first time the grid's scroll state changes, and stays
            // false afterwards.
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
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final ParticleModel model = themes.get(position);

            // The thumbnail comes from the model's theme_url, while the download icon is a local
            // drawable loaded through Glide.
            Picasso.get().load(model.theme_url).into(holder.ivThumb);

            Glide.with(getApplicationContext()).load(R.drawable.theme_download_icon).placeholder(R.drawable.theme_download_icon).into(holder.ivDownload);

            // Both branches set visibility, so a recycled holder does not keep the previous item's
            // download icon state.
            if (model.is_Ad == 1)
                holder.ivDownload.setVisibility(View.GONE);
            else
                holder.ivDownload.setVisibility(View.VISIBLE);

            // A particle not recorded as downloaded always goes to DownloadTheme. A recorded one
            // is checked against its download row: if no row exists, or if either the stored thumb
            // URL or the stored particle URL differs from the catalogue's, it is downloaded again.
            // If both match, the tap does nothing.
            holder.CardMain.setOnClickListener(view -> {
                if (manager.checkparticle(model.id)) {
                    Cursor cursor = manager.getparticledownloads(model.id);
                    if (cursor.moveToFirst()) {
                        // The first column of the download row, cursor.getInt(0), is the key
                        // passed to both URL checks.
                        if (!manager.checktparticlethumburl(cursor.getInt(0), model.thumb_url) || !manager.checkparticleurl(cursor.getInt(0), model.particle_url)) {
                            DownloadTheme(model, holder);
                        }
                    } else
                        DownloadTheme(model, holder);
                    cursor.close();
                } else {
                    DownloadTheme(model, holder);
                }
            });

        }

        /**
         * Shows the watch-video dialog for this particle and opens the download dialog only once
         * that dialog has closed. The first dialog cannot be cancelled, so it closes only through
         * its own actions.
         */
        public void DownloadTheme(final ParticleModel model, final ViewHolder holder) {
            final DialogWatchVideo dialog = new DialogWatchVideo(ParticleActivity.this, model.theme_name);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(dialog1 -> {
                // The download continues only when the static AdMobLoadAds.reward equals 2. It is
                // reset to 0 straight away so that a later dismissal cannot reuse the same value
                // and start a second download.
                if (AdMobLoadAds.reward == 2) {
                    AdMobLoadAds.reward = 0;
                    try {
                        // Looks up the category's icon_url for the download dialog. The inner
                        // finally closes the cursor whether or not a row was found, and the outer
                        // catch keeps a failed lookup from stopping the download.
                        Cursor cursorEffectCat = manager.getparticleCategorybyid(model.category_id);
                        try {
                            if (cursorEffectCat.moveToFirst()) {
                                categoryURL = cursorEffectCat.getString(cursorEffectCat.getColumnIndex("icon_url"));
                            }
                        } finally {
                            if (cursorEffectCat != null) {
                                cursorEffectCat.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The download dialog receives everything it needs to fetch and record the
                    // particle: ids, category icon, names and both URLs.
                    final DialogDownloadParticle effectdialog = new DialogDownloadParticle(ParticleActivity.this, model.id, model.category_id, categoryURL
                            , model.theme_name, model.prefab_name, model.thumb_url, model.particle_url);
                    effectdialog.setCancelable(false);
                    effectdialog.show();
                    effectdialog.setOnDismissListener(dialog2 -> {
                        // After the download dialog closes, the database is checked again. If the
                        // particle is now recorded, its card's download icon is hidden and
                        // MyApplication's particle list is refreshed. Otherwise the icon is loaded
                        // again.
                        if (manager.checkparticle(model.id)) {
                            holder.ivDownload.setVisibility(View.GONE);
                            try {
                                MyApplication.getInstance().getParticles();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            Glide.with(getApplicationContext()).load(R.drawable.theme_download_icon).placeholder(R.drawable.theme_download_icon).into(holder.ivDownload);
                    });

                }
            });
            dialog.show();
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView ivDownload;
            public ImageView ivThumb;
            public TextView themeName;

            public CardView CardMain;
            public CardView CardMiddle;

            public ViewHolder(View itemView) {
                super(itemView);
                ivDownload = itemView.findViewById(R.id.theme_download_image);
                ivThumb = itemView.findViewById(R.id.theme_thumb_image);
                themeName = itemView.findViewById(R.id.theme_video_name);

                CardMain = itemView.findViewById(R.id.theme_root_card);
                CardMiddle = itemView.findViewById(R.id.theme_middle_card);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back clears the AndroidPlugin.android_2 flag and hands control to the Unity view through
        // UnityViewActivity.backToUnity with a fade transition. super.onBackPressed is never
        // called.
        AndroidPlugin.android_2 = false;
        UnityViewActivity.backToUnity(this);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor left open by the last setRecycleView or switchParticle call.
        if (particleCursor != null)
            particleCursor.close();
    }

}
