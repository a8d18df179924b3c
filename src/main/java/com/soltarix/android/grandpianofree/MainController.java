/*
 * Launcher activity that starts on a splash view. When onSplashFinished is called, it replaces the
 * splash with one panel chosen by the intent's "screen" extra. Each panel comes with a resume
 * action and a pause action, kept in fields so the activity's own onResume and onPause can forward
 * to whichever panel is showing. The resumed flag covers a splash that finishes while the activity
 * is already resumed: the new panel is resumed at once, because no later onResume would do it.
 */
package com.soltarix.android.grandpianofree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.soltarix.android.grandpianofree.config.GalleryPanel;
import com.soltarix.android.grandpianofree.config.MainPanel;
import com.soltarix.android.grandpianofree.config.SoundListPanel;
import com.soltarix.android.grandpianofree.config.SplashView;
import com.soltarix.android.grandpianofree.config.TransposePanel;
import com.soltarix.android.utils.ScreenScaler;

/**
 * The launcher activity: it shows the splash, then the screen that the intent's "screen" extra
 * names (gallery, sounds or transpose; the main screen otherwise), and resumes and pauses that
 * screen with itself.
 */
public final class MainController extends Activity {
    private SplashView splash;
    private View screen;
    private Runnable resumeScreen;
    private Runnable pauseScreen;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application so DialogHelper can build its dialogs on this activity.
        MainApp.getInstance().mainController = this;
        // The returned scaler is not kept; the call sets up the ScreenScaler singleton with this
        // activity before any panel is built.
        ScreenScaler.getInstance(this);
        splash = new SplashView(this);
        setContentView(splash);
        splash.showSplash();
    }

    public void onSplashFinished() {
        // A missing extra gives null, which matches none of the names and falls through to the
        // main panel.
        String name = getIntent().getStringExtra("screen");
        if ("gallery".equals(name)) {
            final GalleryPanel panel = new GalleryPanel(this);
            show(panel, panel::onResume, panel::onPause);
        } else if ("sounds".equals(name)) {
            final SoundListPanel panel = new SoundListPanel(this);
            show(panel, panel::register, panel::unregister);
        } else if ("transpose".equals(name)) {
            final TransposePanel panel = new TransposePanel(this);
            show(panel, panel::register, panel::unregister);
        } else {
            final MainPanel panel = new MainPanel(this);
            show(panel, panel::onResume, panel::onPause);
        }
    }

    private void show(View panel, Runnable resume, Runnable pause) {
        screen = panel;
        resumeScreen = resume;
        pauseScreen = pause;
        setContentView(panel);
        // If onResume has already run, it will not run again for this panel, so the panel is
        // resumed here.
        if (resumed) {
            resume.run();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // While the splash shows there is no panel and resumeScreen is still null, so this check
        // keeps it from being run.
        if (screen != null) {
            resumeScreen.run();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        if (screen != null) {
            pauseScreen.run();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The splash is created in onCreate, so it is never null here, even after a panel has
        // replaced it.
        splash.dismiss();
        super.onDestroy();
    }
}
