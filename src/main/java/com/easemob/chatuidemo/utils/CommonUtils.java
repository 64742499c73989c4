/*
 * Reports whether a network is available by delegating to NetworkUtil.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.talvaro.util.NetworkUtil;

public class CommonUtils {

	/** 是否有可用的网络 */
	public static boolean isNetWorkConnected(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
