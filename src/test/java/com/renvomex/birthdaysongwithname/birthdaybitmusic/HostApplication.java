package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

/**
 * The application of every test (robolectric.properties): each test is a new process of the app,
 * so the database handle that DatabaseManager keeps in a static starts empty, as in a new process.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        DatabaseManager.db = null;
        super.onCreate();
    }
}
