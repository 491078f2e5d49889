/*
 * Turns a typed first name into a trimmed birthday song and hands it to a Unity view. A tap on the
 * download row normalizes the name and maps it to an .mp3 under the sound folder with songFile. If
 * that file is already there it is trimmed at once. Otherwise CreateVideo posts the name to a
 * page, reads the audio address out of the returned HTML and passes it to DownloadBirthdaySong,
 * which saves the song and then trims it. trimAudio cuts the 9 to 39 second slice, builds a timed
 * lyric list, sends both to Unity and opens UnityViewActivity after an interstitial ad. The fields
 * SongName and alertDialog carry the name and the progress dialog from one stage to the next, and
 * a default thumbnail is fetched on start when it is missing.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.audiotrimmer.CheapSoundFile;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.audiotrimmer.Util;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.AnimatedEditText;
import com.preference.PowerPreference;
import com.sdsmdg.tastytoast.TastyToast;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Everything from the click to the Unity hand-off runs through this activity and its inner tasks,
 * which reach its fields directly instead of passing values along.
 */
public class SongDownloadActivity extends BaseActivity {

    public RelativeLayout llBirthdayPhotoFrame;
    public LinearLayout llDownload;
    public AnimatedEditText BirthDayName;
    public TextView tvTitle;
    public ImageView img_Back;
    public Button button;
    /**
     * Holds whichever progress dialog was shown last. CreateVideo and DownloadBirthdaySong each
     * assign a new one, so the first must be dismissed before the second task's onPreExecute
     * overwrites the field.
     */
    public AlertDialog alertDialog;
    public String SongURL;
    /**
     * Set by the download click as the trimmed, lowercased input, and read later by the tasks and
     * trimAudio. It starts as "" until the first valid click.
     */
    public String SongName = "";

