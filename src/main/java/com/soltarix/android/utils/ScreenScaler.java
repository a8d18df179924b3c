/*
 * Computes one uniform scale that maps a design viewport (640 by 1136 by default) onto the device
 * screen, and keeps it current as an observed view changes size. The lazily created singleton
 * measures the display once in its constructor. It records the usable and real short and long
 * sides, the density and the aspect ratio, and stores container sizes in a string-keyed map read
 * through getValue. updateViewport turns a viewport size into scaleFactor, which getScale and
 * scaleToScreen then apply. attachToView installs a layout listener that rewrites the usable sides
 * when the view's size changes, reruns updateViewport and calls the registered callback.
 */
package com.soltarix.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.HashMap;

/**
 * A utility class for scaling of the screen
 * 
 */
public final class ScreenScaler {
	public static ScreenScaler instance;

	/**
	 * Holds entries keyed CONTAINER_WIDTH, CONTAINER_HEIGTH and SCALE_FOR_SIMULATION; getValue
	 * returns -1 for any other key.
	 */
	private HashMap<String, Float> values;

	public float viewportHeight, viewportWidth;
	public float aspectRatio;
	/**
	 * When heightFirst is set, updateViewport divides a whole screen side by the viewport height
	 * instead of using the fitted proposed size.
	 */
	public boolean widthFirst, heightFirst;

	// Cached scaling factor
	private float scaleFactor;

	/**
	 * Get a singleton instance of this utility class
	 */
	public static ScreenScaler getInstance(Context context) {
		if (instance == null) {
			// instance must be assigned before getDesignScale runs, because updateViewport reads
			// the sides through ScreenScaler.instance and would otherwise throw a
			// NullPointerException.
			instance = new ScreenScaler(context);
			instance.getDesignScale();
		}
		return instance;
	}

