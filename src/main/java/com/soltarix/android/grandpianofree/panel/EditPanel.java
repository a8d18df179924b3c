/*
 * Builds the edit panel: a factory sizes the given RelativeLayout, fills it with a full-size lid
 * control that has thirty drawable states, and places expand, learn and lock buttons along its
 * bottom edge. Every button reports to the one ControlListener passed in. Expand and lock icons
 * are looked up by name at runtime with a fallback name, while the lid and learn icons use fixed
 * resource ids. The learn button is always built but only attached when KnobAssigner.enabled is
 * true.
 */
package com.soltarix.android.grandpianofree.panel;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.config.KnobAssigner;
import com.soltarix.android.grandpianofree.widget.ControlListener;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.igrandpianofree.R;
import com.soltarix.android.utils.ScreenScaler;

/**
 * create is the only place in this code that sets the public fields below.
 */
public final class EditPanel extends BasePanel {
	public RelativeLayout container;
	public RelativeLayout.LayoutParams containerParams;
	public ControlListener listener;
	/**
	 * Holds state drawables for indices 0 through 29, one per lid image.
	 */
	public GPControlButton lidButton;
	public GPControlButton expandButton;
	public GPControlButton lockButton;
	/**
	 * Built even when knob learning is off, in which case it has no parent view.
	 */
	public GPControlButton learnButton;
	
	// Returns the candidate drawable id, or the fallback one when the candidate does not exist.
	private int resolveDrawable(String candidate, String fallback) {
		int resolved = context.getResources().getIdentifier(candidate, "drawable", context.getPackageName());
		int fallbackId = context.getResources().getIdentifier(fallback, "drawable", context.getPackageName());
		// getIdentifier yields 0 when no resource matches, so a found candidate wins, a missing
		// candidate falls back to a found fallback, and when both are missing the result is 0.
		return (resolved != 0 || fallbackId <= 0) ? resolved : fallbackId;
	}
	
