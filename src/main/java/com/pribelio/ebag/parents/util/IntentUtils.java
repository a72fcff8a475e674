/*
 * Starts an Activity of the given class, copying each name/value pair into the Intent as a String
 * extra.
 */
package com.pribelio.ebag.parents.util;

import android.content.Context;
import android.content.Intent;

import org.apache.http.message.BasicNameValuePair;

/**
 * 启动 Activity，附带字符串参数
 */
public class IntentUtils {

	public static void start_activity(Context context, Class<?> cls, BasicNameValuePair... extras) {
		Intent intent = new Intent(context, cls);
		for (BasicNameValuePair pair : extras) {
			// A repeated name overwrites the earlier value; passing no pairs gives a bare Intent.
			intent.putExtra(pair.getName(), pair.getValue());
		}
		context.startActivity(intent);
	}
}
