/*
 * Looks up a drawable resource id by name in the app's own package.
 */
package com.ixriza.sdk.base.util;

import android.content.Context;

import com.ixriza.sdk.utils.StringUtils;

public class ResourceUtil {
	//根据名称获取图片id
	public static int getDrawableId(Context context,String drawableName) {
		if (context != null && !StringUtils.isEmpty(drawableName)) {
			return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		}
		// A null context or empty name gives -1, while a name that matches no resource gives
		// getIdentifier's 0, so callers see two different misses.
		return -1;
	}
}
