/*
 * Wraps one ad slot chosen by AdSize: loadAd builds the matching Ad bean and hands it to an
 * AdController, which shows it and reports state changes. An RCAd can hold a backup RCAd and a
 * pre-show RCAd. The backup is loaded only when this ad reports a load failure or cannot show. The
 * pre-show ad is loaded and shown ahead of the main ad. The static builders wire these into
 * chains, such as a full-screen ad falling back from one network to the next and finally to a
 * popup, and release walks the same links so one call frees the whole chain.
 */
package com.nordetix.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.FacebookFullScreenAd;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.bean.FullScreenAd;
import com.nordetix.ad.bean.RCPopupAd;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * RCAd, use it to show the common ads
 * 
 * */
public class RCAd {
	/**
	 * Built by buildAdInstance; null until loadAd runs, and stays null for sizes the switch does
	 * not cover.
	 */
	private Ad mAdInstance;
	private AdController mController;
	private AdSize mAdSize;
	private Context mActivityContext;
	/**
	 * Guards release so the controller is released only once; read through the synchronized
	 * isRelease.
	 */
	private boolean mIsReleased=false;
	private RCAd mBackupAd;
	private RCAd mPreShowAd;
	private boolean isHasBackup=false;
	/**
	 * Set by loadAd and never cleared in this class, so each RCAd loads at most once;
	 * onAdLoadFailed checks it so a backup already started is not loaded again.
	 */
	private boolean isLoading=false;
	/**
	 * Set by AdStateListener.onAdLoaded; nothing here decides on it, it is only exposed through
	 * isLoaded.
	 */
	private boolean isLoaded=false;

	public RCAd(Context activityContext, AdSize adSize,boolean isAutoLoad) throws Exception {
		mActivityContext = activityContext;
		mAdSize = adSize;
		// The controller exists from construction, so listeners can be set and show called before
		// loadAd, up to release.
		mController = new AdController(mActivityContext, mAdSize);
		if(isAutoLoad){
			loadAd();
		}
	}
	/**
	 * as the same as RCAd#RCAd(Context, AdSize, boolean), also is auto load
	 * */
	@Deprecated
	public RCAd(Context activityContext, AdSize adSize)throws Exception {
		this(activityContext, adSize, true);
	}


	public void loadAd() throws Exception{
	    Log.e("rcad","isLoading="+isLoading);
		// Once isLoading is true, later calls do nothing. An idle pre-show ad is started first,
		// and the AdStateListener is installed before the bean is built so that failures reach the
		// backup chain.
		if(!isLoading){
		    if(mPreShowAd!=null&&!mPreShowAd.isLoading())
		        mPreShowAd.loadAd();
			setOnAdStateChangeListener(new AdStateListener());
			mAdInstance=buildAdInstance();
			Log.e("rcad","mAdInstance="+mAdInstance);
			// A null instance (size outside the switch) is not passed to the controller, but
			// isLoading still becomes true.
			if(mAdInstance!=null){
			    mController.setAd(mAdInstance);
			}
			isLoading=true;
		}
	}
	
