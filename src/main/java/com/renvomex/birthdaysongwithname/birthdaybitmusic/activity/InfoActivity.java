/*
 * Shows a report screen whose category rows each open a full-screen dialog titled with that
 * category. Submitting the dialog shows a thank-you toast, dismisses it and leaves the screen
 * through onBackPressed. Leaving always sends "OnNotChangeInImage" to the Unity object
 * "SelectImage" first. The font loaded in onCreate is shared with the dialog, and the animation
 * view opens SubscriptionActivity.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.unity3d.player.UnityPlayer;

public class InfoActivity extends BaseActivity {

    public TextView txtTitle,txtMessage,txtSpam,txtOffensiveContent,txtViolentOrGraphicContent,txtIntellectualPropertyInfringement,txtFraudOrScam,txtDangerousGoodsOrServices,txtOthers;
    public ImageView imgBack;
    public Context context;
    /**
     * Loaded once in onCreate and also read by DialogReport; dialogs are only created from click
     * handlers set up after the load, so they always see it set.
     */
    public Typeface typeface;
    public LottieAnimationView laPro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_info);
        context = this;
        laPro = findViewById(R.id.laPro);
        imgBack = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        txtSpam = findViewById(R.id.txtSpam);
        txtOffensiveContent = findViewById(R.id.txtOffensiveContent);
        txtViolentOrGraphicContent = findViewById(R.id.txtViolentOrGraphicContent);
        txtIntellectualPropertyInfringement = findViewById(R.id.txtIntellectualPropertyInfringement);
        txtFraudOrScam = findViewById(R.id.txtFraudOrScam);
        txtDangerousGoodsOrServices = findViewById(R.id.txtDangerousGoodsOrServices);
        txtOthers = findViewById(R.id.txtOthers);
        // createFromAsset throws if the font file is missing from assets, which would stop
        // onCreate.
        typeface = Typeface.createFromAsset(getAssets(),"fonts/CreteRound-Regular.ttf");
        txtMessage.setTypeface(typeface,Typeface.BOLD);
        txtSpam.setTypeface(typeface,Typeface.NORMAL);
        txtOffensiveContent.setTypeface(typeface,Typeface.NORMAL);
        txtViolentOrGraphicContent.setTypeface(typeface,Typeface.NORMAL);
        txtIntellectualPropertyInfringement.setTypeface(typeface,Typeface.NORMAL);
        txtFraudOrScam.setTypeface(typeface,Typeface.NORMAL);
        txtDangerousGoodsOrServices.setTypeface(typeface,Typeface.NORMAL);
        txtOthers.setTypeface(typeface,Typeface.NORMAL);

        laPro.setOnClickListener(v -> {
            Intent intent = new Intent(context, SubscriptionActivity.class);
            startActivity(intent);
        });
        // Each category builds its title as the report label, " : ", then the category label, and
        // a new dialog replaces the one held in dialogReport.
        txtSpam.setOnClickListener(v -> {
            dialogReport = new DialogReport(context,getString(R.string.report) + " : " + getString(R.string.spam));
            dialogReport.show();
        });
        txtOffensiveContent.setOnClickListener(v -> {
            dialogReport = new DialogReport(context,getString(R.string.report) + " : " + getString(R.string.offensive_content));
            dialogReport.show();
        });
        txtViolentOrGraphicContent.setOnClickListener(v -> {
            dialogReport = new DialogReport(context,getString(R.string.report) + " : " + getString(R.string.violent_or_graphic_content));
            dialogReport.show();
        });
        txtIntellectualPropertyInfringement.setOnClickListener(v -> {
            dialogReport = new DialogReport(context,getString(R.string.report) + " : " + getString(R.string.intellectual_property_infringement));
            dialogReport.show();
        });
        txtFraudOrScam.setOnClickListener(v -> {
            dialogReport = new DialogReport(context,getString(R.string.report) + " : " + getString(R.string.fraud_or_scam));
            dialogReport.show();
        });
        txtDangerousGoodsOrServices.setOnClickListener(v -> {
            dialogReport = new DialogReport(context,getString(R.string.report) + " : " + getString(R.string.dangerous_goods_or_services));
            dialogReport.show();
        });
        txtOthers.setOnClickListener(v -> {
            dialogReport = new DialogReport(context,getString(R.string.report) + " : " + getString(R.string.others));
            dialogReport.show();
        });

        imgBack.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // The Unity message goes out before the activity closes, so each way out of this screen,
        // including submitting a report, sends it.
        UnityPlayer.UnitySendMessage("SelectImage","OnNotChangeInImage","hello");
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    /**
     * Holds only the most recently opened dialog.
     */
    public DialogReport dialogReport;
    /**
     * An inner class, so it can read the activity's typeface and call the activity's
     * onBackPressed.
     */
    class DialogReport extends Dialog {

        public String title;
        public Context context;
        public RelativeLayout rlDialogReport;
        public TextView txtDialogTitle, txtDialogDescription, btnReportSubmit;
        public ImageView imgClose;
        public EditText edtReport;

        /**
         * The title is kept until onCreate, when the layout exists and it can be shown.
         */
        public DialogReport(Context context, String title) {
            super(context);
            this.context = context;
            this.title = title;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_report);
            // Full screen with a transparent window background, so only the layout's own views are
            // drawn over the activity.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            rlDialogReport = findViewById(R.id.rlDialogReport);
            txtDialogTitle = findViewById(R.id.txtDialogTitle);
            txtDialogDescription = findViewById(R.id.txtDialogDescription);
            edtReport = findViewById(R.id.edtReport);
            btnReportSubmit = findViewById(R.id.btnReportSubmit);
            imgClose = findViewById(R.id.imgClose);

            txtDialogTitle.setTypeface(typeface, Typeface.BOLD);
            txtDialogDescription.setTypeface(typeface, Typeface.NORMAL);
            edtReport.setTypeface(typeface, Typeface.NORMAL);
            btnReportSubmit.setTypeface(typeface, Typeface.NORMAL);

            txtDialogTitle.setText(title);

            imgClose.setOnClickListener(view -> dismiss());

            // The dialog is dismissed before the activity's onBackPressed runs, which sends the
            // Unity message and closes the screen.
            btnReportSubmit.setOnClickListener(view -> {
                Toast.makeText(InfoActivity.this, getText(R.string.thank_you_for_report), Toast.LENGTH_LONG).show();
                dismiss();
                InfoActivity.this.onBackPressed();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
