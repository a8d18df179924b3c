package com.soltarix.android.grandpianofree.panel;

import android.content.Context;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.config.TransposePanel;
import com.soltarix.android.grandpianofree.widget.GPControlButton;

// SKELETON: to be written for real (issue 7)
public final class TransposeBinding extends BasePanel {
    public RelativeLayout root;
    public GPControlButton toggleButton;
    public GPControlButton shiftButton;
    public GPControlButton octaveUpButton;
    public GPControlButton octaveDownButton;
    public GPControlButton transposeUpButton;
    public GPControlButton transposeDownButton;

    public static TransposeBinding create(Context context, TransposePanel panel) {
        TransposeBinding binding = new TransposeBinding();
        binding.context = context;
        binding.root = new RelativeLayout(context);
        binding.toggleButton = new GPControlButton(context);
        binding.shiftButton = new GPControlButton(context);
        binding.octaveUpButton = new GPControlButton(context);
        binding.octaveDownButton = new GPControlButton(context);
        binding.transposeUpButton = new GPControlButton(context);
        binding.transposeDownButton = new GPControlButton(context);
        return binding;
    }
}
