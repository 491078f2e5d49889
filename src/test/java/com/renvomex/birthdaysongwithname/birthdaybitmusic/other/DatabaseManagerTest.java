/*
 * Runs DatabaseManager against Robolectric's application context. It stores one category and two
 * themes, then checks the theme lookup by category and the page counter for each category.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.other;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void categoryPagesAndThemeRows() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.insertcatagorytable(3, "Friends", "friends.png", 1);
        db.insertthemetable(10, 3, "Happy", "big.png", "small.png", "s.mp3", "1 MB", "Obj", 7, "la");
        // Theme 11 belongs to category 4, so the count of 1 below shows that featchThemetable(3)
        // filters by category id.
        db.insertthemetable(11, 4, "Other", "big.png", "small.png", "s.mp3", "1 MB", "Obj", 8, "la");

        Cursor themes = db.featchThemetable(3);
        assertEquals(1, themes.getCount());
        themes.moveToFirst();
        assertEquals("Happy", themes.getString(themes.getColumnIndex("Theme_Name")));
        themes.close();

        assertEquals(1, db.getpage(3));
        // Each increpage adds one to the stored page, so the page goes from 1 to 2 to 3.
        db.increpage(3);
        db.increpage(3);
        assertEquals(3, db.getpage(3));
        // a category with no row falls back to page 1 and stores nothing
        db.increpage(99);
        assertEquals(1, db.getpage(99));
    }
}
