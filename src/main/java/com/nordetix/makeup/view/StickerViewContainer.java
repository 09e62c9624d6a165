/*
 * A FrameLayout that adds no behavior of its own; each of its three constructors passes its
 * arguments straight to the matching superclass constructor.
 */
package com.nordetix.makeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StickerViewContainer extends FrameLayout {

    public StickerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public StickerViewContainer(Context context) {
        super(context);
    }
}
