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
    public AppAdapter adapter;
    public ArrayList<AppItem> appList;
    public ImageView btnBack;
    public Typeface fontName;
    public RecyclerView recyclerView;
    public FirebaseAnalytics mFirebaseAnalytics;
    public DatabaseManager database;
    public TextView txtTitle;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_more_apps);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.database = new DatabaseManager(this);
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        this.btnBack = (ImageView) findViewById(R.id.setting_back);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvMoreApps);
        this.fontName = Typeface.createFromAsset(getAssets(), "fonts/CreteRound-Regular.ttf");
        this.txtTitle.setTypeface(this.fontName, 1);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                MoreAppsActivity.this.onBackPressed();
            }
        });
        loadMoreApps();
    }

    public void loadMoreApps() {
        this.appList = new ArrayList<>();
        Cursor cursor = this.database.fetchAddMore();
        // A null or empty cursor leaves appList empty and the list blank. The cursor is closed
        // either way.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String string = cursor.getString(cursor.getColumnIndex("application"));
                // The package name is the id parameter of app_link, so
                // "details?id=pkg.name&hl=en" gives "pkg.name". A link with no id gives "", which
                // reads as not installed.
                String id = Uri.parse(cursor.getString(cursor.getColumnIndex("app_link"))).getQueryParameter("id");
                String[] strArr = {id == null ? "" : id.trim()};
                String string2 = cursor.getString(cursor.getColumnIndex("icon"));
                // Installed state is checked once, here. The label does not change if the app is
                // installed while this screen is open.
                Boolean valueOf = Boolean.valueOf(isPackageInstalled(strArr[0], getPackageManager()));
                ArrayList<AppItem> arrayList = this.appList;
                AppItem appItem = new AppItem(string, strArr[0], string2, valueOf.booleanValue());
                arrayList.add(appItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        AppAdapter appAdapter = new AppAdapter(this, this.appList);
        this.adapter = appAdapter;
        this.recyclerView.setAdapter(appAdapter);
    }

    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        public Activity context;
        public AppItem selectedApp;
        public FirebaseAnalytics mFirebaseAnalytics;
        public ArrayList<AppItem> moviesList;

        public AppAdapter(Activity activity, ArrayList<AppItem> arrayList) {
            this.moviesList = arrayList;
            this.context = activity;
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_more_apps, viewGroup, false));
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(AppViewHolder appViewHolder, final int i) {
            // selectedApp is shared by all rows and ends up holding the last row bound. That is
            // why the click handlers re-read moviesList at their own captured position instead of
            // using it.
            this.selectedApp = this.moviesList.get(i);
            appViewHolder.txtAppName.setTypeface(MoreAppsActivity.this.fontName, 0);
            appViewHolder.txtAppName.setText(this.selectedApp.getAppName());
            appViewHolder.txtAppName.setSelected(true);
            Glide.with(this.context).load(this.selectedApp.getIcon()).into(appViewHolder.imgAppIcon);
            if (this.selectedApp.isInstalled()) {
                appViewHolder.btnInstall.setText("OPEN");
            } else {
                appViewHolder.btnInstall.setText("INSTALL");
            }
            // Both branches open the same store details page; isInstalled changes only the button
            // label. An ActivityNotFoundException, thrown when nothing handles the link, is caught
            // and ignored.
            appViewHolder.btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    AppAdapter.this.selectedApp = AppAdapter.this.moviesList.get(i);
                    try {
                        if (AppAdapter.this.selectedApp.isInstalled()) {
                            String str = "https://play.google.com/store/apps/details?id=" + AppAdapter.this.selectedApp.getPackageName();
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(str));
                            intent.addFlags(1476395008);
                            AppAdapter.this.context.startActivity(intent);
                            return;
                        }
                        String str2 = "https://play.google.com/store/apps/details?id=" + AppAdapter.this.selectedApp.getPackageName();
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setData(Uri.parse(str2));
                        intent2.addFlags(1476395008);
                        AppAdapter.this.context.startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tapping anywhere in the row does the same as the button.
            appViewHolder.relative.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    try {
                        AppAdapter.this.selectedApp = AppAdapter.this.moviesList.get(i);
                        if (AppAdapter.this.selectedApp.isInstalled()) {
                            String str = "https://play.google.com/store/apps/details?id=" + AppAdapter.this.selectedApp.getPackageName();
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(str));
                            intent.addFlags(1476395008);
                            AppAdapter.this.context.startActivity(intent);
                            return;
                        }
                        String str2 = "https://play.google.com/store/apps/details?id=" + AppAdapter.this.selectedApp.getPackageName();
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setData(Uri.parse(str2));
                        intent2.addFlags(1476395008);
                        AppAdapter.this.context.startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            return this.moviesList.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public Button btnInstall;
            public ImageView imgAppIcon;
            public LinearLayout relative;
            public TextView txtAppName;

            public AppViewHolder(View view) {
                super(view);
                this.txtAppName = (TextView) view.findViewById(R.id.txtAppName);
                this.imgAppIcon = (ImageView) view.findViewById(R.id.imgAppIcon);
                this.relative = (LinearLayout) view.findViewById(R.id.relativeLayout);
                this.btnInstall = (Button) view.findViewById(R.id.ad_call_to_action);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent or not visible to
     * this app, and that reads as not installed.
     */
    public final boolean isPackageInstalled(String str, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(str, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        finish();
        // Called after finish so the fade applies to leaving this screen, matching the fade set in
        // onCreate.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onDestroy() {
        super.onDestroy();
    }
}
