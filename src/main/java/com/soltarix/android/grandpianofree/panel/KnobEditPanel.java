/*
 * Builds the knob edit panel in code through the single static factory, create. It sizes and pins
 * the caller's RelativeLayout, adds a background strip, and then fills one SectionLayout with a
 * first-row layout and a second-row layout. Each row lays column backgrounds on a grid centred in
 * the content width, then places 82-wide knobs, their labels or variation slots centred in those
 * columns, using the same gap and centre values in both rows. The built views are kept in public
 * fields so other code can drive them after create returns. ScreenScaler.instance must be ready
 * before the call, since every width reads it.
 */
package com.soltarix.android.grandpianofree.panel;

import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.config.KnobAssigner;
import com.soltarix.android.grandpianofree.widget.ControlListener;
import com.soltarix.android.grandpianofree.widget.GPControlButton;
import com.soltarix.android.grandpianofree.widget.InstrumentBackground;
import com.soltarix.android.grandpianofree.widget.KnobLabel;
import com.soltarix.android.grandpianofree.widget.KnobView;
import com.soltarix.android.grandpianofree.widget.SectionLayout;
import com.soltarix.android.grandpianofree.widget.ValueBar;
import com.soltarix.android.igrandpianofree.R;
import com.soltarix.android.utils.ScreenScaler;

/**
 * Edit panel with two rows of seven equal columns. The first row holds knobs one to seven; the
 * second holds knobs eight to ten, four variation slots and, when enabled, the control button.
 * Every size goes through scaleToScreen so the layout follows the screen.
 */
public final class KnobEditPanel extends BasePanel {
	/**
	 * Serves as the view id of the panel layout and is also handed to every KnobLabel, so changing
	 * it affects both.
	 */
	public static int panelId = 12304;

	/**
	 * The caller-supplied layout that create resizes, gives the panelId and fills; the panel never
	 * builds it itself.
	 */
	private RelativeLayout panelLayout;
	/**
	 * Image strip covering the lower 137 scaled units of the panel; it is added first so it lies
	 * under the section.
	 */
	private RelativeLayout backgroundView;
	public RelativeLayout.LayoutParams panelLayoutParams;
	/**
	 * Receives both row layouts through setContent and is the last view added to panelLayout.
	 */
	public SectionLayout firstSection;

	/**
	 * Variation slots for indexes 0 to 3, placed at the knob positions of the four right-hand
	 * columns of the second row.
	 */
	public ValueBar variationA;
	public ValueBar variationB;
	public ValueBar variationC;
	public ValueBar variationD;

	/**
	 * Labels for knobs one to seven, each centred horizontally on its knob in the first row.
	 */
	public KnobLabel knobOneLabel;
	public KnobLabel knobTwoLabel;
	public KnobLabel knobThreeLabel;
	public KnobLabel knobFourLabel;
	public KnobLabel knobFiveLabel;
	public KnobLabel knobSixLabel;
	public KnobLabel knobSevenLabel;

	/**
	 * Labels for knobs eight to ten, in the second row.
	 */
	public KnobLabel knobEightLabel;
	public KnobLabel knobNineLabel;
	public KnobLabel knobTenLabel;

	/**
	 * Knobs one to seven fill the seven first-row columns from left to right; knobs eight to ten
	 * sit in the three leftmost second-row columns.
	 */
	public KnobView knobOne;
	public KnobView knobTwo;
	public KnobView knobThree;
	public KnobView knobFour;
	public KnobView knobFive;
	public KnobView knobSix;
	public KnobView knobSeven;
	public KnobView knobEight;
	public KnobView knobNine;
	public KnobView knobTen;

	/**
	 * Always built by create, but attached to the view tree only when KnobAssigner.enabled is
	 * true.
	 */
	public GPControlButton controlButton;
    /**
     * The listener given to create; it is also set on controlButton.
     */
    public ControlListener listener;

