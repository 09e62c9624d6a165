/*
 * Lays out a native ad. The image is sized to the screen width minus a margin on each side, and
 * its height is derived from that width. The container is made visible before the ad binds itself
 * to it.
 */
package com.nordetix.makeup.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.ad.bean.NativeAd;
import com.nordetix.makeup.R;

public class AdUtil {
    public static void applyAdView(Context context, NativeAd nativeAd, View containerView,
                                   float imageWidthByHeight, View imageView) {
        int imageWidth = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.native_ad_margin) * 2;
        // The factor multiplies the width, so it works as height over width. A 1080-pixel screen
        // with a 20-pixel margin gives width 1040, and a factor of 0.5 gives height 520 after int
        // truncation.
        int imageHeight = (int) (imageWidth * imageWidthByHeight);
        containerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.width = imageWidth;
        imageLayoutParams.height = imageHeight;
        imageView.setLayoutParams(imageLayoutParams);
        nativeAd.applyAdView(containerView);
    }
}
