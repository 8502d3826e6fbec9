/*
 * Stores and reads city records in the citylist table. creatCityContent and creatCityCursor map
 * between a CityEntity and the row's five columns. insertCitys sends all rows through the base
 * insert in one transaction. The query methods each take a fresh read handle, close it when
 * finished, and sort results by the first letter of pinyin.
 */
package com.welvavex.tongyouji.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvavex.tongyouji.entity.CityEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityInfoManager extends AbstractSQLManager {
	private static CityInfoManager instance;

	/**
	 * Created on the first call, which also opens the database through the base constructor.
	 */
	public static CityInfoManager getInstance() {
		if (instance == null) {
			instance = new CityInfoManager();
		}
		return instance;
	}

	public ContentValues creatCityContent(CityEntity city) {
		ContentValues cv = new ContentValues();
		cv.put("cityid", city.getCityid());
		cv.put("cityName", city.getCityName());
		cv.put("prvID", city.getPrvID());
		cv.put("initials", city.getInitials());
		cv.put("pinyin", city.getPinyin());
		return cv;
	}

	/**
	 * Columns are found by name, so the query must return all five; getColumnIndex gives -1 for a
	 * missing one.
	 */
	public CityEntity creatCityCursor(Cursor c) {
		CityEntity city = new CityEntity();
		city.setCityid(c.getInt(c.getColumnIndex("cityid")));
		city.setCityName(c.getString(c.getColumnIndex("cityName")));
		city.setPrvID(c.getInt(c.getColumnIndex("prvID")));
		city.setInitials(c.getString(c.getColumnIndex("initials")));
		city.setPinyin(c.getString(c.getColumnIndex("pinyin")));
		return city;

	}

	public void insertCitys(List<CityEntity> cityList) {
		List<ContentValues> cvlist = new ArrayList<ContentValues>();
		for (CityEntity city : cityList) {
			cvlist.add(creatCityContent(city));
		}
		getInstance().insert("citylist", cvlist);
	}

	public List<CityEntity> getAllCitys() {
		List<CityEntity> cityList = new ArrayList<CityEntity>();
		SQLiteDatabase db = getInstance().sqliteDB(true);
		if (db != null) {
			String sql = "select * from citylist";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {

				CityEntity city = creatCityCursor(c);
				if (city != null) {
					cityList.add(city);
				}
			}
			c.close();
			db.close();
			// Collections.sort is stable, so cities with the same first letter keep the order the
			// query returned.
			Collections.sort(cityList, new CityComparator());
		}
		return cityList;
	}

	/**
	 * Returns -1 when no row matches; with several matches, only the first row's id is returned.
	 */
	public int getCityIdbyname(String cityname) {
		SQLiteDatabase db = getInstance().sqliteDB(true);
		int cityId;
		String sql = "select cityid from citylist"
				+ " where cityName=?";
		Cursor c = db.rawQuery(sql, new String[] { cityname });
		boolean flag = c.moveToFirst();
		if (!flag) {
			c.close();
			cityId = -1;
			db.close();
		} else {
			cityId = c.getInt(c.getColumnIndex("cityid"));
			c.close();
			db.close();
		}
		return cityId;
	}

	public List<CityEntity> searchCity(String keyword) {
		SQLiteDatabase db = getInstance().sqliteDB(true);
		String sql = "select * from citylist where "
				+ "cityName like ? or "
				+ "pinyin like ?";
		// Wrapping in % matches the keyword anywhere in the name or pinyin. The keyword is bound
		// as an argument, yet a % or _ inside it still acts as a wildcard. An empty keyword
		// matches every row.
		String pattern = "%" + keyword + "%";
		List<CityEntity> result = new ArrayList<CityEntity>();
		Cursor c = db.rawQuery(sql, new String[] { pattern, pattern });
		while (c.moveToNext()) {

			CityEntity city = creatCityCursor(c);
			if (city != null) {
				result.add(city);
			}
		}
		c.close();
		db.close();
		Collections.sort(result, new CityComparator());
		return result;
	}

	private class CityComparator implements Comparator<CityEntity> {
		@Override
		public int compare(CityEntity lhs, CityEntity rhs) {
			// Only the first character is compared. An empty pinyin makes substring throw
			// StringIndexOutOfBoundsException, and a null one throws NullPointerException.
			String a = lhs.getPinyin().substring(0, 1);
			String b = rhs.getPinyin().substring(0, 1);
			return a.compareTo(b);
		}
	}

}
