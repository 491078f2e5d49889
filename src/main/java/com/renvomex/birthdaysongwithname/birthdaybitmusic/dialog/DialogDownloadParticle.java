/*
 * Chains two downloads from onCreate: the particle file is requested only after the thumbnail
 * completes, and the database row and server update follow only the particle's completion, so both
 * files exist on disk before they are recorded. Listener callbacks arrive on the main thread,
 * where dismiss() runs.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.Error;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.OnDownloadListener;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.PRDownloader;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

/**
 * Downloads a particle's thumbnail, then its file, into the particle folder, records them in
 * particledownloads (so checkparticle(id) is true), reports the download to the server and
 * dismisses. A failed download dismisses without a record.
 */
public class DialogDownloadParticle extends Dialog {

    /**
     * Constructor arguments are kept for onCreate, where all the work starts once the dialog is
     * first shown.
     */
    private final Activity activity;
    private final int id, categoryId;
    private final String categoryIconUrl, themeName, prefabName, thumbUrl, particleUrl;

    public DialogDownloadParticle(Activity activity, int id, int categoryId, String categoryIconUrl, String themeName,
                                  String prefabName, String thumbUrl, String particleUrl) {
        super(activity);
        this.activity = activity;
        this.id = id;
        this.categoryId = categoryId;
        this.categoryIconUrl = categoryIconUrl;
        this.themeName = themeName;
        this.prefabName = prefabName;
        this.thumbUrl = thumbUrl;
        this.particleUrl = particleUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Glide.with(getContext()).load(categoryIconUrl).into((ImageView) findViewById(R.id.download_ico));
        ((TextView) findViewById(R.id.wait_text)).setText(themeName);

        String dir = MyApplication.getInstance().GetParticlePath();
        // File names are the URLs' last path segment, e.g. .../fx/snow.png gives snow.png; a URL
        // with no slash gives lastIndexOf -1 and so keeps the whole URL.
        String thumb = thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1);
        String particle = particleUrl.substring(particleUrl.lastIndexOf("/") + 1);
        PRDownloader.download(thumbUrl, dir, thumb).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                PRDownloader.download(particleUrl, dir, particle).build().start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Local paths are stored as dir + name with no separator added, while the
                        // downloader writes to File(dir, name); the two name the same file when
                        // dir ends in a separator.
                        new DatabaseManager(activity).insertparticledownloads(id, categoryId, themeName, prefabName,
                                dir + thumb, dir + particle, thumbUrl, particleUrl);
                        // The server hears of the id, as text, only after the row exists.
                        AndroidPlugin.updateDownloadParticle(String.valueOf(id));
                        dismiss();
                    }

                    @Override
                    public void onError(Error error) {
                        // The thumbnail is already on disk here, but no row is written, so
                        // checkparticle stays false for this id.
                        dismiss();
                    }
                });
            }

            @Override
            public void onError(Error error) {
                // The thumbnail failed, so the particle download never starts and nothing is
                // recorded.
                dismiss();
            }
        });
    }
}
