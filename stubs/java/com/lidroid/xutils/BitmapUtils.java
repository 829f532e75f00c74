// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (not served by any registry here).
// The app only constructs it, so it does nothing.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}
