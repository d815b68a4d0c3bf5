/*
 * Buckets apps by the index character of their trimmed name: digits go under '#', Chinese
 * characters under their first pinyin letter, Latin letters under their upper case form, and other
 * characters under '?'.
 */
package com.brinedor.locker.notification.reminder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppIndexer {
	public static HashMap<Character, ArrayList<AppInfo>> groupByInitial(List<AppInfo> appInfos){
		HashMap<Character, ArrayList<AppInfo>> result = new HashMap<Character,ArrayList<AppInfo>>();
		
		if(null!=appInfos){
			for(int i=0;i<appInfos.size();i++){
				AppInfo curApp = appInfos.get(i);
				// A blank or all-space name falls back to a space before it is classified.
				char ch = ' ';
				CharSequence appName = curApp.getAppName();
				if(appName.toString().trim().length() > 0){
					ch = appName.toString().trim().charAt(0);
				}
				PinyinUtils.CharType type = PinyinUtils.getCharType(ch);
				
				if(PinyinUtils.CharType.NUM == type){
					ch = '#';
				}else if(PinyinUtils.CharType.CHINESE == type){
					ch = PinyinUtils.getFirstPinyinChar(ch);
				}else if(PinyinUtils.CharType.ELSE == type){
					ch='?'; //非中英文字符
				}else if(PinyinUtils.CharType.ALPHABET==type){
					ch = Character.toUpperCase(ch);
				}
				
				// Each group keeps its apps in input order, and a null input list yields an empty
				// map.
				if(!result.containsKey(ch)){
					ArrayList<AppInfo> group = new ArrayList<AppInfo>();
					group.add(curApp);
					result.put(ch, group);
				}else{
					result.get(ch).add(curApp);
				}
			}
		}
		return result;
	}
}