	/**
	 * Builds the panel inside the given layout and resizes that layout to the full oriented
	 * display width by 202 scaled units, pinned to the parent's bottom. panelLayout and
	 * ScreenScaler.instance must be set, since both are dereferenced before anything else. The
	 * listener is stored and passed only to the control button.
	 */
	public static KnobEditPanel create(RelativeLayout panelLayout, ControlListener listener) {
		KnobEditPanel panel = new KnobEditPanel();

		// The context is taken from the given layout, and every view below is built with it.
		panel.context = panelLayout.getContext();

		panel.panelLayout = panelLayout;
		panelLayout.setId(panelId);
		// 202 scaled units is the whole panel height; the background (65 + 137) and the section
		// (202) are sized to fill exactly this.
		panel.panelLayoutParams = new RelativeLayout.LayoutParams((int)ScreenScaler.instance.getOrientedDisplayExtent(),
				scaleToScreen(202));

		// Takes the smaller of the two scalings of 324, less 46 scaled, so the bottom margin is
		// never larger than either scaling would give.
		int bottomOffset = Math.min(scaleToScreen(324), scaleToScreenAlt(324)) - scaleToScreen(46);

		panel.panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Together with ALIGN_PARENT_BOTTOM, the bottom margin lifts the panel bottomOffset pixels
		// above the parent's bottom edge.
		panel.panelLayoutParams.setMargins(0, 0, 0, bottomOffset);
		panelLayout.setLayoutParams(panel.panelLayoutParams);
		
		panel.listener = listener;

		panel.backgroundView = new RelativeLayout(panel.context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)ScreenScaler.instance.getOrientedDisplayExtent(), scaleToScreen(137));
		// In unscaled units 65 + 137 = 202, so the background fills the lower part of the 202-high
		// panel down to its bottom edge.
		params.setMargins(0, scaleToScreen(65), 0, 0);
		panel.backgroundView.setLayoutParams(params);
		panel.backgroundView.setBackgroundResource(R.drawable.grandpiano_edit_panel_background);
		// Added before the section. RelativeLayout draws later children on top, so the controls
		// appear over this background.
		panelLayout.addView(panel.backgroundView);

		// first section
		panel.firstSection = new SectionLayout(panel.context);
		// The section spans the oriented display extent, with 12 scaled units of margin on each
		// side, and the full 202-unit height.
		params = new RelativeLayout.LayoutParams((int)ScreenScaler.instance.getOrientedDisplayExtent(),
				scaleToScreen(202));
		params.setMargins(scaleToScreen(12), 0, scaleToScreen(12), 0);
		panel.firstSection.setLayoutParams(params);

		// Holds the first row; every left margin inside it is measured from its left edge, using
		// contentWidth.
		RelativeLayout content = new RelativeLayout(panel.context);
		// All column and knob positions below are measured from this width.
		int contentWidth = (int)ScreenScaler.instance.getOrientedDisplayExtent() - scaleToScreen(12) * 2;
		// The first row is 188 scaled units high, 14 less than the second row's 202.
		params = new RelativeLayout.LayoutParams(contentWidth, scaleToScreen(188));
		params.setMargins(scaleToScreen(12) + scaleToScreen(12), 0, scaleToScreen(12) + scaleToScreen(12), 0);
		content.setLayoutParams(params);

		// this section's area
		int colWidth = scaleToScreen(116);
		// rowWidth equals the knob width, 82 scaled units, and is used to centre knobs in their
		// columns and labels on their knobs.
		int rowWidth = scaleToScreen(82);

		// first row
		// gap between the seven columns
		int columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		// Column tops sit 4 scaled units below the top of the background, which begins 65 down.
		int topMargin = scaleToScreen(4) + scaleToScreen(65);

