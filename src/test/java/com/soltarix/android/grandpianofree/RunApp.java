package com.soltarix.android.grandpianofree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soltarix.android.engine.SoundEngine;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Not a test: the README's start command. It starts the app on the screen that -Dscreen names,
 * prints what the engine stand-in was sent and answered, and writes target/screen-NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RunApp extends ScreenTest {
    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen");
        View content = start(screen).findViewById(android.R.id.content);
        idle(500);
        // Iterates over a copy, so entries the engine adds during printing don't disturb the loop.
        for (String line : new ArrayList<String>(SoundEngine.journal)) {
            System.out.println("engine " + line.replace("\n", " / "));
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        // With no property set the main screen is used, so the file is target/screen-main.png.
        String file = "target/screen-" + (screen == null ? "main" : screen) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
