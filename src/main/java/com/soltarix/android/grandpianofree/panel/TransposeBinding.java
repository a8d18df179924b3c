/*
 * Creates a 78-unit-high RelativeLayout and fills it from left to right with six two-state
 * GPControlButtons through add. add places each button by a running counter and sets the
 * TransposePanel as its listener. The order of the add calls in create is the order of the buttons
 * on screen.
 */
package com.soltarix.android.grandpianofree.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.config.TransposePanel;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.igrandpianofree.R;

/**
 * Builds the transpose screen's buttons: lock, shift, octave down/up and transpose down/up in one
 * row across the top, each with an off (0) and an on (1) image, all reporting to the panel.
 */
public final class TransposeBinding extends BasePanel {
    public RelativeLayout root;
    public GPControlButton toggleButton;
    public GPControlButton shiftButton;
    public GPControlButton octaveUpButton;
    public GPControlButton octaveDownButton;
    public GPControlButton transposeUpButton;
    public GPControlButton transposeDownButton;

    /**
     * Counts the buttons added so far; add uses it for the next left margin and then increments
     * it, so it starts at 0 only on a new binding.
     */
    private int count;

    public static TransposeBinding create(Context context, TransposePanel panel) {
        TransposeBinding binding = new TransposeBinding();
        binding.context = context;
        binding.root = new RelativeLayout(context);
        binding.root.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, scaleToScreen(78)));
        binding.toggleButton = binding.add(panel, R.drawable.grandpiano_keyboard_lock_off, R.drawable.grandpiano_keyboard_lock_on);
        binding.shiftButton = binding.add(panel, R.drawable.transpose_shift_off, R.drawable.transpose_shift_on);
        binding.octaveDownButton = binding.add(panel, R.drawable.transpose_octave_down_off, R.drawable.transpose_octave_down_on);
        binding.octaveUpButton = binding.add(panel, R.drawable.transpose_octave_up_off, R.drawable.transpose_octave_up_on);
        binding.transposeDownButton = binding.add(panel, R.drawable.transpose_down_off, R.drawable.transpose_down_on);
        binding.transposeUpButton = binding.add(panel, R.drawable.transpose_up_off, R.drawable.transpose_up_on);
        return binding;
    }

    /** The next button of the row: 66 x 54 design units, 12 apart. */
    private GPControlButton add(TransposePanel panel, int off, int on) {
        GPControlButton button = new GPControlButton(context);
        button.setStateDrawable(off, 0);
        button.setStateDrawable(on, 1);
        button.setListener(panel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleToScreen(66), scaleToScreen(54));
        // Button i starts at 12 + 78 * i before scaling, where 78 is the 66-unit width plus a
        // 12-unit gap. The first button starts at 12, the second at 90 and the sixth at 402, and
        // the sum is scaled once.
        params.leftMargin = scaleToScreen(12 + 78 * count++);
        params.topMargin = scaleToScreen(12);
        root.addView(button, params);
        return button;
    }
}
