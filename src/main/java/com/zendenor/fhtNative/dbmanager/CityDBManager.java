/*
 * Manages the province and city table through a ContentResolver. initCityList rebuilds the whole
 * table from a bundled text file, and getCityList reads one level of it by parent id. One shared
 * instance holds the resolver from the application context.
 */
package com.zendenor.fhtNative.dbmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.City;
import com.zendenor.fhtNative.framework.db.FhtDB.CityTB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 省份、城市列表（CityTB）的读写
 */
public class CityDBManager {

    private static CityDBManager instance;

    private ContentResolver resolver;

    private CityDBManager(Context context) {
        // Using the application context keeps the singleton from holding on to an Activity.
        resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Only the first call's context is used; later arguments are ignored.
     */
    public static synchronized CityDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new CityDBManager(context);
        }
        return instance;
    }

    /**
     * 获取parentId下的省份或城市，parentId为0时返回省份列表
     */
    public ArrayList<City> getCityList(int parentId) {
        ArrayList<City> list = new ArrayList<City>();
        Cursor c = resolver.query(CityTB.CONTENT_URI, null, CityTB.PARENTID + "=?",
                new String[] { String.valueOf(parentId) }, CityTB.ID);
        while (c.moveToNext()) {
            City city = new City();
            city.setId(c.getInt(c.getColumnIndex(CityTB.ID)));
            // The parent id comes from the argument rather than the cursor, since the query only
            // returns rows that match it.
            city.setParentId(parentId);
            city.setName(c.getString(c.getColumnIndex(CityTB.NAME)));
            list.add(city);
        }
        c.close();
        return list;
    }

    /**
     * 用应用自带的城市列表（res/raw/city.txt，每行"省:市,市,..."）填充城市表。
     * 省份id按行号从1起，城市id为 省份id*100+序号
     */
    public synchronized void initCityList(Context context) {
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.city), "UTF-8"));
            int provinceId = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon are skipped and use no province id.
                if (colon < 0) {
                    continue;
                }
                provinceId++;
                rows.add(cityValues(provinceId, 0, line.substring(0, colon)));
                // Example: the third valid line "P:A,B" gives province 3 and cities 301 and 302.
                int cityId = provinceId * 100;
                for (String name : line.substring(colon + 1).split(",")) {
                    // Empty names, from ",," or a trailing comma, are skipped and use no id.
                    if (name.length() > 0) {
                        rows.add(cityValues(++cityId, provinceId, name));
                    }
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning before the delete keeps the existing table when the file cannot be read.
            return;
        }
        // The whole table is deleted and then refilled from rows, so calling this again gives the
        // same ids.
        resolver.delete(CityTB.CONTENT_URI, null, null);
        resolver.bulkInsert(CityTB.CONTENT_URI, rows.toArray(new ContentValues[rows.size()]));
    }

    private ContentValues cityValues(int id, int parentId, String name) {
        ContentValues values = new ContentValues();
        values.put(CityTB.ID, id);
        values.put(CityTB.PARENTID, parentId);
        // Names are trimmed, so spaces around ":" or "," in the file do not reach the table.
        values.put(CityTB.NAME, name.trim());
        return values;
    }
}
