package com.velviza.emails;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.velviza.apiservicelayer.APIServiceFactory;
import com.velviza.dbhelper.DBHelper;

/**
 * The app's Application: it opens the database the DB handlers share ({@link #dbHelper}), knows
 * whether one of the app's screens is in front (alerts are shown only then), records the
 * screens the user visits, and hands out the factory of the objects' API services.
 */
public class AppAnalyticsUtil extends Application {

    /** The app's database, opened when the app starts. */
    public static DBHelper dbHelper;

    private static boolean activityVisible;

    private static APIServiceFactory apiServiceFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = DBHelper.getInstance(this);
        // Every screen of the app reports when it comes to the front and when it leaves it.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityResumed();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityPaused();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * @return whether one of the app's screens is in front
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /** A screen of the app came to the front. */
    public static void activityResumed() {
        activityVisible = true;
    }

    /** The screen in front left it. */
    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Records that the user opened a screen (for example "Customers: List").
     */
    public static void setAnalytics(String screenName) {
        Log.i("AppAnalyticsUtil", "screen : " + screenName);
    }

    /**
     * @return the factory that hands out each object's API service
     */
    public static synchronized APIServiceFactory getAPIServiceFactory() {
        if (apiServiceFactory == null) {
            apiServiceFactory = new APIServiceFactory();
        }
        return apiServiceFactory;
    }
}
