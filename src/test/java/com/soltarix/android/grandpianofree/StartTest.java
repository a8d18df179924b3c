/*
 * Runs the launch activity under Robolectric to check how the splash screen hands over to the main
 * screen. The splash is shown first with the splash drawable. It is replaced by the main panel
 * somewhere between 2.9 and 3.1 seconds. If it is dismissed early, it stays and the main panel
 * never appears. A "gallery" screen extra skips straight to the gallery panel.
 */
package com.soltarix.android.grandpianofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.soltarix.android.grandpianofree.config.GalleryPanel;
import com.soltarix.android.grandpianofree.config.MainPanel;
import com.soltarix.android.grandpianofree.config.SplashView;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.igrandpianofree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ScreenTest {
    private static View content(MainController activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void splashGivesWayToTheMainScreenAfterThreeSeconds() {
        MainController activity = Robolectric.buildActivity(MainController.class).setup().get();
        SplashView splash = find(content(activity), SplashView.class);
        assertNotNull(splash);
        ImageView image = find(splash, ImageView.class);
        assertEquals(R.drawable.splashscreen, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The 2900 plus 200 ms steps bracket the handover. The main panel is absent at 2.9 s and
        // present by 3.1 s, so a delay outside that window fails one check or the other.
        idle(2900);
        assertNull(find(content(activity), MainPanel.class));
        idle(200);
        // Parameter 2018 reads 1 once the handover has run; the dismiss test expects 0 for the
        // same id.
        assertEquals(1f, ParamBus.getInstance().getValue(2018), 0f);
        assertNotNull(find(content(activity), MainPanel.class));
        assertNull(find(content(activity), SplashView.class));
    }

    @Test
    public void screenExtraShowsTheGallery() {
        MainController activity = start("gallery");
        assertNotNull(find(content(activity), GalleryPanel.class));
        assertNull(find(content(activity), MainPanel.class));
    }

    @Test
    public void dismissBeforeThreeSecondsStopsTheSplash() {
        // Unlike the first test, this launch passes an explicit Intent that carries no extras.
        MainController activity = Robolectric.buildActivity(MainController.class,
                new Intent(RuntimeEnvironment.getApplication(), MainController.class)).setup().get();
        SplashView splash = find(content(activity), SplashView.class);
        idle(1000);
        splash.dismiss();
        idle(5000);
        // assertSame shows the very same splash view is still attached five seconds after dismiss,
        // so the handover was cancelled rather than run early.
        assertSame(splash, find(content(activity), SplashView.class));
        assertEquals(0f, ParamBus.getInstance().getValue(2018), 0f);
    }
}
