/*
 * Holds process-wide state for the app: a static reference to itself, public fields that screens
 * read and write directly (eyeball radii, points, a detection flag, hair-tip first-use flags),
 * three lists of type names marked as new, and a registry of open activities. onCreate publishes
 * the instance, starts the image loader with a disc cache, and registers with ServerUtilities.
 * exit clears the image memory cache and finishes every registered activity.
 */
package com.nordetix.makeup;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.google.android.gcm.ServerUtilities;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nordetix.makeup.gcm.InAppIntentUtil;
import com.nordetix.makeup.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getApplication returns null until the application has been created.
     */
    private static MyApplication mApplication;
    public float eyeballRadiusL;
    public float eyeballRadiusR;
    public boolean isFirstInHairTip1 = true;
    public boolean isFirstInHairTip2 = true;
    /**
     * The getters return the live list rather than a copy, so callers that edit it change the
     * shared state; the setters replace the whole reference.
     */
    private List<String> whichEyeTypeHasNew = new ArrayList();
    private List<String> whichHairTypeHasNew = new ArrayList();
    private List<String> whichStickerTypeHasNew = new ArrayList();
    public boolean isDetected = false;
    /**
     * Filled by addActivity and read by exit; ArrayList allows duplicates and removes only the
     * first match.
     */
    private List<Activity> activities = new ArrayList();

    public List<String> getWhichEyeTypeHasNew() {
        return this.whichEyeTypeHasNew;
    }

    public void setWhichEyeTypeHasNew(List<String> whichEyeTypeHasNew) {
        this.whichEyeTypeHasNew = whichEyeTypeHasNew;
    }

    public List<String> getWhichHairTypeHasNew() {
        return this.whichHairTypeHasNew;
    }

    public void setWhichHairTypeHasNew(List<String> whichHairTypeHasNew) {
        this.whichHairTypeHasNew = whichHairTypeHasNew;
    }

    public List<String> getWhichStickerTypeHasNew() {
        return this.whichStickerTypeHasNew;
    }

    public void setWhichStickerTypeHasNew(List<String> whichStickerTypeHasNew) {
        this.whichStickerTypeHasNew = whichStickerTypeHasNew;
    }

    /**
     * Nothing checks for duplicates, so an activity added twice needs two removeActivity calls to
     * leave the list.
     */
    public void addActivity(Activity activity) {
        this.activities.add(activity);
    }

    /**
     * Called when a registered activity is destroyed, so the list holds no finished screen.
     */
    public void removeActivity(Activity activity) {
        this.activities.remove(activity);
    }

    /**
     * The list is not emptied here; entries leave it only through removeActivity.
     */
    public void exit() {
        ImageLoader.getInstance().clearMemoryCache();
        for (int i = 0; i < this.activities.size(); i++) {
            Activity activity = this.activities.get(i);
            // Null entries are skipped, so adding null cannot make exit throw.
            if (activity != null) {
                activity.finish();
            }
        }
        System.gc();
    }

    private Typeface mTitleTypeface;
    public float[] points;

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        synchronized (this) {
            mApplication = this;
        }
        // The result of mkdirs is ignored; a folder that already exists is reused.
        File cacheDir = new File(Constant.IMAGE_BASE_PATH, ".cache");
        cacheDir.mkdirs();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).discCache(new UnlimitedDiscCache(cacheDir)).build();
        ImageLoader.getInstance().init(config);
        // A failed registration is only printed, so startup goes on and the GCM operation below is
        // still installed.
        try {
            ServerUtilities.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerUtilities.setRCGcmOperation(new InAppIntentUtil());
        // Makes sure AsyncTask is first loaded from the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable th) {
        }
    }

    public Typeface getActionbarTitleTypeface() {
        // Set on the first call and then cached, so every later call returns the same
        // Typeface.DEFAULT instance.
        if (this.mTitleTypeface == null) {
            this.mTitleTypeface = Typeface.DEFAULT;
        }
        return this.mTitleTypeface;
    }

    public static MyApplication getApplication() {
        return mApplication;
    }

    @Override // android.app.Application
    public void onTerminate() {
        super.onTerminate();
    }
}
