/*
 * Shows the app's languages as a one-column list, ticks the row matching the saved language code
 * (or the device language when none is saved), and on a tap saves that language and relaunches the
 * screen in it. onCreate builds the fixed list of rows and marks at most one as selected.
 * LanguageAdapter reads that same list and, after an interstitial ad finishes, writes the chosen
 * name and code through the inherited prefManager and applies the locale through ContextUtils. The
 * "NativeResumeAds" preference decides whether the native ad loads once in onCreate or on every
 * onResume.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.ContextUtils;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.PrefManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.LanguageModel;
import com.preference.PowerPreference;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    public ImageView imgBack;
    public LottieAnimationView laPro;
    public RecyclerView rvLanguageList;
    public ArrayList<LanguageModel> languageList;
    public LanguageAdapter languageAdapter;
    public String languageCode, languageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // Resources.getSystem() reads the device configuration, not this activity's, so a locale
        // the app has already applied does not change this default; on API 24+ the first entry of
        // the locale list is the user's top preference.
        Locale localeDefault;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeDefault = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            localeDefault = Resources.getSystem().getConfiguration().locale;
        }

        prefManager = new PrefManager(this);
        languageName = prefManager.getString("AppLanguage");
        languageCode = prefManager.getString("AppLanguageCode");
        // No saved choice yet: fall back to the system language
        if (languageName.equalsIgnoreCase("")) {
            languageName = localeDefault.getDisplayLanguage();
            // The language tag gives the current code where getLanguage may give a legacy one
            // ("in" for Indonesian).
            languageCode = localeDefault.toLanguageTag().split("-")[0];
        }

        // Row order here is display order. Each code must match the system locale's language tag
        // for the selection check to work.
        languageList = new ArrayList<>();
        languageList.add(new LanguageModel("en", "English", "English", false));
        languageList.add(new LanguageModel("fr", "French", "français", false));
        languageList.add(new LanguageModel("de", "German", "Deutsch", false));
        languageList.add(new LanguageModel("it", "Italian", "Italiana", false));
        languageList.add(new LanguageModel("ru", "Russian", "русский", false));
        languageList.add(new LanguageModel("es", "Spanish", "Española", false));
        languageList.add(new LanguageModel("pt", "Portugues", "português", false));
        languageList.add(new LanguageModel("ja", "Japanese", "日本", false));
        languageList.add(new LanguageModel("id", "Indonesian", "bahasa Indonesia", false));
        languageList.add(new LanguageModel("ro", "Romanian", "Română", false));
        languageList.add(new LanguageModel("th", "Thai", "ไทย", false));
        languageList.add(new LanguageModel("tr", "Turkish", "Türk", false));
        languageList.add(new LanguageModel("pl", "Polish", "Polskie", false));
        languageList.add(new LanguageModel("si", "Sinhala", "සිංහල", false));
        languageList.add(new LanguageModel("ha", "Hausa", "Hausa", false));
        languageList.add(new LanguageModel("vi", "Vietnames ", "Tiếng Việt", false));
        languageList.add(new LanguageModel("ar", "Arabic", "عربي", false));
        languageList.add(new LanguageModel("ur", "Urdu", "اردو", false));

        // Only the first row whose code matches, ignoring case, is marked. A code outside the
        // list, such as "zh", leaves every row unticked.
        for (int l = 0; l < languageList.size(); l++) {
            if (languageCode.equalsIgnoreCase(languageList.get(l).getCode())) {
                languageList.get(l).setTrue(true);
                break;
            }
        }

        imgBack = findViewById(R.id.imgBack);
        laPro = findViewById(R.id.laPro);
        rvLanguageList = findViewById(R.id.rvLanguageList);


        languageAdapter = new LanguageAdapter(languageList);
        // A grid with one span lays the rows out as a plain vertical list.
        GridLayoutManager gridLayoutManagers = new GridLayoutManager(getApplicationContext(), 1);
        rvLanguageList.setLayoutManager(gridLayoutManagers);
        // The cache of 20 is larger than the 18 rows, so rows scrolled off screen can be kept
        // instead of rebound.
        rvLanguageList.setItemViewCacheSize(20);
        rvLanguageList.setHasFixedSize(true);
        rvLanguageList.setAdapter(languageAdapter);

        imgBack.setOnClickListener(view -> onBackPressed());
        laPro.setOnClickListener(v -> startActivity(new Intent(LanguageActivity.this, SubscriptionActivity.class)));

        // With "No" the ad loads once here. With "Yes" it loads in onResume instead, which also
        // runs right after onCreate. Any other value shows no native ad.
        if(PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("No")){
            showNative();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, so with "Yes" the ad is requested again
        // each time.
        if (PowerPreference.getDefaultFile().getString("NativeResumeAds").equalsIgnoreCase("Yes")) {
            showNative();
        }
    }

    /**
     * Fills the flAdPlaceHolder frame in activity_language with a native ad.
     */
    public  void  showNative(){
        FrameLayout container = findViewById(R.id.flAdPlaceHolder);
        AdMobLoadAds.getInstance().showNativeAds(this, container,"No");
    }

    /**
     * Holds the same list object as the activity, so the isTrue flags set in onCreate decide which
     * row shows the check mark.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {

        public ArrayList<LanguageModel> languageList;

        public LanguageAdapter(ArrayList<LanguageModel> languageList) {
            this.languageList = languageList;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") int position) {
            holder.txtName.setText(languageList.get(position).getTitle());

            // Each branch sets visibility explicitly because a recycled holder may still show the
            // check mark from its previous row.
            if (languageList.get(position).isTrue) {
                holder.imgCheck.setVisibility(View.VISIBLE);
            } else {
                holder.imgCheck.setVisibility(View.GONE);
            }

            // The language is only saved once the interstitial's callback runs. If the ad flow
            // never invokes it, the tap changes nothing.
            holder.itemView.setOnClickListener(view -> {
                AdMobLoadAds.getInstance().showInterstitialAds(LanguageActivity.this, () -> {
                    // These locals shadow the activity fields, which stay unchanged.
                    String languageName = languageList.get(position).getName();
                    String languageCode = languageList.get(position).getCode();
                    // Writing both keys is what makes the next onCreate skip the system-locale
                    // fallback and tick this row.
                    prefManager = new PrefManager(LanguageActivity.this);
                    prefManager.setString("AppLanguage", languageName);
                    prefManager.setString("AppLanguageCode", languageCode);
                    // Builds a language-only locale with no region, for example "pt" becomes just
                    // Portuguese.
                    Locale locale = new Locale(languageCode);
                    ContextUtils.updateLocale(LanguageActivity.this, locale);
                    // Restart the screen so the new locale is applied
                    finish();
                    // getIntent() relaunches this same screen with the intent it was started with,
                    // so the new instance runs onCreate again and reads the codes just saved.
                    startActivity(getIntent());
                });
            });
        }

        @Override
        public int getItemCount() {
            return languageList.size();
        }

        /**
         * Looks up both child views once per inflated row, so binding only sets text and
         * visibility.
         */
        public class Holder extends RecyclerView.ViewHolder {

            public TextView txtName;
            public ImageView imgCheck;

            public Holder(@NonNull View itemView) {
                super(itemView);

                txtName = itemView.findViewById(R.id.txtName);
                imgCheck = itemView.findViewById(R.id.imgCheck);
            }
        }
    }
}
