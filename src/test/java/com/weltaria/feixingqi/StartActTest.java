/*
 * Drives StartAct and GameAct under Robolectric with AdsManager and PayManager subclasses
 * installed in their static fields, so calls records which entry points ran and in what order.
 * newProcess installs fresh managers before each test and endProcess clears them, as a new process
 * would. waitForStart idles the main looper in 100 ms steps and returns the first started activity
 * intent, or null once the given time is up. The tests cover the splash leading to GameAct, a
 * launcher start into a running task, the back key, a startup that never becomes ready, and a
 * restored GameAct.
 */
package com.weltaria.feixingqi;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActTest {
    /**
     * Static so the manager subclasses can record into it; it is cleared before each test.
     */
    static final List<String> calls = new ArrayList<String>();

    // The real managers, with their entry points written down.
    static class Ads extends AdsManager {
        @Override
        public void initAds(Context ctx) {
            calls.add("initAds " + ctx.getClass().getSimpleName());
            // Each Ads override records first and then calls super, so the real behaviour still
            // runs.
            super.initAds(ctx);
        }

        @Override
        public void startRquestAds(Context ctx) {
            calls.add("startRquestAds");
            super.startRquestAds(ctx);
        }

        @Override
        public void showBanner(int gravity) {
            calls.add("showBanner " + gravity);
            super.showBanner(gravity);
        }
    }

    static class Pay extends PayManager {
        @Override
        public void init(Context ctx) {
            // Records only; PayManager's own init is not run.
            calls.add("pay init");
        }
    }

    static class NeverReady extends StartAct {
        @Override
        public void initAppTask() {
        }
    }

    // Each test is a new process: new managers.
    @Before
    public void newProcess() throws Exception {
        calls.clear();
        put(AdsManager.class, "adsManager", new Ads());
        put(PayManager.class, "payManager", new Pay());
    }

    @After
    public void endProcess() throws Exception {
        put(AdsManager.class, "adsManager", null);
        put(PayManager.class, "payManager", null);
    }

    private static void put(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // The fields are static, so the null target sets them on the class.
        field.set(null, value);
    }

    private static ActivityController<StartAct> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Built with the package's launch intent, as the launcher would start it.
        return Robolectric.buildActivity(StartAct.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static Intent waitForStart(android.app.Activity act, long maxMs) {
        for (long ms = 0; ms < maxMs; ms += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(act).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void startShowsSplashThenGameWithBanner() {
        StartAct start = launch().setup().get();
        ViewGroup splashBox = start.findViewById(R.id.alimama_layout_iv);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second after setup, the splash has put one view into its box.
        assertEquals(1, splashBox.getChildCount());

        // The splash closes before the welcome screen's own wait runs out.
        Intent next = waitForStart(start, 5000);
        assertEquals(0, splashBox.getChildCount());
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        GameAct game = Robolectric.buildActivity(GameAct.class, next).setup().get();
        assertFalse(game.isFinishing());
        // Ads are initialised with StartAct as context, and payment inits once the game opens.
        assertEquals(Arrays.asList("initAds StartAct", "startRquestAds", "showBanner 1", "pay init"), calls);
    }

    @Test
    public void launcherStartInRunningTaskFinishesAtOnce() {
        ActivityController<StartAct> controller = launch();
        // Not the task root, as when the app's task is already running.
        shadowOf(controller.get()).setIsTaskRoot(false);
        StartAct start = controller.setup().get();
        assertTrue(start.isFinishing());
        // The activity finishes without starting the game, even after 10 s.
        assertNull(waitForStart(start, 10000));
    }

    @Test
    public void backKeyDoesNothingOnWelcome() {
        StartAct start = launch().setup().get();
        // dispatchKeyEvent returns true for back down, so the key is consumed.
        assertTrue(start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(start.isFinishing());
    }

    @Test
    public void notReadyInTimeStillOpensGameUnlessFinishing() {
        NeverReady start = Robolectric.buildActivity(NeverReady.class).setup().get();
        // Nothing starts in the first 7.5 s, and within the next second the game opens.
        assertNull(waitForStart(start, 7500));
        Intent next = waitForStart(start, 1000);
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());

        // Now finishing: a further initFail opens nothing.
        start.initFail();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void restoredGameInitsAdsAndPaymentItselfOnce() {
        ActivityController<GameAct> controller = Robolectric.buildActivity(GameAct.class).setup();
        assertFalse(controller.get().isFinishing());
        // Without StartAct in front, GameAct runs initAds with itself as context, and pay init
        // appears twice.
        assertEquals(Arrays.asList("initAds GameAct", "pay init", "startRquestAds", "showBanner 1", "pay init"), calls);

        // A configuration change the manifest does not list recreates the game: it stays open.
        calls.clear();
        controller.recreate();
        assertFalse(controller.get().isFinishing());
        // Only the request, the banner and pay init run again; initAds and the first pay init are
        // not repeated.
        assertEquals(Arrays.asList("startRquestAds", "showBanner 1", "pay init"), calls);
    }
}
