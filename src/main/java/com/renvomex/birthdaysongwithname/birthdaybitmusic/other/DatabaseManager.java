/*
 * Keeps the app's local SQLite store. On first open it creates eighteen tables for theme
 * categories and themes, downloaded theme and particle files, user creations, crop images, a
 * messaging token, promoted apps, slider entries and particle lyrics. On a version change it drops
 * twelve of those tables and recreates them empty. Almost every query or update method first calls
 * checkdb, which opens one writable database into a static field shared by all instances, then
 * runs raw SQL in which integer arguments are concatenated into the text and string arguments are
 * bound as parameters. Most cursor-returning fetch methods also keep the cursor in a static field,
 * so closecursor can later close the latest one. Some insert methods first delete matching rows,
 * which keeps one downloads row per theme id, one row per id in both particle download tables, and
 * a single row in ctheme and ftoken.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.other;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Because it extends SQLiteOpenHelper, onCreate and onUpgrade run when the framework opens the
 * database file, which happens here inside checkdb or getArrangedCropImages.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "birthdaybitmusic";
    /**
     * Static, so every DatabaseManager instance reuses the first database opened by checkdb; this
     * class never closes it.
     */
    public static SQLiteDatabase db;
    /**
     * Android compares this with the version stored in the file. A file stored at a lower number,
     * for example 6, makes the helper call onUpgrade(db, 6, 7) on the next open.
     */
    public static final int DATABASE_VERSION = 7;
    /**
     * Static holder for the cursor returned by most fetch methods. Each such call replaces it, so
     * closecursor reaches only the cursor from the latest of those calls.
     */
    public static Cursor cursor;

    public DatabaseManager(Context context) {
        // Passing a null cursor factory makes the framework use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, which lets onUpgrade call this again after
     * dropping only some tables; tables that still exist keep their rows and columns. Only
     * creations, ftoken and cropimages have a primary key (an AUTOINCREMENT id). Every other table
     * accepts duplicate rows, so uniqueness there depends on the delete-then-insert methods below.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Table Structure :-
        //     Column 1:- Id(INTEGER)
        //     Column 2:- Cat_Name(TEXT)
        //     Column 3:- Cat_img(TEXT)
        //     Column 4:- page(INTEGER)
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS category(Id INTEGER,Cat_Name " +
                "TEXT,Cat_img TEXT,page INTEGER)");


        // Table Structure :-
        //     Column 1:- Id(INTEGER)
        //     Column 2:- Cat_Id(INTEGER)
        //     Column 3:- Theme_Name(TEXT)
        //     Column 4:- Thumnail_Big(TEXT)
        //     Column 5:- Thumnail_Small(TEXT)
        //     Column 6:- SoundFile(TEXT)
        //     Column 7:- sound_size(TEXT)
        //     Column 8:- GameobjectName(TEXT)
        //     Column 9:- Theme_Id(INTEGER)
        //     Column 10:- lyrics(TEXT)
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS theme(Id INTEGER,Cat_Id INTEGER," +
                "Theme_Name TEXT,Thumnail_Big TEXT,Thumnail_Small TEXT,SoundFile TEXT,sound_size TEXT," +
                "GameobjectName TEXT,Theme_Id INTEGER,lyrics TEXT)");

        // Table Structure :-
        //     Column 1:- themeid(INTEGER)
        //     Column 2:- tname(TEXT)
        //     Column 3:- filepath(TEXT)
        //     Column 4:- id(INTEGER AUTO_INCREMENT)
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS creations(themeid INTEGER,tname " +
                "TEXT,filepath TEXT,id INTEGER PRIMARY KEY AUTOINCREMENT)");

                /* Table Structure :-
                   Column 1:- themeid(INTEGER)
                   Column 2:- sound(TEXT)
                   Column 3:- image(TEXT)
                   Column 4:- tname(TEXT)
                   Column 5:- oname(TEXT)
                   Column 6:- iurl(TEXT)
                   Column 7:- surl(TEXT)
                   Column 8:- lyrics(TEXT)     */
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS downloads(themeid INTEGER,sound " +
                "TEXT,image TEXT,tname TEXT," +
                "oname TEXT,iurl TEXT,surl TEXT,lyrics TEXT)");


        // Table Structure :-
        //     Column 1:- themeid(INTEGER)
        //     Column 2:- sound(TEXT)
        //     Column 3:- image(TEXT)
        //     Column 4:- tname(TEXT)
        //     Column 5:- oname(TEXT)
        //     Column 6:- Theme_Id(INTEGER)
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ctheme(themeid INTEGER,sound " +
                "TEXT,image TEXT,tname " +
                "TEXT,oname TEXT," +
                "Theme_Id INTEGER)");

                       /* Table Structure :-
                   Column 1:- id(INTEGER)
                   Column 2:- name(TEXT)
                   Column 3:- url(TEXT)
                   Column 4:- logo(TEXT)
                    Column 5:- status(INTEGER)*/
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS apps(id INTEGER,name " +
                "TEXT,url TEXT,logo " +
                "TEXT,status INTEGER)");

        /*        Table Structure :-
                 Column 1:- bucket(TEXT)
                 Column 2:- image(TEXT)*/
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS images(bucket TEXT,image TEXT)");

                            /* Table Structure :-
                Column 1:- id(INTEGER)*/
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS anims(id INTEGER)");



                            /* Table Structure :-
                Column 1:- id(INTEGER AUTO_INCREMENT)
                Column 2:- androidid(TEXT)
                Column 3:- token(TEXT)*/
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ftoken(id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT,androidid TEXT,token TEXT)");


        /*        Table Structure :-
                 Column 1:- id(INTEGER)
                 Column 2:- ipath(TEXT)
                 Column 3:- cpath(TEXT)
                 Column 4:- status(INTEGER)*/
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS cropimages(id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT,ipath TEXT,cpath TEXT,status INTEGER)");


        /*  Table Structure :-
                 Column 1:- category_id(INTEGER)
                 Column 2:- category_name(TEXT)
                 Column 3:- icon_url(TEXT)*/

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS particlecategory(category_id INTEGER," +
                "category_name TEXT,icon_url TEXT)");

        /*  Table Structure :-
                 Column 1:- id(INTEGER)
                 Column 2:- category_id(INTEGER)
                 Column 3:- theme_name(TEXT)
                 Column 4:- prefab_name(TEXT)
                 Column 5:- theme_url(TEXT)
                 Column 6:- thumb_url(TEXT)
                 Column 7:- particle_url(TEXT)*/
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS particle(id INTEGER," +
                "category_id INTEGER,theme_name TEXT,prefab_name TEXT," +
                "theme_url TEXT,thumb_url TEXT,particle_url TEXT)");

        /*  Table Structure :-
                 Column 1:- id(INTEGER)
                 Column 2:- category_id(INTEGER)
                 Column 3:- theme_name(TEXT)
                 Column 4:- prefab_name(TEXT)
                 Column 5:- thumb(TEXT)
                 Column 6:- particle(TEXT)
                 Column 7:- thumb_url(TEXT)
                 Column 8:- particle_url(TEXT)*/

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS particledownloads(id INTEGER," +
                "category_id INTEGER,theme_name TEXT,prefab_name TEXT," +
                "thumb TEXT,particle TEXT,thumb_url TEXT,particle_url TEXT)");

        /*  Table Structure :-
          Particle Lyrics  Column 1:- id(INTEGER)
                 Column 2:- category_id(INTEGER)
                 Column 3:- theme_name(TEXT)
                 Column 4:- prefab_name(TEXT)
                 Column 5:- theme_url(TEXT)
                 Column 6:- thumb_url(TEXT)
                 Column 7:- particle_url(TEXT)
                 Column 8:- is_lock(INTEGER)*/
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS particlelyrics(id INTEGER," +
                "category_id INTEGER,theme_name TEXT,prefab_name TEXT," +
                "theme_url TEXT,thumb_url TEXT,particle_url TEXT,is_lock INTEGER)");

        /*  Table Structure :- Particle Lyrics Downloads
                 Column 1:- id(INTEGER)
                 Column 2:- category_id(INTEGER)
                 Column 3:- theme_name(TEXT)
                 Column 4:- prefab_name(TEXT)
                 Column 5:- thumb(TEXT)
                 Column 6:- particle(TEXT)
                 Column 7:- thumb_url(TEXT)
                 Column 8:- particle_url(TEXT)*/

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS particledownloadslyrics(id INTEGER," +
                "category_id INTEGER,theme_name TEXT,prefab_name TEXT," +
                "thumb TEXT,particle TEXT,thumb_url TEXT,particle_url TEXT)");


        /*        Table Structure :- Sort Particle Lyrics
                 Column 1:- id(INTEGER)
                 Column 2:- particle_id(INTEGER)
                 Column 3:- theme_name(TEXT)
                 Column 4:- position(INTEGER)*/
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS sortparticlelyrics(id INTEGER," +
                "particle_id INTEGER,theme_name TEXT,position INTEGER)");


                                  /* Table Structure :-
             Column 1:- Id(INTEGER)
             Column 2:- application(TEXT)
             Column 3:- app_link(TEXT)
             Column 4:- icon(TEXT)  */
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS moreApps(Id INTEGER," +
                "application TEXT," +
                "app_link TEXT,icon TEXT)");


                                          /* Table Structure :-
             Column 1:- id(INTEGER)
             Column 2:- title(TEXT)
             Column 3:- type(TEXT)
             Column 4:- icon(TEXT)
             Column 5:- name(TEXT)
             Column 6:- status(TEXT)      */
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS slider(id INTEGER,title " +
                "TEXT,type TEXT,icon TEXT,name TEXT,status TEXT)");

    }

    /**
     * Drops twelve of the eighteen tables whatever oldVersion and newVersion are. creations,
     * ftoken, particlecategory, particle, particledownloads and particledownloadslyrics are not
     * dropped, so their rows survive an upgrade. Any column change made to them in onCreate would
     * not reach an existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS category");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS theme");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS downloads");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ctheme");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS apps");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS images");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS anims");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS cropimages");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS moreApps");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS slider");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS particlelyrics");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS sortparticlelyrics");
        // Recreates the dropped tables empty; the IF NOT EXISTS clauses skip the six that were
        // kept.
        onCreate(sqLiteDatabase);
    }

    /**
     * Lazy open: the first call stores getWritableDatabase in the static field, which also
     * triggers onCreate or onUpgrade when needed, and later calls reuse it. Every method that uses
     * db must call this first, because db is null until then.
     */
    public void checkdb() {
        if (null == db) {
            db = this.getWritableDatabase();
        }
    }

    /**
     * Closes only the cursor held in the static field, which is the one from the most recent
     * storing fetch. It needs at least one such fetch to have run, since the field starts null.
     * Cursors from the particle lyrics and sort fetches are not stored there, so the caller must
     * close those.
     */
    public void closecursor() {
        cursor.close();
    }

    public Cursor getThemes() {
        this.checkdb();
        // The same cursor is both returned and kept in the static field, so closing either
        // reference closes it.
        cursor = db.rawQuery("SELECT * FROM theme", null);
        return cursor;
    }

    public Cursor featchCatagarytable() {
        this.checkdb();
        cursor = db.rawQuery("select * from category", null);
        return cursor;
    }

    public Cursor featchThemetable(int cat) {
        this.checkdb();
        // The integer goes straight into the SQL text; for example, cat 4 gives "select * from
        // theme where Cat_Id=4".
        cursor = db.rawQuery("select * from theme where Cat_Id=" + cat, null);
        return cursor;
    }

    public void insertcatagorytable(int id, String catname, String file, int page) {
        this.checkdb();
        // Values are positional, so they must follow the column order Id, Cat_Name, Cat_img, page.
        // For id 3, name "Kids", file "k.png" and page 1 the statement becomes "insert into
        // category values(3,?,?,1)", with the two strings bound to the placeholders.
        // String.valueOf turns a null string into the text "null", which is stored as is.
        db.execSQL("insert into category values(" + id + ",?,?" +
                "," + page + ")", new Object[]{String.valueOf(catname), String.valueOf(file)});
    }

    public void insertAPPS(int id, String appname, String url, String logo, int status) {
        this.checkdb();
        // Same pattern: id and status are written into the SQL, while name, url and logo are
        // bound, following the column order id, name, url, logo, status.
        db.execSQL("insert into apps values(" + id + ",?,?,?" +
                "," + status + ")",
                new Object[]{String.valueOf(appname), String.valueOf(url), String.valueOf(logo)});
    }

    public void insertcreation(int themeid, String tname, String filepath) {
        this.checkdb();
        // The id column is left out, so AUTOINCREMENT gives each row a new, larger id; getcreation
        // uses that id to list the newest first.
        db.execSQL("insert into creations(themeid,tname,filepath) values(" + themeid + "," +
                "?," +
                "?)", new Object[]{String.valueOf(tname), String.valueOf(filepath)});
    }
    public void insertthemetable(int id, int cat, String name, String image_big, String image_small, String sound, String sizes, String objectname, int themeid,String lyrics) {
        this.checkdb();
        // Ten positional values: id and cat fill Id and Cat_Id. The first six bound strings fill
        // Theme_Name through GameobjectName, themeid is written into Theme_Id, and the last bound
        // string fills lyrics.
        db.execSQL("insert into theme values(" + id + "," + cat + ",?,?," +
                "?,?," +
                "?,?," + themeid + ",?)",
                new Object[]{String.valueOf(name), String.valueOf(image_big), String.valueOf(image_small),
                        String.valueOf(sound), String.valueOf(sizes), String.valueOf(objectname),
                        String.valueOf(lyrics)});
    }

    public void insertdownloads(int themeid, String sound, String image, String tname, String oname, String iurl,
                                String surl, String lyrics) {
        this.checkdb();
        // Removing any row for this theme id first keeps at most one downloads row per theme id,
        // so storing a theme again replaces its entry instead of adding a duplicate.
        db.execSQL("delete from downloads where themeid=" + themeid);
        db.execSQL("insert into downloads values(" + themeid + ",?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(sound), String.valueOf(image), String.valueOf(tname),
                        String.valueOf(oname), String.valueOf(iurl), String.valueOf(surl),
                        String.valueOf(lyrics)});
    }

    public void inserttoken(String androidid, String token) {
        this.checkdb();
        // Clearing the table first leaves exactly one token row, which gettoken reads back.
        db.execSQL("delete from ftoken");
        db.execSQL("insert into ftoken(androidid,token) values(?,?)",
                new Object[]{String.valueOf(androidid), String.valueOf(token)});
    }

    public void insertcropimages(String ipath, String cpath, int status) {
        this.checkdb();
        // status is written into the SQL, the two paths are bound, and the id comes from
        // AUTOINCREMENT.
        db.execSQL("insert into cropimages(ipath,cpath,status) values(?,?," + status + ")",
                new Object[]{String.valueOf(ipath), String.valueOf(cpath)});
    }

    public void updatecropimages(int id, String cpath) {
        this.checkdb();
        // Only cpath changes; ipath and status keep their values. An id with no row updates
        // nothing.
        db.execSQL("update cropimages set cpath=? where id=" + id, new Object[]{String.valueOf(cpath)});
    }

    public boolean checkcropedpimages(int id) {
        this.checkdb();
        // Expects a row with this id to exist: the result of moveToFirst is not checked before
        // getString reads that row.
        Cursor cursor = db.rawQuery("select * from cropimages where id=" + id, null);
        cursor.moveToFirst();
        // Column index 2 is cpath (id is 0, ipath is 1), so the result is true when the crop path
        // is stored as an empty string.
        boolean fla = cursor.getString(2).equalsIgnoreCase("");
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public void setcurrenttheme(int themeid, String surl, String iurl, String sound, String image, int status) {
        this.checkdb();
        // ctheme holds only the current theme, so any earlier row is cleared before the insert.
        db.execSQL("delete from ctheme");
        // Values land by position, not by parameter name. themeid goes to themeid; surl, iurl,
        // sound and image go to the sound, image, tname and oname columns; status goes to
        // Theme_Id.
        db.execSQL("insert into ctheme values(" + themeid + ",?,?,?," +
                "?," + status + ")",
                new Object[]{String.valueOf(surl), String.valueOf(iurl), String.valueOf(sound),
                        String.valueOf(image)});
    }

    public void removecatagorytable() {
        this.checkdb();
        db.execSQL("delete from category");
    }

    public void removeappstable() {
        this.checkdb();
        db.execSQL("delete from apps");
    }

    public void removethemetable() {
        this.checkdb();
        db.execSQL("delete from theme");
    }

    public void removecropimages() {
        this.checkdb();
        db.execSQL("delete from cropimages");
    }

    public void removelastcropimages() {
        this.checkdb();
        // Because ids come from AUTOINCREMENT, the largest id is the most recently inserted crop
        // image. On an empty table max(id) is NULL and nothing is deleted.
        db.execSQL("delete from cropimages where id in (select max(id) from cropimages)");
    }

    public void removeselectedcropimages(int id) {
        this.checkdb();
        db.execSQL("delete from cropimages where id=" + id);
    }

    public Cursor getdownloads(int themeid) {
        this.checkdb();
        // When rows come only from insertdownloads, at most one row per theme id can match.
        cursor = db.rawQuery("select * from downloads where themeid=" + themeid, null);
        return cursor;
    }

    public void insertParticlecatagorytable(int id, String particlename, String file) {
        this.checkdb();
        // Column order is category_id, category_name, icon_url.
        db.execSQL("insert into particlecategory values(" + id + ",?,?)",
                new Object[]{String.valueOf(particlename), String.valueOf(file)});
    }

    public void insertparticle(int id, int catid, String particlename, String objectname,
                               String patternfile, String image, String particlefile) {
        this.checkdb();
        // The bound strings land by position: particlename in theme_name, objectname in
        // prefab_name, patternfile in theme_url, image in thumb_url and particlefile in
        // particle_url.
        db.execSQL("insert into particle VALUES(" + id + "," + catid + ",?,?,?,?,?)",
                new Object[]{String.valueOf(particlename), String.valueOf(objectname),
                        String.valueOf(patternfile), String.valueOf(image), String.valueOf(particlefile)});
    }

    public void removeparticlecatagorytable() {
        this.checkdb();
        db.execSQL("delete from particlecategory");
    }

    public void removeparticletable() {
        this.checkdb();
        db.execSQL("delete from particle");
    }

    public Cursor featchparticleCatagarytable() {
        this.checkdb();
        cursor = db.rawQuery("select * from particlecategory", null);
        return cursor;
    }

    public Cursor featchParticletable(int cat) {
        this.checkdb();
        cursor = db.rawQuery("select * from particle where category_id=" + cat, null);
        return cursor;
    }

    public Cursor getparticledownloads(int id) {
        this.checkdb();
        // Runs the same query as getparticlebyid; both read particledownloads, not particle.
        cursor = db.rawQuery("select * from particledownloads where id=" + id, null);
        return cursor;
    }

    public Cursor getparticlebyid(int particleid) {
        this.checkdb();
        // Reads particledownloads by id, the same table and filter as getparticledownloads.
        cursor = db.rawQuery("select * from particledownloads where id=" + particleid, null);
        return cursor;
    }

    public Cursor getparticleCategorybyid(int categoryId) {
        this.checkdb();
        cursor = db.rawQuery("select * from particlecategory where category_id=" + categoryId, null);
        return cursor;
    }

    public void insertparticledownloads(int id, int category_id, String theme_name, String prefab_name,
                                        String thumb, String particle, String thumb_url, String particle_url) {
        this.checkdb();
        // Same delete-then-insert as insertdownloads, keeping one particledownloads row per id.
        db.execSQL("delete from particledownloads where id=" + id);
        db.execSQL("insert into particledownloads values(" + id + "," + category_id + ",?,?,?,?,?,?)",
                new Object[]{String.valueOf(theme_name), String.valueOf(prefab_name), String.valueOf(thumb),
                        String.valueOf(particle), String.valueOf(thumb_url), String.valueOf(particle_url)});
    }

    public boolean checktparticlethumburl(int id, String url) {
        this.checkdb();
        // LIKE with a bound value: if url has no % or _, it matches the whole stored value,
        // ignoring ASCII letter case; a % or _ inside url acts as a wildcard.
        Cursor cursor = db.rawQuery("select * from particledownloads where id = " + id + " AND thumb_url " +
                "like ?", new String[]{String.valueOf(url)});
        // moveToFirst returns false on an empty result, so the method answers whether any matching
        // row exists.
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public boolean checkparticle(int id) {
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from particledownloads where id=" + id, null);
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public boolean checkparticleurl(int id, String url) {
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from particledownloads where id = " + id + " AND particle_url " +
                "like ?", new String[]{String.valueOf(url)});
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public Cursor getallparticleCategory() {
        this.checkdb();
        cursor = db.rawQuery("select * from particlecategory", null);
        return cursor;
    }

    public Cursor getallparticlebycategoryid(int id) {
        this.checkdb();
        // Filters the downloaded particles in particledownloads, not the particle catalogue table,
        // by category_id.
        cursor = db.rawQuery("select * from particledownloads where category_id=" + id, null);
        return cursor;
    }


    public boolean checktheme(int themeid) {
        this.checkdb();
        // True once insertdownloads has stored a row for this theme id.
        Cursor cursor = db.rawQuery("select * from downloads where themeid=" + themeid, null);
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public Cursor getcreation() {
        this.checkdb();
        // Newest creations come first, because AUTOINCREMENT ids grow with each insert.
        cursor = db.rawQuery("select * from creations order by id desc", null);
        return cursor;
    }

    public Cursor getcreationbyfilepath(String filepath) {
        this.checkdb();
        // Under LIKE the match ignores ASCII letter case, and any % or _ in filepath acts as a
        // wildcard.
        cursor = db.rawQuery("select * from creations where filepath like ?",
                new String[]{String.valueOf(filepath)});
        return cursor;
    }

    public Cursor getcropimages() {
        this.checkdb();
        // Descending id gives the newest crop images first; getcropimage below returns the same
        // rows oldest first.
        cursor = db.rawQuery("select * from cropimages order by id desc", null);
        return cursor;
    }

    public Cursor getcropimage() {
        this.checkdb();
        cursor = db.rawQuery("select * from cropimages order by id asc", null);
        return cursor;
    }

    public List<CropImage> getArrangedCropImages() {
        List<CropImage> posts = new ArrayList<>();

        // Formats to "SELECT * FROM cropimages ORDER BY id ASC", so the list comes back in
        // insertion order.
        String POSTS_SELECT_QUERY =
                String.format("SELECT * FROM %s ORDER BY id ASC", "cropimages");

        // Opens the helper's database directly instead of the static field, so this method works
        // even if checkdb has never run.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(POSTS_SELECT_QUERY, null);
        try {
            // An empty table skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    CropImage newPost = new CropImage();
                    // Columns are looked up by name, so the mapping does not depend on the column
                    // order in onCreate.
                    newPost.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    newPost.setImagepath(cursor.getString(cursor.getColumnIndex("ipath")));
                    newPost.setCroppath(cursor.getString(cursor.getColumnIndex("cpath")));
                    newPost.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    posts.add(newPost);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception ends the loop; it is logged, and the rows read so far are still
            // returned.
            Log.d(Application.class.getName(), "Error while trying to get posts from database");
        } finally {
            // The finally block closes the cursor on both the normal path and the exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return posts;
    }

    public boolean checkcropimages(String path) {
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from cropimages where ipath  like ?",
                new String[]{String.valueOf(path)});
        // True if any crop row's ipath matches path under the same LIKE rules.
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public Cursor getapps() {
        this.checkdb();
        cursor = db.rawQuery("select * from apps", null);
        return cursor;
    }

    public void deletecreation(String filepath) {
        this.checkdb();
        // Every creation whose filepath matches under LIKE is deleted, so a value containing % can
        // remove more than one row.
        db.execSQL("delete from creations where filepath like ?", new Object[]{String.valueOf(filepath)});
    }

    public Cursor getcurrenttheme() {
        this.checkdb();
        cursor = db.rawQuery("select * from ctheme", null);
        return cursor;
    }

    public Cursor getthemebyid(int themeid) {
        this.checkdb();
        cursor = db.rawQuery("select * from theme where Id=" + themeid, null);
        return cursor;
    }

    public void insertimages(String bucket, String photo) {
        this.checkdb();
        // Both values are bound, and images has no key, so the same bucket and image pair can be
        // stored more than once.
        db.execSQL("insert into images values(?,?)",
                new Object[]{String.valueOf(bucket), String.valueOf(photo)});
    }

    public void removeimages() {
        this.checkdb();
        db.execSQL("delete from images");
    }

    public Cursor getimages(String bucket) {
        this.checkdb();
        cursor = db.rawQuery("select * from images where bucket like ?", new String[]{String.valueOf(bucket)});
        return cursor;
    }

    public void insertanims(int catagory) {
        this.checkdb();
        // Checks for an existing row first, so this method stores each anims id at most once.
        if (!this.checkanims(catagory)) {
            db.execSQL("insert into anims VALUES(" + catagory + ")");
        }
    }

    public boolean checkanims(int id) {
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from anims where id=" + id, null);
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public void removeanims() {
        this.checkdb();
        db.execSQL("delete from anims");
    }

    public int getpage(int catagory) {
        int page;
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from category where Id=" + catagory, null);
        // A category with no row yields page 1 instead of failing.
        if (cursor.moveToFirst()) {
            page = cursor.getInt(cursor.getColumnIndex("page"));
        } else {
            page = 1;
        }
        if (null != cursor) {
            cursor.close();
        }
        return page;
    }

    /**
     * Reads the current page through getpage and writes it back plus one, so a category at page 3
     * ends at 4. For an id with no row, getpage returns 1 and the update sets 2, but it matches no
     * row, so nothing changes.
     */
    public void increpage(int catagory) {
        this.checkdb();
        int cpage = getpage(catagory);
        cpage++;
        db.execSQL("update category set page = " + cpage + " where Id=" + catagory);
    }

    /**
     * The downloaded theme whose sound URL (surl) matches fullurl.
     */
    public Cursor getsoundfromurl(String fullurl) {
        this.checkdb();
        // Every downloads row whose surl matches is returned in the one cursor.
        cursor = db.rawQuery("select * from downloads where surl like ?",
                new String[]{String.valueOf(fullurl)});
        return cursor;
    }

    public String gettoken() {
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from ftoken", null);
        String fla = "";
        // Only the first row is read; inserttoken keeps the table at one row.
        if (cursor.moveToFirst()) {
            fla = cursor.getString(cursor.getColumnIndex("token"));
        }
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public boolean checkthemeimageurl(int themeid, String url) {
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from downloads where themeid = " + themeid + " AND iurl like" +
                " ?", new String[]{String.valueOf(url)});
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    public boolean checkthemesongurl(int themeid, String url) {
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from downloads where themeid = " + themeid + " AND surl " +
                "like ?", new String[]{String.valueOf(url)});
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }

    /**
     * This overload requires both the song URL and the image URL to match for the theme id, so it
     * confirms the stored download is for exactly that pair.
     */
    public boolean checkthemesongurl(int themeid, String surl, String iurl) {
        this.checkdb();
        Cursor cursor = db.rawQuery("select * from downloads where themeid = " + themeid + " AND surl " +
                "like ? AND iurl like ?", new String[]{String.valueOf(surl), String.valueOf(iurl)});
        boolean fla = cursor.moveToFirst();
        if (null != cursor) {
            cursor.close();
        }
        return fla;
    }


    /*  AddMore Table Implement */

    public void removeAddMoreTable() {
        this.checkdb();
        db.execSQL("delete from moreApps");
    }

    /**
     * Column order is Id, application, app_link, icon.
     */
    public void insertAddMoreTable(int id, String application, String app_link, String icon) {
        this.checkdb();
        db.execSQL("insert into moreApps values(" + id + ",?," +
                "?,?)",
                new Object[]{String.valueOf(application), String.valueOf(app_link), String.valueOf(icon)});
    }

    public Cursor fetchAddMore() {
        this.checkdb();
        cursor = db.rawQuery("select * from moreApps", null);

        return cursor;
    }


    /*  Slider Table Implement */

    public void insertSlider(int id, String title, String type, String icon, String name, String status) {
        this.checkdb();
        // status is bound as text to fit the TEXT status column of slider, unlike apps, where
        // status is an INTEGER written into the SQL.
        db.execSQL("insert into slider VALUES(" + id + ",?," +
                "?,?,?,?)",
                new Object[]{String.valueOf(title), String.valueOf(type), String.valueOf(icon),
                        String.valueOf(name), String.valueOf(status)});
    }

    public Cursor fetchSlider() {
        this.checkdb();
        cursor = db.rawQuery("select * from slider", null);

        return cursor;
    }

    public void removeSlider() {
        this.checkdb();
        db.execSQL("delete from slider");
    }


    /* Particle Lyrics Table Implement */

    public void insertparticlelyrics(int id, int catid, String particlename, String objectname,
                                     String patternfile, String image, String particlefile, int lock) {
        this.checkdb();
        // lock is the last value and goes into is_lock; the five bound strings fill theme_name
        // through particle_url.
        db.execSQL("insert into particlelyrics VALUES("+ id + "," + catid + ",?,?,?,?,?," + lock + ")",
                new Object[]{String.valueOf(particlename), String.valueOf(objectname),
                        String.valueOf(patternfile), String.valueOf(image), String.valueOf(particlefile)});

    }



    public void removeparticlelyricstable() {
        this.checkdb();
        db.execSQL("delete from particlelyrics");
    }


    public  Cursor featchParticletablelyrics() {
        this.checkdb();
        // Unlike most fetch methods above, this returns the cursor without storing it in the
        // static field, so closecursor cannot close it; the caller has to.
        return  db.rawQuery("select * from particlelyrics", null);
    }

    public Cursor featchParticleByIdlyrics(int particleId){
        this.checkdb();
        return  db.rawQuery("select * from particlelyrics where id =" +particleId,null);
    }

    /* Particle Lyrics Downloads Table Implement */

    public void insertparticlelyricsdownloads(int id, int category_id, String theme_name, String prefab_name,
                                        String thumb, String particle, String thumb_url, String particle_url) {
        this.checkdb();
        // Same delete-then-insert pattern, keeping one particledownloadslyrics row per id.
        db.execSQL("delete from particledownloadslyrics where id=" + id);
        db.execSQL("insert into particledownloadslyrics values(" + id + "," + category_id + ",?,?,?,?,?,?)",
                new Object[]{String.valueOf(theme_name), String.valueOf(prefab_name), String.valueOf(thumb),
                        String.valueOf(particle), String.valueOf(thumb_url), String.valueOf(particle_url)});
    }

    public void updateParticlelyricsDownload(int id){
        this.checkdb();
        // Clears particle_url while keeping the row; the overload that takes a String sets the
        // particle column instead.
        db.execSQL("update particledownloadslyrics set particle_url='' where id=" + id);
    }

    public void updateParticlelyricsThumbnailDownload(int id,String thumb){
        this.checkdb();
        // Only the thumb column changes; an id with no row updates nothing.
        db.execSQL("update particledownloadslyrics set thumb=? where id=" + id, new Object[]{String.valueOf(thumb)});
    }
    public void updateParticlelyricsDownload(int id,String particle){
        this.checkdb();
        db.execSQL("update particledownloadslyrics set particle=? where id=" + id,
                new Object[]{String.valueOf(particle)});
    }


    public Cursor getdownloadedparticlelyricsbyid(int particleId) {
        this.checkdb();
        // Like the other lyrics fetches, this cursor is not kept in the static field.
        return db.rawQuery("select * from particledownloadslyrics where id=" + particleId, null);
    }

    /* Sort Particle Lyrics Table Implement */

    public void insertSortParticleLyrics(int id, int particle_id, String theme_name, int position) {
        this.checkdb();
        // Column order is id, particle_id, theme_name, position; theme_name is the only bound
        // value.
        db.execSQL("insert into sortparticlelyrics values(" + id + "," + particle_id + ",?," + position + ")",
                new Object[]{String.valueOf(theme_name)});
    }

    public void removesortparticlelyricstable() {
        this.checkdb();
        db.execSQL("delete from sortparticlelyrics");
    }

    public Cursor featchSortLyircsParticle() {
        this.checkdb();
        // The returned cursor is not stored in the static field, so the caller closes it.
        return db.rawQuery("select * from sortparticlelyrics", null);
    }


}
