/*
 * Defines a ViewGroup that sizes and places a single child for an ad view. The listener, size and
 * unit-id accessors each forward to a call on the held field a, and setAdSize wraps the one size
 * in a one-element array. onMeasure uses the first child's measured size when that child exists
 * and is not GONE, and otherwise the size from getAdSize. onLayout then centers that child within
 * its bounds.
 */
package com.google.android.gms.ads.y;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.bq2;
import com.google.android.gms.internal.ads.co;

public final class b_2 extends ViewGroup{
    private bq2 a;

    public final AdListener getAdListener() {
        return this.a.b();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    // Centers the first child inside this view
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int width = right - left;
            int childWidth = childAt.getMeasuredWidth();
            int height = bottom - top;
            int childHeight = childAt.getMeasuredHeight();
            // Centering uses integer halves of the spare space; for example, a 320-pixel child in
            // a 400-pixel view starts at 40, and a child wider than the view gets a negative
            // offset and overflows both sides equally.
            int childLeft = (width - childWidth) / 2;
            int childTop = (height - childHeight) / 2;
            childAt.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
        }
    }

    // Measures the child, or falls back to the ad size when there is no visible child
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View childAt = getChildAt(0);
        int width = 0;
        int height;
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            AdSize adSize = null;
            // If getAdSize throws NullPointerException, the exception is passed to co.b and
            // measuring continues with no size.
            try {
                adSize = getAdSize();
            } catch (NullPointerException ex) {
                co.b("Unable to retrieve ad size.", ex);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                // With no visible child and no size, width stays 0 and height becomes 0, so only
                // the suggested minimums count.
                height = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        // The suggested minimums set a floor, and resolveSize then fits each dimension to the
        // parent's measure spec, for example capping it under AT_MOST.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(ViewGroup.resolveSize(width, widthMeasureSpec), ViewGroup.resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(final AdListener adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(final AdSize adSize) {
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(final String adUnitId) {
        this.a.a(adUnitId);
    }

    protected  b_2() {
        super((Context) null);
    }
}
