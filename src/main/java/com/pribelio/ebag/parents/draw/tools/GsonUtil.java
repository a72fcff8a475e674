/*
 * Converts a list of Track objects to and from JSON with Gson; jsonToBean returns null without
 * parsing when given a null or empty string, and beanToJson serializes whatever list it receives.
 */
package com.pribelio.ebag.parents.draw.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.draw.Track;

import java.util.ArrayList;

public class GsonUtil {
	
/**
 * json解析
 * @param jsonstr
 * @return
 */
	public static ArrayList<Track> jsonToBean(String jsonstr) {
		ArrayList<Track>tlist=null;
		if(!TextUtils.isEmpty(jsonstr)){
			Gson gson=new Gson();
			tlist=gson.fromJson(jsonstr, 
					new TypeToken<ArrayList<Track>>(){}.getType());
		}
		return tlist;
	}

/**
 * 生成json工具
 * @param list
 * @return
 */
	public static String beanToJson(ArrayList<Track> list) {
		Gson gson=new Gson();
		String str=gson.toJson(list);
		return str;

	}

	

	
	
}
