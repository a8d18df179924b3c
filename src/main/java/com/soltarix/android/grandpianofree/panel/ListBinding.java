package com.soltarix.android.grandpianofree.panel;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.config.SoundListPanel;

// SKELETON: to be written for real (issue 7)
public final class ListBinding extends BasePanel {
    public RelativeLayout root;
    public ListView listView;

    public static ListBinding create(Context context, SoundListPanel panel, float scale) {
        ListBinding binding = new ListBinding();
        binding.context = context;
        binding.root = new RelativeLayout(context);
        binding.listView = new ListView(context);
        binding.root.addView(binding.listView);
        return binding;
    }
}
