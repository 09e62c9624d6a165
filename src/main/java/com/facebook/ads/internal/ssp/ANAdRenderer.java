/*
 * Static helpers that return the supported capabilities string, map a requested width and height
 * to a numeric template id, and build an ad view from a bid. The methods share no state, so they
 * can be called in any order.
 */
package com.facebook.ads.internal.ssp;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.internal.adapters.AdAdapterLoader;
import com.facebook.ads.internal.AdCapabilities;
import com.facebook.ads.internal.TemplateType;
import com.facebook.ads.internal.view.AdContainerView;

import org.a.c;

public class ANAdRenderer {
    public static String getSupportedCapabilities() {
        return AdCapabilities.getSupportedCapabilities();
    }

    public static int getTemplateID(int width, int height) {
        AdSize adSize = AdSize.fromWidthAndHeight(width, height);
        // Sizes that AdSize cannot resolve return the UNKNOWN template id here and never reach the
        // switch, since switching on a null enum throws.
        if (adSize == null) {
            return TemplateType.UNKNOWN.getValue();
        }

        switch (adSize) {
            case BANNER_HEIGHT_50:
                return TemplateType.WEBVIEW_BANNER_50.getValue();
            case BANNER_HEIGHT_90:
                return TemplateType.WEBVIEW_BANNER_90.getValue();
            case RECTANGLE_HEIGHT_250:
                return TemplateType.WEBVIEW_BANNER_250.getValue();
            case INTERSTITIAL:
                return TemplateType.WEBVIEW_INTERSTITIAL_UNKNOWN.getValue();
            // Any other recognised size falls back to the legacy banner template.
            default:
                return TemplateType.WEBVIEW_BANNER_LEGACY.getValue();
        }
    }

    public static View renderAd(Context context, c bid, int width, int height, int templateId, Listener listener) {
        try {
            AdAdapterLoader adapter = AdAdapterLoader.create(bid);
            return new AdContainerView(context, adapter, templateId, listener);
        } catch (Throwable t) {
            listener.onAdError(t);
            return null;
        }
    }
}
