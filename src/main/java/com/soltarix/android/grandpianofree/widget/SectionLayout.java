package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

// SKELETON: to be written for real (issue 4)
public final class SectionLayout extends ViewPager {
    public SectionLayout(Context context) {
        super(context);
    }

    public void setContent(View page) {
    }
}