		// instrument
		int volumeLeftMargin = (contentWidth - colWidth) / 2 - colWidth * 3;
		// The column k steps from the middle (k from -3 to 3) starts at (contentWidth - colWidth)
		// / 2 + k * (colWidth + gap). For example, with contentWidth 1256 and colWidth 116, the
		// gap is (1256 - 812) / 8 = 55, the middle column starts at 570, and this leftmost column
		// starts at 570 - 348 - 165 = 57.
		int marginOffset = columnsStartMargin * 3;
		// Each column background is an InstrumentBackground whose single image is registered as
		// state 0.
		InstrumentBackground volumeView = new InstrumentBackground(panel.panelLayout
				.getContext());
		volumeView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_volume_background, 0);
		// Every column background is colWidth wide and 121 scaled units high, with its top at
		// topMargin.
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(colWidth,
				scaleToScreen(115 + 6));
		viewParams.setMargins(volumeLeftMargin - marginOffset, topMargin, 0, 0);
		volumeView.setLayoutParams(viewParams);
		content.addView(volumeView);

		// instrument
		int lowMBLeftMargin = (contentWidth - colWidth) / 2 - colWidth * 2;
		marginOffset = columnsStartMargin * 2;
		InstrumentBackground lowMBView = new InstrumentBackground(panel.panelLayout
				.getContext());
		lowMBView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_low_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		viewParams.setMargins(lowMBLeftMargin - marginOffset, topMargin, 0, 0);
		lowMBView.setLayoutParams(viewParams);
		content.addView(lowMBView);

		// instrument
		int midFreqLeftMargin = (contentWidth - colWidth) / 2 - colWidth;
		marginOffset = columnsStartMargin;
		InstrumentBackground midFreqView = new InstrumentBackground(panel.panelLayout
				.getContext());
		midFreqView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_mid_freq_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		viewParams.setMargins(midFreqLeftMargin - marginOffset, topMargin, 0, 0);
		midFreqView.setLayoutParams(viewParams);
		content.addView(midFreqView);
		// instrument
		int midLeftMargin = (contentWidth - colWidth) / 2;
		InstrumentBackground midView = new InstrumentBackground(panel.panelLayout
				.getContext());
		midView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_mid_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		// The middle column takes no gap offset; in the example it starts at 570.
		viewParams.setMargins(midLeftMargin, topMargin, 0, 0);
		midView.setLayoutParams(viewParams);
		content.addView(midView);
		// instrument
		int highMBLeftMargin = (contentWidth - colWidth) / 2 + colWidth;
		marginOffset = columnsStartMargin;
		InstrumentBackground highMBView = new InstrumentBackground(panel.panelLayout
				.getContext());
		highMBView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_hi_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		// Right of the middle column the gaps are added rather than subtracted, mirroring the left
		// side.
		viewParams.setMargins(highMBLeftMargin + marginOffset, topMargin, 0, 0);
		highMBView.setLayoutParams(viewParams);
		content.addView(highMBView);
		// instrument
		int lidLeftMargin = (contentWidth - colWidth) / 2 + colWidth * 2;
		marginOffset = columnsStartMargin * 2;
		InstrumentBackground lidView = new InstrumentBackground(panel.panelLayout
				.getContext());
		lidView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_lid_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		viewParams.setMargins(lidLeftMargin + marginOffset, topMargin, 0, 0);
		lidView.setLayoutParams(viewParams);
		content.addView(lidView);
		// instrument
		int ambienceLeftMargin = (contentWidth - colWidth) / 2 + colWidth * 3;
		marginOffset = columnsStartMargin * 3;
		InstrumentBackground ambienceView = new InstrumentBackground(panel.panelLayout
				.getContext());
		ambienceView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_ambience_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		// In the example this column starts at 570 + 348 + 165 = 1083 and ends at 1199, leaving 57
		// on the right, as on the left. The 4 left over when 444 is divided by 8 go to the two
		// outer margins, 2 each.
		viewParams.setMargins(ambienceLeftMargin + marginOffset, topMargin, 0, 0);
		ambienceView.setLayoutParams(viewParams);
		content.addView(ambienceView);

		// this section middle and widths for knobs(other panel contents use)
		int volumeMid = (contentWidth - rowWidth) / 2;

		// knobs and their labels
		int knobsTopMargin = scaleToScreen(30);
		// Recomputed from unchanged inputs, so this equals the gap used for the backgrounds.
		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		// A knob in column k starts at volumeMid + k * (colWidth + gap). volumeMid is the middle
		// column's start plus (colWidth - rowWidth) / 2, so each knob is centred in its column,
		// give or take a pixel of rounding. In the example volumeMid is (1256 - 82) / 2 = 587, and
		// this knob starts at 587 - 348 - 165 = 74, which is 57 + 17.
		marginOffset = columnsStartMargin * 3;
		int knobsLeftMargin = volumeMid - colWidth * 3 - marginOffset;
		// Knob indexes run 0 to 9 from knobOne to knobTen, in field order.
		panel.knobOne = new KnobView(panel.panelLayout.getContext(), 0);
		// Knobs are 82 by 90 scaled units, with their top 30 scaled units below the top of the
		// column backgrounds.
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.knobOne.setLayoutParams(params);
		content.addView(panel.knobOne);
		// Only the label's horizontal position is set here.
		panel.knobOneLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		// The label is placed at the knob's horizontal centre, knob start + 41.
		panel.knobOneLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobOneLabel);

		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		marginOffset = columnsStartMargin * 2;
		knobsLeftMargin = volumeMid - colWidth * 2 - marginOffset;
		panel.knobTwo = new KnobView(panel.panelLayout.getContext(), 1);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.knobTwo.setLayoutParams(params);
		content.addView(panel.knobTwo);
		panel.knobTwoLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobTwoLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobTwoLabel);

		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		marginOffset = columnsStartMargin;
		knobsLeftMargin = volumeMid - colWidth - marginOffset;
		panel.knobThree = new KnobView(panel.panelLayout.getContext(), 2);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.knobThree.setLayoutParams(params);
		content.addView(panel.knobThree);
		panel.knobThreeLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobThreeLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobThreeLabel);

		// The middle knob needs no column offset, so it starts at volumeMid itself.
		panel.knobFour = new KnobView(panel.panelLayout.getContext(), 3);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(volumeMid, knobsTopMargin + topMargin, 0, 0);
		panel.knobFour.setLayoutParams(params);
		content.addView(panel.knobFour);
		panel.knobFourLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobFourLabel.setPosition(volumeMid + rowWidth / 2);
		content.addView(panel.knobFourLabel);

		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		marginOffset = columnsStartMargin;
		// Right of the middle, the column steps are added, as they are for the backgrounds.
		knobsLeftMargin = volumeMid + colWidth + marginOffset;
		panel.knobFive = new KnobView(panel.panelLayout.getContext(), 4);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.knobFive.setLayoutParams(params);
		content.addView(panel.knobFive);
		panel.knobFiveLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobFiveLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobFiveLabel);

		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		marginOffset = columnsStartMargin * 2;
		knobsLeftMargin = volumeMid + colWidth * 2 + marginOffset;
		panel.knobSix = new KnobView(panel.panelLayout.getContext(), 5);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.knobSix.setLayoutParams(params);
		content.addView(panel.knobSix);
		panel.knobSixLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobSixLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobSixLabel);

		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		marginOffset = columnsStartMargin * 3;
		knobsLeftMargin = volumeMid + colWidth * 3 + marginOffset;
		panel.knobSeven = new KnobView(panel.panelLayout.getContext(), 6);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, topMargin + knobsTopMargin, 0, 0);
		panel.knobSeven.setLayoutParams(params);
		content.addView(panel.knobSeven);
		panel.knobSevenLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobSevenLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobSevenLabel);

		// The first row goes to firstSection here. The second row, built next, is passed to the
		// same section afterwards.
		panel.firstSection.setContent(content);

		// A new layout for the second row, which content now refers to. contentWidth and the gap
		// keep their first-row values, because this layout is given the same width.
		content = new RelativeLayout(panel.context);
		params = new RelativeLayout.LayoutParams((int)ScreenScaler.instance.getOrientedDisplayExtent() - scaleToScreen(12) * 2,
				scaleToScreen(166 + 36));
		params.setMargins(scaleToScreen(12) + scaleToScreen(12), 0, scaleToScreen(12) + scaleToScreen(12), 0);
		content.setLayoutParams(params);

		// Recomputing the gap and topMargin yields the first row's values, so both rows share one
		// grid.
		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		topMargin = scaleToScreen(4) + scaleToScreen(65);

		// instrument
		int transposeLeftMargin = (contentWidth - colWidth) / 2 - colWidth * 3;
		// The second row's three left-hand backgrounds use the first row's column formula, at
		// columns -3 to -1.
		marginOffset = columnsStartMargin * 3;
		InstrumentBackground transposeView = new InstrumentBackground(panel.panelLayout
				.getContext());
		transposeView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_transpose_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		viewParams.setMargins(transposeLeftMargin - marginOffset, topMargin, 0, 0);
		transposeView.setLayoutParams(viewParams);
		content.addView(transposeView);
		// instrument
		int tuningLeftMargin = (contentWidth - colWidth) / 2 - colWidth * 2;
		marginOffset = columnsStartMargin * 2;
		InstrumentBackground tuningView = new InstrumentBackground(panel.panelLayout
				.getContext());
		tuningView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_tuning_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		viewParams.setMargins(tuningLeftMargin - marginOffset, topMargin, 0, 0);
		tuningView.setLayoutParams(viewParams);
		content.addView(tuningView);
		// instrument
		int releaseLeftMargin = (contentWidth - colWidth) / 2 - colWidth;
		marginOffset = columnsStartMargin;
		InstrumentBackground releaseView = new InstrumentBackground(panel.panelLayout
				.getContext());
		releaseView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_release_background, 0);
		viewParams = new RelativeLayout.LayoutParams(colWidth, scaleToScreen(115 + 6));
		viewParams.setMargins(releaseLeftMargin - marginOffset, topMargin, 0, 0);
		releaseView.setLayoutParams(viewParams);
		content.addView(releaseView);

		// instrument
		int variationWidth = colWidth * 4 + columnsStartMargin * 3;
		// The variation background starts at the middle column and is four columns plus three gaps
		// wide, so it covers columns 0 to 3. In the example it is 4 * 116 + 3 * 55 = 629 wide,
		// running from 570 to 1199, the right edge of the last column.
		int variationsLeftMargin = (contentWidth - colWidth) / 2;
		InstrumentBackground variationsView = new InstrumentBackground(panel.panelLayout
				.getContext());
		variationsView.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variations_background, 0);
		viewParams = new RelativeLayout.LayoutParams(variationWidth, scaleToScreen(115 + 6));
		// Sits 8 scaled units lower than the other backgrounds in this row.
		viewParams.setMargins(variationsLeftMargin, scaleToScreen(8) + topMargin, 0, 0);
		variationsView.setLayoutParams(viewParams);
		content.addView(variationsView);

		// knobs and their labels
		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		marginOffset = columnsStartMargin * 3;
		// Knobs eight to ten take the first row's knob positions for columns -3 to -1, over this
		// row's three left-hand backgrounds.
		knobsLeftMargin = volumeMid - colWidth * 3 - marginOffset;
		panel.knobEight = new KnobView(panel.panelLayout.getContext(), 7);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.knobEight.setLayoutParams(params);
		content.addView(panel.knobEight);
		panel.knobEightLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobEightLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobEightLabel);

		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		marginOffset = columnsStartMargin * 2;
		knobsLeftMargin = volumeMid - colWidth * 2 - marginOffset;
		panel.knobNine = new KnobView(panel.panelLayout.getContext(), 8);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.knobNine.setLayoutParams(params);
		content.addView(panel.knobNine);
		panel.knobNineLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobNineLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobNineLabel);

		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		marginOffset = columnsStartMargin;
		knobsLeftMargin = volumeMid - colWidth - marginOffset;
		panel.knobTen = new KnobView(panel.panelLayout.getContext(), 9);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.knobTen.setLayoutParams(params);
		content.addView(panel.knobTen);
		panel.knobTenLabel = new KnobLabel(panel.panelLayout.getContext(), panelId);
		panel.knobTenLabel.setPosition(knobsLeftMargin + rowWidth / 2);
		content.addView(panel.knobTenLabel);

		// variation slots; state images: 0 empty, 1 full, 2 edit
		marginOffset = 0;
		// The variation slots take the knob positions of columns 0 to 3, all inside the variation
		// background; for slot A the zero factors leave knobsLeftMargin at volumeMid.
		columnsStartMargin = (contentWidth - colWidth * 7) / 8;
		knobsLeftMargin = volumeMid - colWidth * 0 - marginOffset;
		panel.variationA = new ValueBar(panel.panelLayout.getContext());
		// Variation indexes 0 to 3 match slots A to D.
		panel.variationA.setVariationIndex(0);
		panel.variationA.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_a_empty,
				0);
		panel.variationA.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_a_full,
				1);
		panel.variationA.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_a_edit,
				2);
		// Each slot uses the same 82 by 90 box and the same top as the knobs.
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.variationA.setLayoutParams(params);
		content.addView(panel.variationA);

		marginOffset = columnsStartMargin;
		knobsLeftMargin = volumeMid + colWidth + marginOffset;
		panel.variationB = new ValueBar(panel.panelLayout.getContext());
		panel.variationB.setVariationIndex(1);
		panel.variationB.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_b_empty,
				0);
		panel.variationB.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_b_full,
				1);
		panel.variationB.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_b_edit,
				2);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.variationB.setLayoutParams(params);
		content.addView(panel.variationB);

		marginOffset = columnsStartMargin * 2;
		knobsLeftMargin = volumeMid + colWidth * 2 + marginOffset;
		panel.variationC = new ValueBar(panel.panelLayout.getContext());
		panel.variationC.setVariationIndex(2);
		panel.variationC.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_c_empty,
				0);
		panel.variationC.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_c_full,
				1);
		panel.variationC.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_c_edit,
				2);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, knobsTopMargin + topMargin, 0, 0);
		panel.variationC.setLayoutParams(params);
		content.addView(panel.variationC);

		marginOffset = columnsStartMargin * 3;
		knobsLeftMargin = volumeMid + colWidth * 3 + marginOffset;
		panel.variationD = new ValueBar(panel.panelLayout.getContext());
		panel.variationD.setVariationIndex(3);
		panel.variationD.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_d_empty,
				0);
		panel.variationD.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_d_full,
				1);
		panel.variationD.setStateDrawable(R.drawable.grandpiano_loaded_instrument_variation_d_edit,
				2);
		params = new RelativeLayout.LayoutParams(scaleToScreen(82), scaleToScreen(90));
		params.setMargins(knobsLeftMargin, topMargin + knobsTopMargin, 0, 0);
		panel.variationD.setLayoutParams(params);
		content.addView(panel.variationD);


		// The button is always created and given the listener, so controlButton is never null. It
		// is attached to the content only when KnobAssigner.enabled is true.
		panel.controlButton = new GPControlButton(panel.panelLayout.getContext());
		// The button is 66 by 54 scaled units.
		params = new RelativeLayout.LayoutParams(scaleToScreen(66), scaleToScreen(54));
		// It is centred horizontally in the second-row content, whose centre is also the middle
		// column's centre, to within rounding.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		panel.controlButton.setLayoutParams(params);
		// Centred and bottom-aligned in the 202-high second-row content, then lifted 149 scaled
		// units.
		panel.controlButton.setTranslationY(-scaleToScreen(149));
		panel.controlButton.setLayoutParams(params);
		panel.controlButton.setListener(listener);
        // KnobAssigner.enabled is read once, while create runs; changing it later does not add the
        // button to, or remove it from, this panel.
        if(KnobAssigner.enabled)
		    content.addView(panel.controlButton);

		panel.firstSection.setContent(content);

		// Added after the background view, so the whole section draws above it.
		panelLayout.addView(panel.firstSection);

		// By this point every public view field is set, including controlButton when it is not
		// shown.
		return panel;
	}
}
