/*
 * Shows the splash layout, creates a DatabaseManager, passes this activity's context to
 * AndroidPlugin and then calls its launch method, all in one pass of onCreate; on destruction it
 * pauses Glide image loading.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

public class SplashActivity extends AppCompatActivity {
    public Context context;
    public DatabaseManager databaseManager;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The context and DatabaseManager are kept in fields. setCont runs before LuanchApp
        // receives the same context.
        context = this;
        databaseManager = new DatabaseManager(context);
        AndroidPlugin.setCont(context);

        AndroidPlugin.LuanchApp(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The application context selects Glide's application-wide request manager, so this pauses
        // requests tied to the application, not only those started by this activity.
        Glide.with(getApplicationContext()).pauseRequests();

    }
}
