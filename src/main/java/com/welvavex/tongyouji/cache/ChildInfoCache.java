/*
 * Keeps ChildInfoEntity objects in memory by their int id, in a static SparseArray shared by every
 * caller. Adding an entity whose id is already stored replaces the earlier one. getChildInfoList
 * copies the values into a new list in ascending id order.
 */
package com.welvavex.tongyouji.cache;

import android.util.SparseArray;

import com.welvavex.tongyouji.entity.ChildInfoEntity;

import java.util.ArrayList;

public class ChildInfoCache {

	private static SparseArray<ChildInfoEntity> childInfos = new SparseArray<ChildInfoEntity>();
	
	public static void addChildInfo(ChildInfoEntity child){
		childInfos.put(child.getId(), child);
	}
	
	public static void addChildInfos(ArrayList<ChildInfoEntity> childlist){
		for(ChildInfoEntity child : childlist){
			childInfos.put(child.getId(),child );
		}
	}
	
	public static ChildInfoEntity getChildInfo(int childId){
		// Returns null for an id that was never added or was deleted.
		return childInfos.get(childId);
	}
	
	public static ArrayList<ChildInfoEntity> getChildInfoList(){
		ArrayList<ChildInfoEntity> childList = new ArrayList<ChildInfoEntity>();
		int size = childInfos.size();
		for(int i=0;i<size;i++){
			ChildInfoEntity chiild = childInfos.valueAt(i);
			childList.add(chiild);
		}
		return childList;
	}
	
	public static void deleteChildInfo(int childId){
		childInfos.remove(childId);
	}
	
	public static void clearAll(){
		childInfos.clear();
	}
	
}
