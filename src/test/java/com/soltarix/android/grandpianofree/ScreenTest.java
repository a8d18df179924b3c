package com.soltarix.android.grandpianofree;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.android.engine.SoundEngine;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.utils.ScreenScaler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The one helper of the tests: a fresh session for each test, the app started on a screen, the
 * requests the engine stand-in was sent, and a view or field looked up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    @Before
    public void freshSession() throws Exception {
        for (Class<?> type : new Class<?>[] {AppEngine.class, ParamBus.class, ScreenScaler.class}) {
            // Each of these classes keeps its object in a static field named instance; nulling it
            // means the next use does not get the previous test's object.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SoundEngine.journal.clear();
    }

    /** Starts the launcher activity on that screen (null: the main one) and lets the splash end. */
    protected static MainController start(String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainController.class);
        if (screen != null) {
            intent.putExtra("screen", screen);
        }
        // setup() takes the activity through create, start and resume; the 3100 ms idle then lets
        // the splash run out.
        MainController activity = Robolectric.buildActivity(MainController.class, intent).setup().get();
        idle(3100);
        return activity;
    }

    /** Runs the main looper for that much of its time. */
    protected static void idle(long ms) {
        // Robolectric's paused looper runs only the tasks due within that span, so posted and
        // delayed work waits until a test idles.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** "value value2" of every request sent to the engine with this param, oldest first. */
    protected static List<String> sent(int param) {
        List<String> found = new ArrayList<String>();
        // Holds the journal's lock while scanning it, so appends made under that same lock cannot
        // change it mid-loop.
        synchronized (SoundEngine.journal) {
            for (String line : SoundEngine.journal) {
                // The trailing space in the prefix keeps param 20 from matching a line for 200;
                // what follows the prefix, such as "60 115.0", is returned.
                if (line.startsWith("<- " + param + " ")) {
                    found.add(line.substring(("<- " + param + " ").length()));
                }
            }
        }
        return found;
    }

    /** The first view of that type under root, root included. */
    protected static <T> T find(View root, Class<T> type) {
        // Searches depth-first in child order, so the first match in tree order wins; returns null
        // when nothing under root matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A field of the object, private ones too, looked up along its class's parents. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // The first class up the chain that declares the name wins, so a subclass field
                // hides a parent field of the same name.
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the parent
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name);
    }
}
