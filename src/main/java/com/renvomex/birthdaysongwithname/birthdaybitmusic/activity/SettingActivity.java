/*
 * Builds the settings screen and routes each row tap to an outside destination: a web page, the
 * store listing, an email draft, a share sheet, a social page, or another screen of the app.
 * onCreate binds every view, applies the app-wide typeface, and attaches one click listener per
 * row; most rows first log a named analytics event with an empty Bundle. The URL, email and share
 * rows then end in a single implicit-intent start wrapped in try/catch, so a failure is only
 * logged. A native ad is placed in flAdPlaceHolder either once at creation or on every resume,
 * depending on the stored "NativeResumeAds" preference.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.core.Core;
import com.preference.PowerPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class SettingActivity extends BaseActivity {
    /**
     * Set in onCreate before any listener is attached, so each click handler that logs an event
     * can rely on it being non-null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * These view references stay null until onCreate binds them with findViewById, so nothing may
     * read them earlier in the lifecycle.
     */
    public ImageView back;
    public RelativeLayout copyright;
    public RelativeLayout facebook;
    public RelativeLayout feedback;
    public ImageView imgCopyRight;
    public ImageView imgFeedback;
    public ImageView imgLanguage;
    public ImageView imgMore;
    public ImageView imgPrivacy;
    public ImageView imgRateUs;
    public ImageView imgShare;
    public ImageView imgTerms;
    public LottieAnimationView laPro;
    public RelativeLayout moreApps;
    public RelativeLayout privacy;
    public RelativeLayout rateUs;
    public RelativeLayout selectLanguage;
    public RelativeLayout shareApp;
    public RelativeLayout songRequest;
    public RelativeLayout terms;
    public TextView txtCopyRightPolicy;
    public TextView txtFacebook;
    public TextView txtFeedback;
    public TextView txtFollowUs;
    public TextView txtMoreApps;
    public TextView txtPrivacyPolicy;
    public TextView txtRateUs;
    public TextView txtSelectLanguage;
    public TextView txtShareApp;
    public TextView txtSongRequest;
    public TextView txtTermsOfService;
    public TextView txtTitle;
    public TextView txtVersion;
    public TextView txtYouTube;
    public TextView vCode;
    public ImageView version;
    public RelativeLayout youtube;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same fade pair is applied again in onBackPressed, so the screen fades both when it
        // opens and when it closes.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_setting);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.txtTitle = findViewById(R.id.txtTitle);
        this.txtRateUs = findViewById(R.id.txtRateUs);
        this.txtShareApp = findViewById(R.id.txtShareApp);
        this.txtMoreApps = findViewById(R.id.txtMoreApps);
        this.txtFeedback = findViewById(R.id.txtFeedback);
        this.txtVersion = findViewById(R.id.txtVersion);
        this.vCode = findViewById(R.id.version_code);
        this.txtCopyRightPolicy = findViewById(R.id.txtCopyRightPolicy);
        this.txtTermsOfService = findViewById(R.id.txtTermsOfService);
        this.txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        this.txtSongRequest = findViewById(R.id.txtSongRequest);
        this.txtFollowUs = findViewById(R.id.txtFollowUs);
        this.txtFacebook = findViewById(R.id.txtFacebook);
        this.txtYouTube = findViewById(R.id.txtYouTube);
        this.txtSelectLanguage = findViewById(R.id.txtSelectLanguage);
        this.back = findViewById(R.id.imgBack);
        this.imgShare = findViewById(R.id.setting_share_icon);
        this.imgRateUs = findViewById(R.id.setting_rate_icon);
        this.imgFeedback = findViewById(R.id.setting_feedback_icon);
        this.imgMore = findViewById(R.id.setting_more_icon);
        this.imgCopyRight = findViewById(R.id.setting_copyright_icon);
        this.imgTerms = findViewById(R.id.setting_terms_icon);
        this.imgPrivacy = findViewById(R.id.setting_privacy_icon);
        this.imgLanguage = findViewById(R.id.setting_SelectLanguage_icon);
        this.selectLanguage = findViewById(R.id.setting_SelectLanguage_rl);
        this.shareApp = findViewById(R.id.setting_share_rl);
        this.rateUs = findViewById(R.id.setting_rate_rl);
        this.feedback = findViewById(R.id.setting_feedback_rl);
        this.moreApps = findViewById(R.id.setting_moreapps_rl);
        this.copyright = findViewById(R.id.setting_copyright_rl);
        this.terms = findViewById(R.id.setting_terms_rl);
        this.privacy = findViewById(R.id.setting_privacy_rl);
        this.version = findViewById(R.id.setting_version_icon);
        this.songRequest = findViewById(R.id.setting_SongRequest_rl);
        this.facebook = findViewById(R.id.setting_Facebook_rl);
        this.youtube = findViewById(R.id.setting_YouTube_rl);
        this.laPro = findViewById(R.id.laPro);
        // Every label shares the one typeface held by MyApplication; only the title is drawn bold,
        // and the rest use the normal style.
        this.txtTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);
        this.txtRateUs.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtShareApp.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtMoreApps.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtFeedback.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtVersion.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.vCode.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtCopyRightPolicy.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtTermsOfService.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtPrivacyPolicy.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtSongRequest.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtFollowUs.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtFacebook.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtYouTube.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        this.txtSelectLanguage.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        // Consumes taps on the title without any action
        this.txtTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingActivity.this.onBackPressed();
            }
        });
        // The analytics rows follow one pattern: log an event named "Open_Setting_<Row>" with an
        // empty Bundle, then run the action. Renaming an event changes what the reports count.
        this.shareApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                SettingActivity.this.mFirebaseAnalytics.logEvent("Open_Setting_ShareApp", bundle);
                SettingActivity.this.shareApp();
            }
        });
        this.rateUs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                SettingActivity.this.mFirebaseAnalytics.logEvent("Open_Setting_RateUs", bundle);
                SettingActivity.this.rateUs();
            }
        });
        this.feedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                SettingActivity.this.mFirebaseAnalytics.logEvent("Open_Setting_Feedback", bundle);
                SettingActivity.this.feedback();
            }
        });
        this.moreApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                SettingActivity.this.mFirebaseAnalytics.logEvent("Open_Setting_MoreApps", bundle);
                SettingActivity.this.goToUrl("https://play.google.com/store/apps/dev?id=0000000000000000000");
            }
        });
        this.copyright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                SettingActivity.this.mFirebaseAnalytics.logEvent("Open_Setting_CopyRight", bundle);
                SettingActivity.this.goToUrl(new String(Base64.decode(Core.cr, 0), StandardCharsets.UTF_8));
            }
        });
        this.terms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                SettingActivity.this.mFirebaseAnalytics.logEvent("Open_Setting_TermsOfService", bundle);
                SettingActivity.this.goToUrl(new String(Base64.decode(Core.ts, 0), StandardCharsets.UTF_8));
            }
        });
        this.privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                SettingActivity.this.mFirebaseAnalytics.logEvent("Open_Setting_PrivacyPolicy", bundle);
                SettingActivity.this.goToUrl(new String(Base64.decode(Core.pp, 0), StandardCharsets.UTF_8));
            }
        });
        // The language, pro-animation, song-request, Facebook and YouTube rows log no analytics
        // event before acting.
        this.selectLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingActivity.this.startActivity(new Intent(SettingActivity.this, LanguageActivity.class));
            }
        });
        this.laPro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingActivity.this.startActivity(new Intent(SettingActivity.this, SubscriptionActivity.class));
            }
        });
        this.songRequest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingActivity.this.songRequest();
            }
        });
        this.facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SettingActivity.this.isAppInstalled()) {
                    SettingActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/000000000000000")));
                    return;
                }
                SettingActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/SamplePage")));
            }
        });
        this.youtube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The YouTube address comes from the static AndroidPlugin.YouTube, so changing it
                // there changes this row.
                SettingActivity.this.goToUrl(AndroidPlugin.YouTube);
            }
        });
        // Shows this package's own versionName in vCode. The catch only logs the stack trace,
        // which leaves the label at its layout text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.vCode.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A value of "No" (compared ignoring case) shows the ad once here. "Yes" is handled in
        // onResume instead, and any other value never shows one.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("No")) {
            showNative();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With "Yes", the ad is requested on every resume, including the first one that directly
        // follows onCreate, so returning from the language or subscription screen asks for it
        // again.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("Yes")) {
            showNative();
        }
    }

    /**
     * Loading and display are left to the AdMobLoadAds singleton, which gets this activity, the
     * placeholder frame, and the literal "Fix".
     */
    public void showNative() {
        AdMobLoadAds.getInstance().showNativeAds(this, (FrameLayout) findViewById(R.id.flAdPlaceHolder), "Fix");
    }

    /**
     * Back finishes this screen, returning to the HomeActivity below it.
     */
    public void onBackPressed() {
        finish();
        // Calling this after finish() makes the close use the fade pair instead of the default
        // exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens an email draft through ACTION_SENDTO with a mailto URI, so only mail apps are offered;
     * if none can handle it, the exception is caught and logged.
     */
    public void songRequest() {
        try {
            Intent intent = new Intent("android.intent.action.SENDTO");
            String appDetails = getString(R.string.app_details);
            // The subject is the app_details text, then " - ", then the song_request text; the
            // body is the write_song_name prompt followed by three blank lines for the user to
            // type into.
            intent.setData(Uri.parse(("mailto:" + Uri.encode("contact@example.com") + "?subject=" + Uri.encode(appDetails + " - ") + getString(R.string.song_request) + "&body=" + Uri.encode(getString(R.string.write_song_name) + "\n\n\n")).replaceAll("\\n", "\n")));
            startActivity(intent);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Returns false both when the Facebook app package is missing and when it is installed but
     * disabled, because the result is the package's enabled flag.
     */
    public boolean isAppInstalled() {
        try {
            return getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Like songRequest, this builds a mailto draft, but the body also carries diagnostics for
     * triage.
     */
    public void feedback() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Intent intent = new Intent("android.intent.action.SENDTO");
            String appDetails = getString(R.string.app_details);
            // For example, with versionName "1.2", Android release "13" and an English default
            // locale, the body ends "Version : 1.2", "Android OS : 13", " Language: English", each
            // on its own line.
            intent.setData(Uri.parse(("mailto:" + Uri.encode("contact@example.com") + "?subject=" + Uri.encode(appDetails) + "&body=" + Uri.encode(getString(R.string.give_feedback) + "\n\n\n\nVersion : " + versionName + "\nAndroid OS : " + Build.VERSION.RELEASE + "\n Language: " + Locale.getDefault().getDisplayLanguage())).replaceAll("\\n", "\n")));
            startActivity(intent);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Writes the banner drawable to a PNG in the external cache, exposes it through FileProvider,
     * and offers it with the store link in a chooser. Any failure along the way (decode, write,
     * URI or start) is logged and nothing is shown.
     */
    public void shareApp() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_banner);
            // The file name is fixed, so each share overwrites the previous image instead of
            // adding a new one to the cache.
            File file = new File(getExternalCacheDir() + "/ic_birthday_bit_music.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The authority must equal packageName + ".fileprovider" as declared for the provider,
            // and the cache path must be covered by its paths; otherwise getUriForFile throws and
            // the share is abandoned in the catch.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/png");
            intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_details));
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.app_details) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            // The read grant lets the receiving app read the content URI in EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", uri);
            // The chooser makes the user pick a target every time, rather than reusing a default
            // app for image/png sends.
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Opens this app's store listing by package name through a plain https link, so either the
     * store app or a browser can take it.
     */
    public void rateUs() {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    public void goToUrl(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }
}
