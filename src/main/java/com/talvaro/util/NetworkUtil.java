/*
 * Forwards the network check to com.zalbero.dongmibangshou.util.NetworkUtil.
 */
package com.talvaro.util;

import android.content.Context;

/**
 * 网络状态 (交给 com.zalbero.dongmibangshou.util.NetworkUtil)
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return com.zalbero.dongmibangshou.util.NetworkUtil.isNetworkAvailable(context);
	}
}
