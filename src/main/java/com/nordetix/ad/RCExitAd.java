/*
 * Supplies exit-screen native ads to a NativeAdListener from two sources: a custom ad for an app
 * from the local database or the configured backup app, and a Facebook NativeAd when a key is
 * configured. The ExitAdProperty value decides at construction whether there are ads at all (0
 * throws) and whether the Facebook key is read (1). The listener must be set before loadAd, which
 * reports the custom ad at once and the Facebook ad later through its callbacks. A click on either
 * source reloads that source, and release destroys the Facebook ad and drops the context.
 */
package com.nordetix.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.exception.ExitAdCloseException;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.preference.ExitAdProperty;
import com.nordetix.ad.umeng.EventUtils;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.RCAppUtils;

public class RCExitAd {
    private Context mContext;
    private NativeAdListener mListener;
    private NativeAd mFacebookNativeAd;
    private String mFacebookKey;
    public RCExitAd(Context context)throws ExitAdCloseException{
        // A value of 0 means exit ads are off, so construction fails instead of giving an object
        // with no ads.
        int type=ExitAdProperty.getProperty(context);
        if(type==0){
            throw new ExitAdCloseException();
        }
        initRCAd(context, type);
    }
    
    private void initRCAd(Context context,int type){
        mContext=context;
        // Any other nonzero type leaves the key null, so only the custom ad is offered.
        if(type==1){
          mFacebookKey=RCAppUtils.getMetaDataString(context,  context.getString(R.string.facebook_key_native_exit));
        }
    }
    
    public void setAdStateChangeListener(NativeAdListener l){
        mListener=l;
    }
    
    public void loadAd(){
        loadCustomNativeAd();
        loadFacebookAd();
    }
    
    private void loadCustomNativeAd(){
        // Falls back to the configured backup app; if neither exists, the listener hears nothing
        // from this source.
        AndroidApp adApp=DatabaseHelper.getShareApp(mContext);//get from share
        if(adApp==null){
            adApp=RCAdConfigration.getBackUpAndroidApp();
        }
        if(adApp!=null){
          CustomNativeAd.CustomNativeAdData nativeAdData=new CustomNativeAd.CustomNativeAdData(adApp);
          final AndroidApp mApp=adApp;
          nativeAdData.setClickTask(new Runnable() {
            
            @Override
            public void run() {
                EventUtils.CExit.click(mContext,mApp.getAppName());
                RCAppUtils.startApplicationByDownloadUrl(mContext,mApp.getDownloadUrl(),mApp.getPackageName());
                // Reloading after a click hands the listener a fresh custom ad.
                loadCustomNativeAd();
            }
        });
          nativeAdData.setApplyTask(new Runnable() {
            
            @Override
            public void run() {
          EventUtils.CExit.imp(mContext, mApp.getAppName());
        }
    });
          mListener.onAdLoaded(nativeAdData);
        }
  }
    
    
    private void loadFacebookAd(){
        if(!TextUtils.isEmpty(mFacebookKey)){
            // The previous NativeAd is destroyed before a new one replaces it, including on each
            // reload after a click.
            if(mFacebookNativeAd!=null){
              mFacebookNativeAd.destroy();
            }
            mFacebookNativeAd=new NativeAd(mContext,mFacebookKey);
            mFacebookNativeAd.setAdListener(new AdListener() {
              
              @Override
              public void onError(Ad ad, AdError error) {
                  mListener.onAdFailedToLoad(error.getErrorCode());
              }
                  @Override
                  public void onAdLoaded(Ad ad) {
                      mListener.onAdLoaded(new FacebookNativeAd.FacebookNativeAdData((NativeAd)ad));
                  }
        
              @Override
              public void onAdClicked(Ad ad) {
                  mListener.onAdOpened();
                  loadFacebookAd();
              }
          });
            mFacebookNativeAd.loadAd();
        }
    }
    
    public boolean isHasExitAd(){
        // Reads the property again, so a change made after construction is seen.
        return ExitAdProperty.getProperty(mContext)!=0;
    }
    
    public void release(){
        if(mFacebookNativeAd!=null){
        mFacebookNativeAd.destroy();
        mFacebookNativeAd=null;
        }
        mContext=null;
    }
}
