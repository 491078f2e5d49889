// Stand-in for the User Messaging Platform (com.google.android.ump.ConsentForm), which is not
// served here.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
