/*
 * Shows a scrolling list of apps read from a local database cursor, each with a name, an icon
 * loaded through Glide, and a button whose label depends on whether the package is on the device.
 * onCreate inflates the layout, sets up the title font and back arrow, then calls loadMoreApps.
 * loadMoreApps turns each cursor row into an AppItem, checks installation through
 * isPackageInstalled, and hands the list to AppAdapter. The adapter reads the activity's typeface
 * field, so the font must be loaded before loadMoreApps runs. Tapping a row or its button builds a
 * Play Store details URL from the package name and starts a VIEW intent; back from the arrow or
 * the system finishes with the same fade used on entry.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import java.util.ArrayList;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.AppItem;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

/**
 * Lists apps read from DatabaseManager's more-apps rows, each labelled INSTALL or OPEN, and opens
 * the store page on a tap.
 */
public class MoreAppsActivity extends AppCompatActivity {
    /**
     * Both the adapter and the list it shows are replaced each time loadMoreApps runs.
     */
    public AppAdapter adapter;
    public ArrayList<AppItem> appList;
    public ImageView btnBack;
    /**
     * Loaded once in onCreate and shared with AppAdapter for row names; null until then.
     */
    public Typeface typeface;
    public RecyclerView recyclerView;
    public FirebaseAnalytics mFirebaseAnalytics;
    public DatabaseManager database;
    public TextView txtTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same fade pair as onBackPressed, so entering and leaving look alike.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_more_apps);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.database = new DatabaseManager(this);
        this.txtTitle = findViewById(R.id.txtTitle);
        this.btnBack = findViewById(R.id.setting_back);
        this.recyclerView = findViewById(R.id.rvMoreApps);
        // Must be assigned before loadMoreApps, because binding rows reads this field.
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/CreteRound-Regular.ttf");
        this.txtTitle.setTypeface(this.typeface, Typeface.BOLD);
        // The arrow goes through onBackPressed so it gets the same finish and fade as the system
        // back key.
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreAppsActivity.this.onBackPressed();
            }
        });
        loadMoreApps();
    }

    public void loadMoreApps() {
        // A fresh list on each call keeps repeated loads from stacking duplicate rows.
        this.appList = new ArrayList<>();
        Cursor cursor = this.database.fetchAddMore();
        // A null or empty cursor skips the loop, leaving the list empty; the adapter is still
        // attached and shows no rows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String appName = cursor.getString(cursor.getColumnIndex("application"));
                // The package name is the id parameter of app_link, so
                // "details?id=pkg.name&hl=en" gives "pkg.name". A link with no id gives "", which
                // reads as not installed.
                String id = Uri.parse(cursor.getString(cursor.getColumnIndex("app_link"))).getQueryParameter("id");
                String packageName = id == null ? "" : id.trim();
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                // One package lookup per row, done on the calling thread while the list is built.
                boolean installed = isPackageInstalled(packageName, getPackageManager());
                this.appList.add(new AppItem(appName, packageName, icon, installed));
            } while (cursor.moveToNext());
        }
        // Closed after the loop whether or not any rows were read; the AppItems already hold their
        // own strings.
        if (cursor != null) {
            cursor.close();
        }
        // Vertical and not reversed, so rows appear in the cursor's order.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        AppAdapter appAdapter = new AppAdapter(this, this.appList);
        this.adapter = appAdapter;
        this.recyclerView.setAdapter(appAdapter);
    }

    /**
     * Binds each AppItem to a row view and opens the store page for the tapped item, using the
     * outer activity's typeface.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        public Activity context;
        public AppItem selectedApp;
        public FirebaseAnalytics mFirebaseAnalytics;
        public ArrayList<AppItem> apps;

        public AppAdapter(Activity activity, ArrayList<AppItem> apps) {
            this.apps = apps;
            this.context = activity;
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the RecyclerView adds the view itself while the parent's
            // layout params still apply.
            return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_more_apps, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, final int position) {
            // selectedApp is shared by all rows and ends up holding the last row bound. That is
            // why the click handlers re-read apps at their own captured position instead of
            // using it.
            this.selectedApp = this.apps.get(position);
            holder.txtAppName.setTypeface(MoreAppsActivity.this.typeface, Typeface.NORMAL);
            holder.txtAppName.setText(this.selectedApp.getAppName());
            // Selection is what lets a marquee-ellipsized TextView scroll a long name, if the
            // layout sets that mode.
            holder.txtAppName.setSelected(true);
            // Glide loads the stored icon string asynchronously into the view, tied to the
            // activity's lifecycle.
            Glide.with(this.context).load(this.selectedApp.getIcon()).into(holder.imgAppIcon);
            // Only the label differs; both labels lead to the same click handling below.
            if (this.selectedApp.isInstalled()) {
                holder.btnInstall.setText("OPEN");
            } else {
                holder.btnInstall.setText("INSTALL");
            }
            // Set again on every bind because holders are recycled; position is the one captured
            // at this bind.
            holder.btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppAdapter.this.selectedApp = AppAdapter.this.apps.get(position);
                    try {
                        if (AppAdapter.this.selectedApp.isInstalled()) {
                            String url = "https://play.google.com/store/apps/details?id=" + AppAdapter.this.selectedApp.getPackageName();
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            // NEW_TASK and MULTIPLE_TASK start the store in its own task, and
                            // NO_HISTORY keeps it off the back stack once the user leaves it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            AppAdapter.this.context.startActivity(intent);
                            return;
                        }
                        String url = "https://play.google.com/store/apps/details?id=" + AppAdapter.this.selectedApp.getPackageName();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        AppAdapter.this.context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // A tap anywhere on the row runs the same steps as the button.
            holder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppAdapter.this.selectedApp = AppAdapter.this.apps.get(position);
                        if (AppAdapter.this.selectedApp.isInstalled()) {
                            String url = "https://play.google.com/store/apps/details?id=" + AppAdapter.this.selectedApp.getPackageName();
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            AppAdapter.this.context.startActivity(intent);
                            return;
                        }
                        String url = "https://play.google.com/store/apps/details?id=" + AppAdapter.this.selectedApp.getPackageName();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        AppAdapter.this.context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is not changed after the adapter is built, so the count stays the number of
            // cursor rows.
            return this.apps.size();
        }

        /**
         * Caches a row's four views once, so binding does no findViewById calls.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            public Button btnInstall;
            public ImageView imgAppIcon;
            public LinearLayout relative;
            public TextView txtAppName;

            public AppViewHolder(View view) {
                super(view);
                this.txtAppName = view.findViewById(R.id.txtAppName);
                this.imgAppIcon = view.findViewById(R.id.imgAppIcon);
                this.relative = view.findViewById(R.id.relativeLayout);
                this.btnInstall = view.findViewById(R.id.ad_call_to_action);
            }
        }
    }

    /**
     * getPackageInfo with no flags succeeds only when the package is known to this app;
     * NameNotFoundException means false. On newer Android releases, packages not visible to this
     * app also throw and read as not installed.
     */
    public final boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after finish so the fade applies to this exit.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
