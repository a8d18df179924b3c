/*
 * Splash screen that covers its layout with a stretched image and, on the first tick of a timer
 * started with 3000, posts session value 2018 as 1.0, tells the main controller the splash is over
 * and marks the timer cancelled. dismiss marks a running timer cancelled and does nothing if
 * showSplash was never called.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.grandpianofree.MainApp;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.igrandpianofree.R;
import com.soltarix.android.utils.UiTimer;

public final class SplashView extends RelativeLayout
implements UiTimer.TickListener
{
    private Context context;
    private ImageView splashImage;

    /**
     * The timer that ends the splash screen.
     */
    public UiTimer timer;

    public SplashView(Context context)
    {
        super(context);
        this.context = context;
    }

    public void showSplash()
    {
        splashImage = new ImageView(this.context);
        splashImage.setImageResource(R.drawable.splashscreen);
        splashImage.setLayoutParams(new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the full view without keeping its aspect ratio.
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(splashImage);

        this.timer = UiTimer.start(this, 3000);
    }

    public void dismiss()
    {
        if (this.timer != null && this.timer.isRunning())
        {
            this.timer.cancelled = true;
        }
    }

    @Override
    public void onTick() 
    {
        ParamBus.getInstance().postValue(2018, 1.0f);

        MainApp.getInstance().mainController.onSplashFinished();
        this.timer.cancelled = true;
    }
}
