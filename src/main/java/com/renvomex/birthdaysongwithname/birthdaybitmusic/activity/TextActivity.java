/*
 * Collects a text from the user and passes it to UnityViewActivity as the "data" extra, with the
 * page selector set to SELECT_TEXT. Back navigation returns through UnityViewActivity.backToUnity,
 * and both exits clear AndroidPlugin.android_2 first. A native ad is placed in flAdPlaceHolder
 * either once at creation or on every resume, depending on NativeResumeAds.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.preference.PowerPreference;

public class TextActivity extends BaseActivity {

    public TextView text;
    public ImageView tick, back, pencil;

    public Context context;
    public TextView txtTitle,txtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_text);
        context = this;

        text = findViewById(R.id.text_name);
        tick = findViewById(R.id.text_done);
        back = findViewById(R.id.text_select_back_button);
        pencil = findViewById(R.id.text);
        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);

        // Calls the overridden onBackPressed, which goes back through backToUnity, then finishes
        // this screen.
        back.setOnClickListener(view -> {
            onBackPressed();
            finish();
        });

        txtTitle.setTypeface(MyApplication.getInstance().typeface,Typeface.BOLD);
        txtMessage.setTypeface(MyApplication.getInstance().typeface,Typeface.NORMAL);
        text.setTypeface(MyApplication.getInstance().typeface,Typeface.NORMAL);

        tick.setOnClickListener(view -> {
            // Only the length is checked, so a text of spaces alone is accepted; an empty field
            // shows an error on the input instead.
            if (text.getText().toString().length() > 0) {
                AndroidPlugin.android_2 = false;
                Intent intent = new Intent(TextActivity.this, UnityViewActivity.class);
                intent.putExtra("data", text.getText().toString());
                intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_TEXT);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                text.setError(getString(R.string.something_problem));
            }
        });

        // With "No" the ad loads once here; with "Yes" onResume loads it on every return; any
        // other value shows no native ad.
        if(PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("No")){
            showNative();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        if(PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("Yes")){
            showNative();
        }
    }

    public void showNative(){
        FrameLayout flAds = findViewById(R.id.flAdPlaceHolder);
        AdMobLoadAds.getInstance().showNativeAds(TextActivity.this, flAds, "Fix");
    }

    @Override
    public void onBackPressed() {
        AndroidPlugin.android_2 = false;
        UnityViewActivity.backToUnity(this);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
