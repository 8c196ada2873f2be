/*
 * Converts dp to pixels with the screen density.
 */
package com.renvozo.adlibrary.utils;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dp 转 px，四舍五入。
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds before truncation: 15 dp at density 1.5 gives 22.5 + 0.5, so 23.
		return (int) (dipValue * scale + 0.5f);
	}
}
