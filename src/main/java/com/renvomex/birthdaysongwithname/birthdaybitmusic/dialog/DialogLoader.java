/*
 * A transparent, untitled dialog that shows only the dialog_loader layout.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

/**
 * The busy indicator that AndroidPlugin's showloader/hideloader put up and take down.
 */
public class DialogLoader extends Dialog {

    public DialogLoader(Context context) {
        super(context);
        // Requested before setContentView, since the feature must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loader);
        // Clears the default window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
