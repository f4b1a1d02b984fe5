/*
 * Keeps one static Context for the process: attachBaseContext installs multidex and stores the
 * base context, then onCreate swaps in the Application itself.
 */
package tools.photo.video.apps.findlossphone.utils;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class AppClass extends MultiDexApplication {

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        mContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the base context, so getContext returns the Application from here on.
        mContext=this;


    }
}
