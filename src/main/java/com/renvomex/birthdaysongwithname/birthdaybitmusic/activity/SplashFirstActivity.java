/*
 * Acts as a first-run gate: shows the disclaimer and terms screen with a checkbox until the user
 * accepts, then stores "AppFirst" = "Yes" in the private "BirthdayBitMusic" preferences and opens
 * SplashCheckActivity. On later launches it goes straight to SplashCheckActivity without inflating
 * its layout.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.core.Core;

import java.nio.charset.StandardCharsets;

public class SplashFirstActivity extends BaseActivity {

    public TextView txtStart, txtDisclaimer, txtTermsOfService;
    public CheckBox cbFirst;
    public SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("BirthdayBitMusic", MODE_PRIVATE);
        // The default "" makes this false on the first launch, so the consent screen is shown.
        if (prefs.getString("AppFirst", "").equalsIgnoreCase("Yes")) {
            startActivity(new Intent(SplashFirstActivity.this, SplashCheckActivity.class));
            finish();
            // The return skips setContentView and the findViewById calls, which would otherwise
            // run on a finishing activity with no layout.
            return;
        }
        setContentView(R.layout.activity_splash_first);

        txtStart = findViewById(R.id.txtStart);
        txtDisclaimer = findViewById(R.id.txtDisclaimer);
        txtTermsOfService = findViewById(R.id.txtTermsOfService);
        cbFirst = findViewById(R.id.cbFirst);

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds the underline.
        txtDisclaimer.setPaintFlags(txtDisclaimer.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);

        txtTermsOfService.setPaintFlags(txtTermsOfService.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);

        txtDisclaimer.setOnClickListener(view -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(SplashFirstActivity.this);
            builder.setTitle(getString(R.string.disclaimer));
            // Builds four lines, each prefixed with "- ", from the four disclaimer strings.
            builder.setMessage("- " + getString(R.string.disclaimer_1) + "\n" + "- " + getString(R.string.disclaimer_2) + "\n" + "- " + getString(R.string.disclaimer_3) + "\n" + "- " + getString(R.string.disclaimer_4));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getString(R.string.ok),
                    (dialog, id) -> dialog.cancel());

            builder.create().show();

        });

        txtTermsOfService.setOnClickListener(view -> {

            try {

                // The URL comes from decoding Core.pp from Base64 into UTF-8. The catch also
                // covers the case where no app can handle the view intent.
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(new String(Base64.decode(Core.pp, Base64.DEFAULT), StandardCharsets.UTF_8))));

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        txtStart.setOnClickListener(view -> {

            if (cbFirst.isChecked()) {
                SharedPreferences.Editor editor_app_first = prefs.edit();

                // apply writes in the background, so the change is not guaranteed to be on disk
                // when SplashCheckActivity starts.
                editor_app_first.putString("AppFirst", "Yes");
                editor_app_first.apply();

                startActivity(new Intent(SplashFirstActivity.this, SplashCheckActivity.class));
                finish();
            } else {
                // Without the checkbox ticked, nothing is stored and the user stays on this
                // screen.
                Toast.makeText(SplashFirstActivity.this, getString(R.string.please_check_privacy_police), Toast.LENGTH_LONG).show();
            }
        });

    }
}
