/*
 * Starts the app from its launch intent under Robolectric and follows activity starts for ten
 * simulated seconds, printing each screen's visible view tree when it changes. open() builds the
 * activity named in an intent through setup(). Each 100 ms step advances the main looper's clock
 * and then takes the next intent started from the current activity's shadow. describe() and dump()
 * render the content view with resource entry names for ids and the text of TextViews. Output is
 * compared as one whole string, so any change in text or visibility prints the screen again.
 */
package com.weltaria.feixingqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the host does: opens the launcher activity of the manifest, runs the main
 * looper, follows each activity that is started and prints which screen is up and what it shows.
 * Not a test: run it with mvn -q test -Dtest=GameLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, and
        // open() then fails on getComponent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity act = open(intent);
        String shown = "";
        // Ten seconds of the game's time, in steps of 100 ms; a screen is printed when it changes.
        for (int step = 0; step < 100; step++) {
            String now = describe(act);
            if (!now.equals(shown)) {
                System.out.print(now);
                shown = now;
            }
            // idleFor moves the looper clock forward 100 ms and runs the delayed tasks that come
            // due, so timed screens advance without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Only intents started by the current activity are checked, one per step. The previous
            // activity is not finished or destroyed by this code.
            Intent next = shadowOf(act).getNextStartedActivity();
            if (next != null) {
                act = open(next);
            }
        }
    }

    private static Activity open(Intent intent) {
        try {
            // The intent must name an explicit component. asSubclass throws ClassCastException if
            // the class is not an Activity, and a missing class becomes IllegalStateException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String describe(Activity act) {
        // "(finishing)" marks an activity that has called finish. It stays the followed activity
        // until it starts another.
        StringBuilder out = new StringBuilder("== screen: " + act.getClass().getName() + (act.isFinishing() ? " (finishing)" : "") + "\n");
        dump(act.getWindow().getDecorView().findViewById(android.R.id.content), "  ", out);
        return out.toString();
    }

    private static String name(View view) {
        try {
            // Ids that are not resources, such as generated ones, make getResourceEntryName throw
            // Resources.NotFoundException, and the number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // Hidden and gone views are left out together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + name(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.append(indent).append(view.getClass().getSimpleName()).append(id).append(text).append("\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
