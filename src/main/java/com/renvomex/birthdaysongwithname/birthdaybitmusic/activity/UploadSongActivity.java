/*
 * Collects a name, email, chosen image, chosen song and lyrics, checks them in a fixed order, then
 * shows a progress dialog for five seconds before reporting success and resetting the form. The
 * image and song pickers return through onActivityResult, which writes the picked path into the
 * picker labels. Submit treats a label still equal to its placeholder string as nothing chosen. A
 * native ad is placed either once in onCreate or on every onResume, depending on a stored
 * preference, and onDestroy stops the timer and dialog.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.preference.PowerPreference;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class UploadSongActivity extends BaseActivity {

    public Context context;
    public ImageView back;
    public TextView txtTitle;
    public EditText edtUserName, edtEmailId, edtLyrics;
    public TextView txtSelectImage, txtSelectSong, txtSubmit;
    /**
     * Request codes that onActivityResult compares against to tell an image pick from a song pick,
     * so the two values must differ.
     */
    public int PICK_IMAGE = 1, PICK_SONG = 2;
    public LottieAnimationView laPro;
    /**
     * Replaced by each call to alertDialog(); the timer's onFinish and onDestroy dismiss whichever
     * instance is held here at that moment.
     */
    public AlertDialog alertDialog;
    /**
     * Held so onDestroy can cancel a countdown that is still running.
     */
    public CountDownTimer uploadTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same fade pair as onBackPressed uses, so entering and leaving look alike.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_upload_song);
        context = this;

        back = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);
        edtUserName = findViewById(R.id.edtUserName);
        edtEmailId = findViewById(R.id.edtEmailId);
        txtSelectImage = findViewById(R.id.txtSelectImage);
        txtSelectSong = findViewById(R.id.txtSelectSong);
        edtLyrics = findViewById(R.id.edtLyrics);
        txtSubmit = findViewById(R.id.txtSubmit);
        laPro = findViewById(R.id.laPro);

        // Applies the application-wide typeface to every input and label; only the submit button
        // is bold.
        edtUserName.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        edtEmailId.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        txtSelectImage.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        txtSelectSong.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        edtLyrics.setTypeface(MyApplication.getInstance().typeface, Typeface.NORMAL);
        txtSubmit.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);

        back.setOnClickListener(v -> {
            onBackPressed();
        });

        txtSelectImage.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The picked image comes back to onActivityResult tagged with PICK_IMAGE.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
        });
        txtSelectSong.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(Intent.createChooser(intent, "Select Song"), PICK_SONG);

        });

        txtSubmit.setOnClickListener(v -> {
            // Checks run top to bottom and the first failure shows its toast and stops. For
            // example, a blank name together with a bad email only reports the missing name.
            if (edtUserName.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(UploadSongActivity.this, getString(R.string.enter_your_name), Toast.LENGTH_LONG).show();
            } else if (edtEmailId.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(UploadSongActivity.this, getString(R.string.enter_email_id), Toast.LENGTH_LONG).show();
            } else if (!isValidEmail(edtEmailId.getText().toString().trim())) {
                Toast.makeText(UploadSongActivity.this, getString(R.string.invalid_email_id), Toast.LENGTH_LONG).show();
            } else if (txtSelectImage.getText().toString().trim().equalsIgnoreCase(getString(R.string.select_image))) {
                Toast.makeText(UploadSongActivity.this, getString(R.string.select_image), Toast.LENGTH_LONG).show();
            } else if (txtSelectSong.getText().toString().trim().equalsIgnoreCase(getString(R.string.select_song))) {
                Toast.makeText(UploadSongActivity.this, getString(R.string.select_song), Toast.LENGTH_LONG).show();
            } else if (edtLyrics.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(UploadSongActivity.this, getString(R.string.select_song_lyrics), Toast.LENGTH_LONG).show();
            } else {
                alertDialog();
                // Shows the progress dialog for five seconds, then reports success and clears the form
                uploadTimer = new CountDownTimer(5000, 1000) {

                    // Ticks are ignored; only completion after 5000 ms matters.
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        // The dialog may never have appeared, because alertDialog() skips show()
                        // while finishing and swallows exceptions from it.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Toast.makeText(UploadSongActivity.this, getString(R.string.uploaded_successfully), Toast.LENGTH_LONG).show();
                        edtUserName.setText("");
                        edtEmailId.setText("");
                        txtSelectImage.setText(getString(R.string.select_image));
                        txtSelectSong.setText(getString(R.string.select_song));
                        edtLyrics.setText("");
                    }
                }.start();
            }

        });

        laPro.setOnClickListener(view -> {
            startActivity(new Intent(UploadSongActivity.this, SubscriptionActivity.class));
        });

        // "No" places the ad once here. With "Yes", onResume places it instead, including the
        // first resume right after creation. Any other value places no ad.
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

    public void showNative() {
        FrameLayout flAdPlaceHolder = findViewById(R.id.flAdPlaceHolder);
        AdMobLoadAds.getInstance().showNativeAds(UploadSongActivity.this, flAdPlaceHolder, "No");
    }

    public void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.progressdialog, null);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // No dialog window is opened for an activity already finishing. An exception from the
        // window or show() is printed and left unhandled beyond that, so the dialog stays hidden.
        if (!((Activity) context).isFinishing()) {
            try {
                // A transparent background leaves only the inflated progress layout visible.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A result without data leaves the label unchanged, so the
        // submit check still sees the placeholder.
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            Uri _uri = data.getData();
            // Only the URI's path component is kept, passed through File.getAbsolutePath for
            // display; the URI itself is not stored.
            File file = new File(_uri.getPath());
            txtSelectImage.setText(getString(R.string.select_image) + " : " + file.getAbsolutePath());
        }
        if (requestCode == PICK_SONG && data != null && data.getData() != null) {
            Uri _uri = data.getData();
            File file = new File(_uri.getPath());
            txtSelectSong.setText(getString(R.string.select_song) + " : " + file.getAbsolutePath());

        }
    }

    @Override
    public void onBackPressed() {
        // Notifies the Unity object "SelectImage" through its OnNotChangeInImage method before the
        // screen closes.
        UnityPlayer.UnitySendMessage("SelectImage", "OnNotChangeInImage", "hello");
        super.onBackPressed();
        // finish() and the fade run after the default back handling, matching the opening
        // transition.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left within the five seconds reports nothing and keeps no dialog.
        if (uploadTimer != null) {
            uploadTimer.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


}