	public static EditPanel create(RelativeLayout container, ControlListener listener) {
		EditPanel panel = new EditPanel();
		// Must be set before any resolveDrawable call, since that method reads context to reach
		// the resources.
		panel.context = container.getContext(); 
		panel.container = container;
		// Takes the smaller of the two scaled 324-unit heights and subtracts a scaled 46; for
		// example, with both scalers at 1:1 this gives 324 - 46 = 278 px.
		int availablePanelHeightPx = Math.min(scaleToScreen(324.0f), scaleToScreenAlt(324.0f)) - scaleToScreen(46.0f);
		float reclaimableHeightPx = scaleToScreen(137.0f);
		// The width is the oriented display extent and the height matches the parent. This
		// replaces any params the container had before.
		panel.containerParams = new RelativeLayout.LayoutParams((int) ScreenScaler.instance.getOrientedDisplayExtent(), RelativeLayout.LayoutParams.MATCH_PARENT);
		// The bottom margin is the sum truncated to int; with 1:1 scaling, 278 + 137 = 415 px of
		// the parent's height is left below the panel.
		panel.containerParams.setMargins(0, 0, 0, (int) (availablePanelHeightPx + reclaimableHeightPx));
		panel.container.setLayoutParams(panel.containerParams);
		panel.listener = listener;
		panel.lidButton = new GPControlButton(panel.container.getContext());
		panel.lidButton.setScaleType(ImageView.ScaleType.FIT_XY);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_00, 0);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_01, 1);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_02, 2);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_03, 3);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_04, 4);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_05, 5);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_06, 6);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_07, 7);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_08, 8);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_09, 9);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_10, 10);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_11, 11);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_12, 12);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_13, 13);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_14, 14);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_15, 15);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_16, 16);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_17, 17);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_18, 18);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_19, 19);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_20, 20);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_21, 21);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_22, 22);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_23, 23);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_24, 24);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_25, 25);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_26, 26);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_27, 27);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_28, 28);
		panel.lidButton.setStateDrawable(R.drawable.grandpiano_edit_panel_lid_29, 29);
		// Gives the lid the same size as the container with zero margins, so it covers the whole
		// panel. Because it is added first, the buttons added later draw on top of it.
		RelativeLayout.LayoutParams lidParams = new RelativeLayout.LayoutParams((int) ScreenScaler.instance.getOrientedDisplayExtent(), RelativeLayout.LayoutParams.MATCH_PARENT);
		lidParams.setMargins(0, 0, 0, 0);
		panel.lidButton.setLayoutParams(lidParams);
		panel.lidButton.setListener(panel.listener);
		panel.container.addView(panel.lidButton);
		
		// This margin is applied as a translation rather than a layout margin, so it moves each
		// button's drawing without changing the RelativeLayout rules that place it.
		int buttonMargin = EditPanel.scaleToScreen(12.0f);
		
		// Keyboard expand button:
		
		panel.expandButton = new GPControlButton(panel.container.getContext());
		panel.expandButton.setStateDrawable(panel.resolveDrawable("grandpiano_keyboard_expand_off", "electric_keyboard_expand_off"), 0);
		panel.expandButton.setStateDrawable(panel.resolveDrawable("grandpiano_keyboard_expand_on", "electric_keyboard_expand_on"), 1);
		// All three buttons use the same scaled 66 by 54 size.
		RelativeLayout.LayoutParams buttonExpandParams = new RelativeLayout.LayoutParams(scaleToScreen(66), scaleToScreen(54));
		buttonExpandParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonExpandParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		panel.expandButton.setLayoutParams(buttonExpandParams);
		// A positive X and a negative Y shift the button right and up from the bottom-left corner
		// by the margin.
		panel.expandButton.setTranslationX(buttonMargin);
		panel.expandButton.setTranslationY(-buttonMargin);
		panel.expandButton.setLayoutParams(buttonExpandParams);
		panel.expandButton.setListener(panel.listener);
		panel.container.addView(panel.expandButton);
		
		// knob learn button:
		
		panel.learnButton = new GPControlButton(panel.container.getContext());
		panel.learnButton.setStateDrawable(R.drawable.keyboard_learn_off, 0);
		panel.learnButton.setStateDrawable(R.drawable.keyboard_learn_on, 1);
		RelativeLayout.LayoutParams buttonLearnParams = new RelativeLayout.LayoutParams(scaleToScreen(66), scaleToScreen(54));
		buttonLearnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonLearnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		panel.learnButton.setLayoutParams(buttonLearnParams);
		// The button stays horizontally centred and is only lifted off the bottom edge.
		panel.learnButton.setTranslationY(-buttonMargin);
		panel.learnButton.setLayoutParams(buttonLearnParams);
		panel.learnButton.setListener(panel.listener);
		// When knob learning is disabled the button keeps its listener but is never added, so it
		// cannot be shown or tapped.
		if (KnobAssigner.enabled)
			panel.container.addView(panel.learnButton);
		
		// Lock button:
		
		panel.lockButton = new GPControlButton(panel.container.getContext());
		panel.lockButton.setStateDrawable(panel.resolveDrawable("grandpiano_keyboard_lock_off", "electric_keyboard_lock_off"), 0);
		panel.lockButton.setStateDrawable(panel.resolveDrawable("grandpiano_keyboard_lock_on", "electric_keyboard_lock_on"), 1);
		RelativeLayout.LayoutParams buttonLockParams = new RelativeLayout.LayoutParams(scaleToScreen(66), scaleToScreen(54));
		buttonLockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonLockParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		panel.lockButton.setLayoutParams(buttonLockParams);
		// A negative X moves the button left from the right edge, mirroring the expand button on
		// the left.
		panel.lockButton.setTranslationX(-buttonMargin);
		panel.lockButton.setTranslationY(-buttonMargin);
		panel.lockButton.setListener(panel.listener);
		panel.container.addView(panel.lockButton);
		
		// The returned panel's container already holds all attached buttons, so the caller needs
		// no further setup.
		return panel;
	}
}