	private Ad buildAdInstance() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		// Switching on a null AdSize throws NullPointerException; both native home sizes map to
		// FacebookNativeAd and both custom native sizes to CustomNativeAd, with the size passed
		// on.
		switch (mAdSize) {
		case INTERSTITIAL:
			mAdInstance=new FullScreenAd(mActivityContext);
			break;
		case CUSTOM_POPUP:
			mAdInstance= new RCPopupAd(mActivityContext);
			break;
           case FACEBOOK_NATIVE_HOME:
           case FACEBOOK_NATIVE_SHARE:
                mAdInstance=new FacebookNativeAd(mActivityContext,mAdSize);
                break;
            case CUSTOM_NATIVE:
            case NO_CONTROLL_CUSTOM_NATIVE:
                mAdInstance=new CustomNativeAd(mActivityContext,mAdSize);
                break;
            case FACEBOOK_FULL_SCREEN:
                mAdInstance=new FacebookFullScreenAd(mActivityContext);
                break;
		}
		// For a size not listed, mAdInstance keeps whatever value it already had.
		return mAdInstance;
	}

	public void setOnAdStateChangeListener(OnAdStateChangeListener l) {
		if(mController!=null)
		mController.setOnAdStateChangeListener(l);
	}

	public void show() {
		Log.e("rcad","mController="+mController+"mBackupAd"+mBackupAd);
		// The backup is shown as well, and its own show does the same for its backup, so the call
		// runs down the chain.
		if(mController!=null)
			mController.show();
		if(mBackupAd!=null)
			mBackupAd.show();
	}

	/**
	 * The controller is released and dropped only on the first call, while the backup and pre-show
	 * links are released if still live and cleared on every call; the isRelease checks stop repeat
	 * work when a chain is released from several places.
	 */
	public synchronized void release() {
		if(!mIsReleased){
	mIsReleased=true;
		if (mController != null) {
			mController.release();
			mController=null;
		}}
		if(mBackupAd != null&&!mBackupAd.isRelease()){
			mBackupAd.release();
		}
		if(mPreShowAd != null&&!mPreShowAd.isRelease()){
		    mPreShowAd.release();
		}
		mBackupAd=null;
		mPreShowAd=null;
		mActivityContext = null;
	}

	public synchronized boolean isRelease() {
		return mIsReleased;
	}
	/**
	 * use {@link #setBackUpAd(RCAd)} instead
	 * */
	@Deprecated
	public void setBackupEnable(boolean enable){
		// The popup backup is created without loading. It is loaded only when the main ad fails.
		// false turns the backup off and creates none.
		isHasBackup = enable;
		if (!enable) {
			return;
		}
		try {
			setBackUpAd(new RCAd(mActivityContext, AdSize.CUSTOM_POPUP, false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an unloaded ad with the same context; it acts as a backup only once passed to
	 * setBackUpAd.
	 */
	public RCAd buildBackupAd(AdSize size) throws Exception{
		return new RCAd(mActivityContext, size, false);
	}
	
	/**
	 * Also turns on isHasBackup, which onAdLoadFailed requires; passing null keeps the flag on but
	 * leaves no backup to load.
	 */
	public void setBackUpAd(RCAd bkAd){
		isHasBackup = true;
		mBackupAd=bkAd;
	}
	   public void setPreShowAd(PreShowRCAd ad) throws Exception{
	        mPreShowAd=ad;
	        // An idle pre-show ad is loaded and shown at once, before the main ad's own loadAd.
	        if(!mPreShowAd.isLoading()){
	            mPreShowAd.loadAd();
	            mPreShowAd.show();
                }
	    }
	class AdStateListener implements OnAdStateChangeListener{

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLoadFailed(int errorCode) {
			// Example with the chain from buildHomePageFullScreenAd: when Facebook fails, the
			// AdMob backup loads and installs its own AdStateListener, so if AdMob then fails the
			// popup loads; each backup's bean gets the failed main instance.
			if(isHasBackup&&mBackupAd!=null){
				try {
					if(!mBackupAd.isLoading()){
						mBackupAd.loadAd();//load the backup ad and hand it the main ad instance
						mBackupAd.getAdInstance().setMainAd(mAdInstance);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onAdLoaded() {
			isLoaded=true;
		}

		@Override
		public void onAdCannotShow(int errorCode) {
			// A failed show counts as a load failure, so it also starts the backup.
			onAdLoadFailed(errorCode);
		}
		
	}
	
	   public boolean isLoading(){
	        return isLoading;
	    }
	   
	   public boolean isLoaded(){
	       return isLoaded;
	   }
	/**
     * build home page native
     * @param activityContext
     * @param preAdListener, pre ad's listener
     * @param mainAdListener, main ad's listener
     * @return 
     * @throws Exception
     */
    public static RCAd buildHomePageNativeAd(Context activityContext,OnAdStateChangeListener preAdListener,OnAdStateChangeListener mainAdListener) throws Exception{
        // The main ad is not auto-loaded; setPreShowAd loads and shows the custom native pre-show
        // ad right away, and the caller still calls loadAd on the result.
        RCAd mAd=new RCAd(activityContext,AdSize.FACEBOOK_NATIVE_HOME,false);
        mAd.setOnAdStateChangeListener(mainAdListener);
        PreShowRCAd preShowAd=new PreShowRCAd(activityContext,AdSize.CUSTOM_NATIVE,false,mAd);
        preShowAd.setOnAdStateChangeListener(preAdListener);
        mAd.setPreShowAd(preShowAd);
        return mAd;
    }
    
    /**
     * build share page native
     * @param activityContext
     * @param preAdListener, pre ad's listener
     * @param mainAdListener, main ad's listener
     * @return 
     * @throws Exception
     */
    public static RCAd buildSharePageNativeAd(Context activityContext,OnAdStateChangeListener preAdListener,OnAdStateChangeListener mainAdListener) throws Exception{
        RCAd mAd=new RCAd(activityContext,AdSize.FACEBOOK_NATIVE_SHARE,false);
        mAd.setOnAdStateChangeListener(mainAdListener);
        PreShowRCAd preShowAd=new PreShowRCAd(activityContext,AdSize.NO_CONTROLL_CUSTOM_NATIVE,false,mAd);
        preShowAd.setOnAdStateChangeListener(preAdListener);
        mAd.setPreShowAd(preShowAd);
        return mAd;
    }
    
    /**
     * build home page full screen ad, chained facebook -> admob -> popup as backups
     * @param context
     * @param facebookAdListener, facebook fullscreen ads's listener
     * @param admobAdListener, admob fullscreen ads's listener
     * @param popupAdListener, popup ads's listener
     * @return 
     * @throws Exception
     */
    public static RCAd buildHomePageFullScreenAd(Context context,OnAdStateChangeListener facebookAdListener,OnAdStateChangeListener admobAdListener,OnAdStateChangeListener popupAdListener) throws Exception{
        // A network joins only when its meta-data key is present. Example: no Facebook key but an
        // AdMob key gives an AdMob ad backed by the popup; with neither key the popup alone is
        // returned. Nothing is loaded here.
        RCAd facebookAd=null;
        RCAd admobAd=null;
        if(isMetaDataAdded(context,R.string.facebook_key_interstitial)){
            facebookAd=new RCAd(context,AdSize.FACEBOOK_FULL_SCREEN,false);
            facebookAd.setOnAdStateChangeListener(facebookAdListener);
        }
        if(isMetaDataAdded(context, R.string.admob_key_interstitial)){
            admobAd=new RCAd(context,AdSize.INTERSTITIAL,false);
            admobAd.setOnAdStateChangeListener(admobAdListener);
        }
        RCAd popupAd=new RCAd(context,AdSize.CUSTOM_POPUP,false);
        popupAd.setOnAdStateChangeListener(popupAdListener);
        RCAd rcAd;
        if(facebookAd!=null){
            rcAd=facebookAd;
            if(admobAd!=null){
                facebookAd.setBackUpAd(admobAd);
                admobAd.setBackUpAd(popupAd);
            }else{
                facebookAd.setBackUpAd(popupAd);
            }
        }else if(admobAd!=null){
            rcAd=admobAd;
            admobAd.setBackUpAd(popupAd);
        }else{
            rcAd=popupAd;
        }
        return rcAd;
    }
    
    private static boolean isMetaDataAdded(Context context,int keyId){
        // The resource string names a meta-data entry read by RCAppUtils; a missing or empty value
        // counts as absent.
        return !TextUtils.isEmpty(RCAppUtils.getMetaDataString(context, context.getString(keyId)));
    }
    /**the ad instance built by {@link #loadAd()}*/
    public Ad getAdInstance() {
        return mAdInstance;
    }
}