	private ScreenScaler(Context context) {
		this.context = context;
		DisplayMetrics realMetrics = new DisplayMetrics();
		
		WindowManager windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
		values = new HashMap<String, Float>();
		
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);

	
		DisplayMetrics dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int sWidth = display.getWidth();
		int sHeight = display.getHeight();
		// Sides do not depend on orientation, so 1080 by 1794 and 1794 by 1080 both give 1080 and
		// 1794.
		shortSide = Math.min(sWidth, sHeight);
		longSide = Math.max(sWidth, sHeight);
		density = dm.density;
		// On API 17 and later, getRealMetrics reports the full panel including system bars. Older
		// versions reuse the usable sides, so the real sides always hold a value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			display.getRealMetrics(realMetrics);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			sWidth = realMetrics.widthPixels;
			sHeight = realMetrics.heightPixels;
			realShortSide = Math.min(sWidth, sHeight);
			realLongSide = Math.max(sWidth, sHeight);
		} else {
			realShortSide = shortSide;
			realLongSide = longSide;
		}
		// Always at least 1, e.g. 1920 / 1080 ≈ 1.778.
		aspectRatio = realLongSide * 1.0f / realShortSide;
		putValue("CONTAINER_WIDTH", getDisplayDimension(true));
		putValue("CONTAINER_HEIGTH", getRealDimension(true));
		aspectRatio = realLongSide * 1.0f / realShortSide;
		if (getStatusBarHeight() > 24 * density)
			hasLargeStatusBar = true;
		// Width becomes the usable short side. Height is the real long side, less the status bar
		// only when that bar exceeds 24 dp, e.g. at density 2.75 the limit is 66 px, so an 80 px
		// bar gives 2280 - 80 = 2200.
		putValue("CONTAINER_WIDTH", shortSide);
		putValue("CONTAINER_HEIGTH",
				hasLargeStatusBar ? realLongSide - getStatusBarHeight()
						: realLongSide);

		// getScale multiplies scaleFactor by this; 1.0 leaves it unchanged.
		putValue("SCALE_FOR_SIMULATION", 1.0f);

		statusBarHeight = 0;
		int resourceId = this.context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such resource, so the height stays 0.
		if (resourceId > 0)
			statusBarHeight = this.context.getResources().getDimensionPixelSize(
					resourceId);
		if (statusBarHeight > 24 * density)
			hasLargeStatusBar = true;

		int identifier=context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		int statusBarHeight = 0;
		if (identifier > 0)
			statusBarHeight = context.getResources().getDimensionPixelSize(
					identifier);
		if (statusBarHeight > 24 * density)
			hasLargeStatusBar = true;
		
		
	}
	
	int shortSide, longSide;
	public float density;
	private int realShortSide, realLongSide;
	public final Context context;

	private float getRealDimension(boolean isPortrait) {
		return isPortrait ? realLongSide : realShortSide;
	}

	private float getDisplayDimension(boolean isPortrait) {
		return isPortrait ? shortSide : longSide;
	}

	private float getDisplayExtent(boolean isPortrait) {
		return isPortrait ? shortSide : longSide;
	}

	private void putValue(String id, float val) {
		values.put(id, val);
	}

	/**
	 * This method multiplies the given value by the current scale and divides
	 * it by the display density
	 */
	public final float scaleToScreen(float value) {
		// Pixel result converted to density-independent units, e.g. 100 with scale 1.6875 at
		// density 3 gives 56.25.
		return (value * getScale() / density);
	}

	/**
	 * This method recomputes the scaling factor for the given viewport
	 * dimensions and returns it
	 * 
	 */
	final float updateViewport(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;

		float proposedWidth = 0;
		float proposedHeight = 0;

		float realWidthToShow = ScreenScaler.instance
				.getRealDimension(true);

		// Height the viewport would need if its width filled the real short side. For a 1080 by
		// 1920 panel and 640 by 1136, that is 1080 / 640 * 1136 ≈ 1917, which fits under 1920, so
		// the width is kept and the height is 1917.
		float fullHeight = ScreenScaler.instance.realShortSide
				/ this.viewportWidth * this.viewportHeight;
		if (fullHeight > realWidthToShow) {
			proposedHeight = realWidthToShow;
			proposedWidth = proposedHeight / this.viewportHeight
					* this.viewportWidth;
		} else {
			proposedWidth = ScreenScaler.instance.realShortSide;
			proposedHeight = fullHeight;
		}

		float scaleX = 0, scaleY = 0;
		// The long-to-short ratio is at least 1, so a portrait viewport such as 640/1136 ≈ 0.563
		// takes this branch. Without heightFirst it gives 1917 / 1136 ≈ 1.6875.
		if (aspectRatio > viewportWidth / viewportHeight) {
			if (heightFirst) {
				scaleX = scaleY = getOrientedRealDimension() / this.viewportHeight;
			} else {
				// In either orientation the scale is proposedHeight / viewportHeight.
				if (isPortrait()) {
					scaleX = scaleY = proposedHeight
							/ this.viewportHeight;
				} else {
					scaleX = scaleY = proposedHeight
							/ this.viewportHeight;
				}
			}
		} else if (aspectRatio < viewportWidth / viewportHeight) {
			if (!heightFirst) {
				if (isPortrait()) {
					scaleX = scaleY = proposedWidth / this.viewportWidth;
				} else {
					scaleX = scaleY = proposedWidth / this.viewportWidth;
				}
			} else {
				// Reads shortSide or longSide, so it picks up sizes rewritten by the layout
				// listener.
				scaleX = scaleY = getOrientedDisplayDimension()
						/ this.viewportHeight;
			}
		} else {
			// Equal ratios leave the scale at 1.
			scaleX = scaleY = 1;
		}

		scaleFactor = scaleX;
		
		return scaleFactor;
	}

	/**
	 * This method returns the value of the specified tag in the screen scaler
	 */
	public final float getValue(String id) {
		if (values.containsKey(id))
			return values.get(id);
		else
			return -1;
	}

	/**
	 * Interface definition for a callback triggered when screen layout changes
	 * 
	 */
	public interface OnLayoutChangedListener {
		void onLayoutChanged();
	}

	View view;
	OnLayoutChangedListener layoutListener;
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public final void onGlobalLayout() {
			int height = view.getHeight();
			int width = view.getWidth();
			// In portrait the width is the short side; otherwise the height is.
			int viewShortSide = isPortrait() ? width : height;
			int viewLongSide = isPortrait() ? height : width;
			if (ScreenScaler.this.shortSide != viewShortSide
					|| ScreenScaler.this.longSide != viewLongSide) {
				ScreenScaler.this.shortSide = viewShortSide;
				ScreenScaler.this.longSide = viewLongSide;
				// Recomputes with the last viewport passed to updateViewport, the design size
				// unless another was set.
				updateViewport(viewportWidth, viewportHeight);
				if (layoutListener != null)
					layoutListener.onLayoutChanged();
			}
		}
	};

	/**
	 * You must register the view whose layout will be observed in order to be
	 * able to keep track of size changes
	 */
	public final void attachToView(View view, OnLayoutChangedListener onLayoutChanged) {
		// Removes the listener from any earlier view, so only one view is observed at a time.
		if (this.view != null)
			this.view.getViewTreeObserver().removeOnGlobalLayoutListener(
					globalLayoutListener);
		this.view = view;
		this.view.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);
		this.layoutListener = onLayoutChanged;
	}

	private boolean hasLargeStatusBar;
	private int statusBarHeight;

	public final boolean isLandscape() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public final boolean isPortrait() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * This method returns the scaling factor on the screen
	 */
	public final float getScale() {
		// With the constructor's 1.0 multiplier this equals scaleFactor.
		return getValue("SCALE_FOR_SIMULATION") * scaleFactor;
	}

	public final float getDesignScale() {
		// Design size 640 by 1136 is the viewport used by getInstance.
		return updateViewport(640, 1136);
	}

	public final float getStatusBarHeight() {
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// Falls back to 24 dp in pixels, e.g. 72 at density 3. Because that is not above 24 dp,
		// the fallback never marks the bar as large; the field is updated on each call.
		statusBarHeight = resourceId > 0 ? context.getResources()
				.getDimensionPixelSize(resourceId) : (int) (24 * density);
		return statusBarHeight;
	}

	public final float getOrientedRealDimension() {
		// Portrait yields realLongSide and any other orientation realShortSide.
		return getRealDimension(this.isPortrait());
	}

	public final float getOrientedDisplayDimension() {
		// Portrait yields shortSide and any other orientation longSide.
		return getDisplayDimension(this.isPortrait());
	}

	public final float getOrientedDisplayExtent() {
		return getDisplayExtent(this.isPortrait());
	}
}
