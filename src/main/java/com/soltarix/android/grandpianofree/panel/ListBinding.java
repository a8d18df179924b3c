/*
 * Creates a RelativeLayout root holding a single ListView, both matching their parent, and returns
 * them in a ListBinding whose public fields let the caller attach the root and fill the list.
 */
package com.soltarix.android.grandpianofree.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.config.SoundListPanel;

/**
 * Builds the sound list screen's list: a full-width area above the keyboard (view id 3000) that
 * the list fills.
 */
public final class ListBinding extends BasePanel {
    public RelativeLayout root;
    public ListView listView;

    public static ListBinding create(Context context, SoundListPanel panel, float scale) {
        ListBinding binding = new ListBinding();
        binding.context = context;
        binding.root = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The rule refers to a sibling with id 3000, so root must be added to the RelativeLayout
        // that holds that view.
        rootParams.addRule(RelativeLayout.ABOVE, 3000);
        binding.root.setLayoutParams(rootParams);

        binding.listView = new ListView(context);
        // The list's edges and the gaps between rows grow with the keyboard's scale.
        int gap = (int) (4 * scale);
        binding.listView.setPadding(gap, gap, gap, gap);
        binding.listView.setDividerHeight(gap);
        binding.root.addView(binding.listView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return binding;
    }
}
