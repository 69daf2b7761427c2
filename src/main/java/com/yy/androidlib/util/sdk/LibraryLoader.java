/*
 * Loads a native library by its short name through System.loadLibrary.
 */
package com.yy.androidlib.util.sdk;

import android.content.Context;

public class LibraryLoader {
	/// 加载 lib<name>.so
	public static void loadLibrary(Context context, String name) {
		System.loadLibrary(name);
	}
}