    /**
     * Assigned by DownloadBirthdaySong to the sound folder before it creates that folder.
     */
    public File finalfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_download);

        tvTitle = findViewById(R.id.txtTitle);
        BirthDayName = findViewById(R.id.editText);
        button = findViewById(R.id.button);
        llDownload = findViewById(R.id.llDownload);
        llBirthdayPhotoFrame = findViewById(R.id.llBirthdayPhotoFrame);
        tvTitle.setTypeface(MyApplication.getInstance().typeface, Typeface.BOLD);

        // The name check runs only when a network is reported, even though a song already cached
        // on disk would not need one.
        llDownload.setOnClickListener(view -> {
            try {
                if (MyApplication.getInstance().isNetworkAvailable(SongDownloadActivity.this)) {
                    closeKeyboard();
                    // Lowercasing makes "Anna", "ANNA" and " anna " all map to the same cached
                    // file anna.mp3.
                    SongName = BirthDayName.getText().toString().trim().toLowerCase();
                    if (SongName.equalsIgnoreCase("") || SongName.isEmpty()) {
                        TastyToast.makeText(getApplicationContext(), getString(R.string.enter_first_name), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    } else {

                        File file;
                        try {
                            // A name that resolves outside the sound folder, such as one
                            // containing "../", makes songFile throw, and the user sees the same
                            // not-found toast as for an unknown name.
                            file = songFile(SongName);
                        } catch (IOException e) {
                            TastyToast.makeText(getApplicationContext(), getString(R.string.your_name_not_found), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            return;
                        }
                        // A file left by an earlier successful download is reused, which skips
                        // both network steps.
                        if (file.exists()) {
                            trimAudio(file);
                        } else {
                            new CreateVideo().execute();
                        }

                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.your_name_not_found), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        img_Back = findViewById(R.id.imgBack);
        img_Back.setOnClickListener(view -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", "NO");
            setResult(103, returnIntent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        tvTitle.setOnClickListener(view -> {

        });

        // The thumbnail's local path is the image folder plus the last segment of the default
        // image address. It is set here even when no download is needed, so other screens can read
        // MyApplication.defaultImagePath.
        try {
            File finalfile = new File(MyApplication.defaultImage);
            MyApplication.defaultImagePath = MyApplication.getInstance().GetImagePath() + finalfile.getName();

            if (!new File(MyApplication.defaultImagePath).exists()) {
                new DownloadThumbTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tries the store app's market scheme first and falls back to the web page in a browser
        // when no activity handles it.
        llBirthdayPhotoFrame.setOnClickListener(view -> {
            Uri uri = Uri.parse("market://details?id=com.photoonbirthdaycake.birthdayphotoframe");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(marketIntent);
            } catch (Exception e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.photoonbirthdaycake.birthdayphotoframe")));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });

        // With "No" the native ad is loaded once at creation, and with "Yes" onResume loads it on
        // every resume. Any other stored value shows no native ad in this screen.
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
        FrameLayout adContainer = findViewById(R.id.flAdPlaceHolder);
        // The ad goes into the flAdPlaceHolder frame of this layout.
        AdMobLoadAds.getInstance().showNativeAds(SongDownloadActivity.this, adContainer, "No");
    }


    /**
     * Writes the slice to a new file named after the current time in milliseconds, so repeated
     * runs never overwrite each other. Once the listener reports completion it starts the hand-off
     * to Unity. Any exception while opening or writing is logged and shown as a generic problem
     * toast.
     */
    public void trimAudio(File inputFile) {

        try {
            //Get the audio file name to set for audiotrim
            String audioSelectedFile = inputFile.toString();
            String strTimeStamp = String.valueOf(System.currentTimeMillis());
            //Destination path for the trimmed audio
            String DestinationPath = MyApplication.getInstance().GetSoundPath() + strTimeStamp + ".mp3";

            //Create the file for audiotrim activity
            File AudioFile = new File(DestinationPath);
            // The whole hand-off runs inside the progress callback, only when it reports the value
            // 1000. It returns true on every report, including the ones before completion.
            CheapSoundFile.ProgressListener listener = fractionComplete -> {
                if (fractionComplete == 1000) {

                    // The trimmed file's path is published on the application object before Unity
                    // or the next activity can ask for it.
                    MyApplication.birthdaySongName = DestinationPath;
                    AndroidPlugin.android_2 = false;
                    final JSONObject jsonLyricalContent = new JSONObject();
                    try {

                        //To make the first letter capital to String
                        String nameOfPerson = SongName;
                        // SongName is non-empty here because the click rejects empty input, so
                        // substring(0, 1) is safe. For "anna" this gives "Happy Birthday Anna" and
                        // EditSecName "Anna".
                        String EditName = "Happy Birthday " + nameOfPerson.substring(0, 1).toUpperCase() + nameOfPerson.substring(1).toLowerCase();
                        String EditSecName = nameOfPerson.substring(0, 1).toUpperCase() + nameOfPerson.substring(1).toLowerCase();
                        JSONArray jsonLyricsArray = new JSONArray();

                        // Each entry pairs a line of text with the time in seconds at which it
                        // appears. The times rise from 0.1 to 27.1 and stay within the 30-second
                        // slice.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", EditName);
                        jsonObject.put("LyricsTime", 0.1);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", "Happy Happy Birthday");
                        jsonObject.put("LyricsTime", 2.8);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", EditName);
                        jsonObject.put("LyricsTime", 5.1);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", "Happy Birthday");
                        jsonObject.put("LyricsTime", 7.6);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", "Happy BDay " + EditSecName);
                        jsonObject.put("LyricsTime", 10.1);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", "Happy Happy BDay");
                        jsonObject.put("LyricsTime", 12.2);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", "Happy BDay " + EditSecName);
                        jsonObject.put("LyricsTime", 14.4);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", "Oh Yeah");
                        jsonObject.put("LyricsTime", 16.8);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", "Feliz cumplea\u00f1os");
                        jsonObject.put("LyricsTime", 19.1);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", EditSecName);
                        jsonObject.put("LyricsTime", 23.9);
                        jsonLyricsArray.put(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("Lyrics", "My Dog Says Woof Woof To You " + EditSecName);
                        jsonObject.put("LyricsTime", 27.1);
                        jsonLyricsArray.put(jsonObject);

                        // If building the list throws, jsonLyricalContent may be left without the
                        // _LyricalContent key, but the hand-off below still runs.
                        jsonLyricalContent.put("_LyricalContent", jsonLyricsArray);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("soundpath", DestinationPath);
                        // With "Yes" Unity receives the lyric list as a JSON string under
                        // "lyrics". Otherwise it gets an empty "lyricsContent" and no lyrics.
                        if (PowerPreference.getDefaultFile().getString("ShowMusic").equalsIgnoreCase("Yes")) {
                            jsonData.put("lyrics", jsonLyricalContent.toString());

                        } else {
                            jsonData.put("lyricsContent", "");
                        }
                        // The message is sent to the Unity object "SelectMusic" and calls its
                        // method "GetSelectedMusicPath" with the sound path and lyrics as JSON
                        // text.
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", jsonData.toString());
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                    // The next screen opens only from the ad callback. This activity then
                    // finishes, so back navigation skips it.
                    AdMobLoadAds.getInstance().showInterstitialAds(SongDownloadActivity.this, () -> {
                        Intent intent = new Intent(SongDownloadActivity.this, UnityViewActivity.class);
                        intent.putExtra("data", jsonLyricalContent.toString());
                        intent.putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_THEME_NAME);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    });


                }
                return true;
            };

            CheapSoundFile cs = null;
            // The listener is registered while the source file is opened, so the same callback may
            // also receive the read progress.
            cs = CheapSoundFile.create(audioSelectedFile,
                    listener);

            // Positions are in seconds and give a 30-second clip starting 9 seconds in.
            double mStartPos = 9.0;
            double mEndPos = 39.0;

            int startFrame = Util.secondsToFrames(mStartPos, cs.getSampleRate(), cs.getSamplesPerFrame());
            int endFrame = Util.secondsToFrames(mEndPos, cs.getSampleRate(), cs.getSamplesPerFrame());
            // The frame count is the difference between the two converted positions, so the same
            // 30 seconds are written whatever the sample rate.
            int mNumFrames = endFrame - startFrame;
            cs.WriteFile(AudioFile, startFrame, mNumFrames);

        } catch (Exception e) {
            Log.e("ex", e.toString());
            TastyToast.makeText(getApplicationContext(), getString(R.string.something_problem), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with RESULT_OK passes success back to the caller and closes this
        // screen; any other result leaves it open.
        if (resultCode == RESULT_OK && requestCode == 11) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // The result is set before finishing, so the caller gets code 103 with MESSAGE "NO".
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "NO");
        setResult(103, returnIntent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns true below Android M, or when context or permissions is null, without checking
     * anything. Otherwise it stops and returns false at the first permission that is not granted,
     * and an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only request code 1 is handled. An empty grant array counts as a denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Oops you just denied the permission",
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /***
     * Download the default thumbnail image
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadThumbTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Streams the default image to the image folder in 4 KB chunks. It returns an error text
         * for a non-200 status, "-1" on an exception and null on success or cancel; onPostExecute
         * ignores all of these.
         */
        @Override
        protected String doInBackground(String... Url) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(MyApplication.defaultImage);
                connection = (HttpURLConnection) url.openConnection();

                connection.setRequestProperty("Accept-Encoding", "identity");

                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                // The same name rule as in onCreate: an address ending in /cake.png is saved as
                // the image folder plus "cake.png".
                File finalfile = new File(MyApplication.defaultImage);
                MyApplication.defaultImagePath = MyApplication.getInstance().GetImagePath() + finalfile.getName();
                input = connection.getInputStream();
                output = new FileOutputStream(MyApplication.defaultImagePath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // Progress is the percentage of the reported length; for example, 2048 bytes
                    // out of 8192 gives 25.
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                Log.e("exc", e.toString());
                // A download that broke off leaves no part of the image, so the next start fetches
                // it again.
                if (output != null) {
                    new File(MyApplication.defaultImagePath).delete();
                }
                return "-1";
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    /***
     * Find URL For Birthday Song
     */
    @SuppressLint("StaticFieldLeak")
    private class CreateVideo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by touch or back, so it stays until
            // dismissProgressDialog runs from a Volley callback.
            AlertDialog.Builder builder = new AlertDialog.Builder(SongDownloadActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
            builder.setView(dialogView);

            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            // Showing a dialog on a finishing activity would fail, so it is skipped then and the
            // later dismiss check also skips it.
            if (!isFinishing()) {
                alertDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... unused) {

            //Load The Website & Song URL
            String bit5 = new String(Base64.decode(MyApplication.getBit3(), 0));
            String siteName = SongName;
            SongURL = bit5 + siteName;

            // This only builds and enqueues the request; the two callbacks come back later from
            // Volley. The task's own background work therefore ends almost at once.
            stringRequest stringRequest = new stringRequest(Request.Method.POST, SongURL,
                    response -> {
                        dismissProgressDialog();
                        // Create new Document
                        Document document = Jsoup.parse(response);

                        // The song address is the src attribute of the audio element with id
                        // html5player. If no such element exists the address is empty, opening the
                        // connection fails, and the download task ends with the not-found toast.
                        String getURL = document.select("audio#html5player").attr("src");
                        new DownloadBirthdaySong().execute(getURL);
                    },
                    error -> {
                        dismissProgressDialog();
                        TastyToast.makeText(getApplicationContext(), getString(R.string.your_name_not_found), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    });

            // the app's one request queue
            MyApplication.getInstance().addToRequestQueue(stringRequest, "name_song");
            // A 60-second timeout, one retry and a backoff multiplier of 1.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }

        /**
         * Checks that the activity is still active and that the dialog exists and is showing, so a
         * callback that arrives late or after a failure cannot dismiss a dialog twice.
         */
        private void dismissProgressDialog() {
            if (!isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

    }

    /**
     * Adds nothing to StringRequest; it only passes the method, address and both listeners to the
     * superclass.
     */
    class stringRequest extends StringRequest {
        stringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);

        }
    }


    /***
     * Download Birthday Song and Trim Song
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadBirthdaySong extends AsyncTask<String, Integer, String> {

        /**
         * Taken from the dialog's layout in onPreExecute and updated by onProgressUpdate on the
         * main thread.
         */
        TextView txtPercent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(SongDownloadActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
            txtPercent = dialogView.findViewById(R.id.txtPercent);
            builder.setView(dialogView);
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                alertDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... Url) {
            // Returns an error text for a non-200 status, "-1" on an exception, null on cancel and
            // "1" when the whole stream has been written.
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(Url[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Accept-Encoding", "identity");

                connection.connect();
// expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

// this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                // mkdir creates only the last folder level, so the parent path must already exist
                // for the file to open.
                finalfile = new File(MyApplication.getInstance().GetSoundPath());
                finalfile.mkdir();
                // Writing to the path from songFile is what lets a later click with the same name
                // find this file and skip the network.
                String path = songFile(SongName).getPath();
                output = new FileOutputStream(path);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // Without a known length (-1) the total still grows, but no percentage is
                    // published and the label keeps its initial text.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }


            } catch (Exception e) {
                Log.e("exc", e.toString());
                // A download that broke off leaves no part of the song: it would be trimmed now
                // and taken as the cached song later.
                if (output != null) {
                    try {
                        songFile(SongName).delete();
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                    }
                }
                return "-1";
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return "1";
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Shows the percentage from doInBackground, for example "25%".
            txtPercent.setText(progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            // The result string is not read. Success is judged only by whether the song file now
            // exists.
            if (!isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            File inputFile;
            try {
                inputFile = songFile(SongName);
            } catch (IOException e) {
                inputFile = null;
            }

            // A non-200 reply or an empty address leaves no file, so the toast appears, while a
            // complete download goes straight to trimming.
            if (inputFile != null && inputFile.exists()) {
                trimAudio(inputFile);
            } else {
                TastyToast.makeText(getApplicationContext(), getString(R.string.your_name_not_found), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    }

    /**
     * Builds <sound path>/<name>.mp3 and checks that its canonical path lies inside the canonical
     * sound folder. For "anna" it returns .../anna.mp3, while "../x" resolves one level above the
     * folder and throws IOException. Adding the separator to the prefix stops a sibling folder
     * whose name starts with the same letters from passing.
     */
    private File songFile(String name) throws IOException {
        File base = new File(MyApplication.getInstance().GetSoundPath());
        File file = new File(MyApplication.getInstance().GetSoundPath() + "/" + name + ".mp3");
        String basePath = base.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Invalid song name");
        }
        return file;
    }

    /**
     * Hides the soft keyboard from the view that has focus; with no focused view it does nothing.
     */
    private void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
