/*
 * Serves the mobile area-code picker's country lists from an in-memory SQLite table built from
 * COUNTRIES. openDatabase and closeDatabase bound the span in which the table exists. Each query
 * first checks whether the database is open; if not, it builds the table, reads, and closes it
 * again. All access to the database field goes through methods synchronized on the one shared
 * instance.
 */
package com.ixriza.sdk.user.base.country.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries of the mobile area-code picker, in a database opened for the picker's lifetime
 * (an in-memory one filled from the built-in table below).
 */
public class CountryDBManager {

    /** region code, area code, name, mobile rule, hot */
    private static final String[][] COUNTRIES = {
            {"TR", "90", "Türkiye", "^5[0-9]{9}$", "1"},
            {"SA", "966", "Saudi Arabia", "^5[0-9]{8}$", "1"},
            {"AE", "971", "United Arab Emirates", "^5[0-9]{8}$", "1"},
            {"EG", "20", "Egypt", "^1[0-9]{9}$", "0"},
            {"DE", "49", "Germany", "^1[0-9]{9,10}$", "0"},
            {"FR", "33", "France", "^[67][0-9]{8}$", "0"},
            {"GB", "44", "United Kingdom", "^7[0-9]{9}$", "0"},
            {"US", "1", "United States", "^[2-9][0-9]{9}$", "1"},
    };

    private static final CountryDBManager INSTANCE = new CountryDBManager();

    private SQLiteDatabase database;

    public static CountryDBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void openDatabase() {
        if (database != null) {
            return;
        }
        // create(null) makes a database that lives only in memory, so closing it discards the
        // table and the next open rebuilds it from COUNTRIES.
        database = SQLiteDatabase.create(null);
        // region is the primary key, so a second row with the same region code makes insert return
        // -1 and that row is left out.
        database.execSQL("CREATE TABLE country (region TEXT PRIMARY KEY, area TEXT, name TEXT, regex TEXT, hot INTEGER)");
        for (String[] c : COUNTRIES) {
            ContentValues values = new ContentValues();
            values.put("region", c[0]);
            values.put("area", c[1]);
            values.put("name", c[2]);
            values.put("regex", c[3]);
            // The hot flag is stored as 1 or 0 and read back as true only when it equals 1.
            values.put("hot", Integer.parseInt(c[4]));
            database.insert("country", null, values);
        }
    }

    public synchronized void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public List<CountryMobileAreaCodeInfo> allCountries() {
        return query(null, null);
    }

    public List<CountryMobileAreaCodeInfo> hotCountries() {
        // Rows are sorted by name, so the hot list runs Saudi Arabia, Türkiye, United Arab
        // Emirates, United States. The default-country fallback therefore picks Saudi Arabia.
        return query("hot = ?", new String[]{"1"});
    }

    /** Countries whose name, region code or area code contains keyword. */
    public List<CountryMobileAreaCodeInfo> searchCountries(String keyword) {
        // The keyword is wrapped in % on both sides, so it matches anywhere: "9" finds TR (90), SA
        // (966), AE (971) and DE (49).
        String like = "%" + keyword + "%";
        return query("name LIKE ? OR region LIKE ? OR area LIKE ?", new String[]{like, like, like});
    }

    /** The country with this region code, or null. */
    public CountryMobileAreaCodeInfo searchCountry(String regionCode) {
        // Region codes are stored upper-case, so "tr" matches TR. A null code becomes an empty
        // string, which matches no row.
        List<CountryMobileAreaCodeInfo> found = query("region = ?", new String[]{regionCode == null ? "" : regionCode.toUpperCase()});
        return found.isEmpty() ? null : found.get(0);
    }

    private synchronized List<CountryMobileAreaCodeInfo> query(String selection, String[] args) {
        // opened records whether this call built the database, so the call closes only what it
        // built. A database opened by the picker stays open for later queries.
        boolean opened = database == null;
        if (opened) {
            openDatabase();
        }
        List<CountryMobileAreaCodeInfo> result = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails. The icon is always null
        // here.
        try (Cursor cursor = database.query("country", new String[]{"region", "area", "name", "regex", "hot"},
                selection, args, null, null, "name")) {
            while (cursor.moveToNext()) {
                result.add(new CountryMobileAreaCodeInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), null, cursor.getInt(4) == 1));
            }
        }
        if (opened) {
            closeDatabase();
        }
        return result;
    }
}
