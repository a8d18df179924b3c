/*
 * A ViewPager whose adapter serves the views in pages directly, each view standing as its own page
 * key. setContent appends a view and notifies the adapter so the pager sees the new page count.
 */
package com.soltarix.android.grandpianofree.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager whose pages are the views given to setContent, in that order.
 */
public final class SectionLayout extends ViewPager {
    private final ArrayList<View> pages = new ArrayList<View>();

    public SectionLayout(Context context) {
        super(context);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager keeps the returned view as the page key, which is why isViewFromObject
                // compares by identity.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                // The view is only detached from the pager; it stays in pages and is added again
                // when the page comes back.
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
    }

    /** Adds the view as the next page. */
    public void setContent(View page) {
        pages.add(page);
        getAdapter().notifyDataSetChanged();
    }
}
