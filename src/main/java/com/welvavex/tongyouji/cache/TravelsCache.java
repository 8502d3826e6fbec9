/*
 * Static, process-wide holders for TravelsItem objects. The first is an ordered list filled by
 * addTrave and addTraves and returned by getTraveList. The second is a SparseArray read by id
 * through getChildInfo, getChildInfoList and deleteChildInfo. clearAll empties only the list.
 */
package com.welvavex.tongyouji.cache;

import android.util.SparseArray;

import com.welvavex.tongyouji.entity.TravelsItem;

import java.util.ArrayList;

public class TravelsCache {

	private static SparseArray<TravelsItem> travelsinfos = new SparseArray<TravelsItem>();
	private static ArrayList<TravelsItem> travalList = new ArrayList<TravelsItem>();

	public static void addTrave(TravelsItem item) {
		travalList.add(item);
	}

	public static void addTraves(ArrayList<TravelsItem> items) {
		// addAll keeps duplicates, so an item added twice appears twice.
		travalList.addAll(items);
	}

	public static ArrayList<TravelsItem> getTraveList() {
		// The live list is returned, so a caller's edits change the cache itself.
		return travalList;
	}

	public static void addtravelsinfos(ArrayList<TravelsItem> travlesitem) {
		for (TravelsItem item : travlesitem) {
		}
	}

	public static TravelsItem getChildInfo(int childId) {
		return travelsinfos.get(childId);
	}

	public static ArrayList<TravelsItem> getChildInfoList() {
		ArrayList<TravelsItem> childList = new ArrayList<TravelsItem>();
		int size = travelsinfos.size();
		for (int i = 0; i < size; i++) {
			TravelsItem chiild = travelsinfos.valueAt(i);
			childList.add(chiild);
		}
		return childList;
	}

	public static void deleteChildInfo(int childId) {
		travelsinfos.remove(childId);
	}

	public static void clearAll() {
		travalList.clear();
	}

}
