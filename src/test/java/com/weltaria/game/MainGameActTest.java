/*
 * Robolectric tests that drive MainGameAct through a recording subclass and check what it asks of
 * the ad and payment managers, the window, key handling, dialogs and the update check. setUp
 * writes recording Ads and Pay objects into the managers' private static fields by reflection. It
 * also starts a local AdServer, whose start() sends the JVM's http traffic through it, and
 * tearDown stops it and puts the statics back. Every recording override appends to the one static
 * calls list, which start() empties after activity setup, so a test sees only the calls its own
 * actions cause. Network answers come on other threads, so tests that wait for them poll with
 * await while running the main looper.
 */
package com.weltaria.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.helpers.AppUpdateHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainGameActTest {
    /**
     * Static so the nested recording classes can reach it without a reference to the test. It also
     * outlives each test, so every test clears it after building its activity, or its assertions
     * would also see startup calls and entries from earlier tests.
     */
    static final List<String> calls = new ArrayList<String>();
    /**
     * The exact URL the server records for one update check of this package. updateRequests counts
     * only exact matches, so config and ad requests never add to the count.
     */
    static final String UPDATE = "http://adserver.example/AdsApiServer/appupdate.do?pkg=com.weltaria.feixingqi";
    AdServer server;

    // The real managers, with the calls the game activity makes written down.
    static class Ads extends AdsManager {
        @Override
        public void onResume() {
            calls.add("ads resume");
            super.onResume();
        }

        @Override
        public void onPause() {
            calls.add("ads pause");
            super.onPause();
        }

        @Override
        public void onConfigurationChanged(Context ctx, Configuration newConfig) {
            calls.add("ads config");
            super.onConfigurationChanged(ctx, newConfig);
        }

        /**
         * Records the request code and does not call super, so the result never reaches the real
         * handling.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("ads result " + requestCode);
        }

        /**
         * Only records and skips super, so in these tests showing the interstitial does nothing
         * beyond the entry in calls.
         */
        @Override
        public void willShowInterstitial() {
            calls.add("ads interstitial");
        }

        @Override
        public void onDestory() {
            calls.add("ads destroy");
            super.onDestory();
        }
    }

    /**
     * None of these overrides call super, so the real payment resume, pause and stop never run;
     * only their order relative to the ad calls is observed.
     */
    static class Pay extends PayManager {
        @Override
        public void resume() {
            calls.add("pay resume");
        }

        @Override
        public void pause() {
            calls.add("pay pause");
        }

        @Override
        public void stop() {
            calls.add("pay stop");
        }
    }

    /**
     * Replaces the long home-press hook with a record, so the test can see the recent-apps
     * broadcast reaching it.
     */
    static class Game extends MainGameAct {
        @Override
        public void onHomeKeyLongEvent() {
            calls.add("home long");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Done before any activity is built, so the game reaches these recording managers through
        // the static fields and not other instances.
        put(AdsManager.class, "adsManager", new Ads());
        put(PayManager.class, "payManager", new Pay());
        server = AdServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        put(AdsManager.class, "adsManager", null);
        put(PayManager.class, "payManager", null);
        // Reset because the volume test sets this static to false, and static state survives into
        // the next test.
        MainGameAct.isGameManageBackKey = true;
    }

    /**
     * Writes a private static field by reflection, passing null as the target because the field is
     * static; if the field is renamed, getDeclaredField throws and setUp fails.
     */
    private static void put(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Game start() {
        // setup() runs the activity through create, start and resume; the manager calls that
        // startup makes are then cleared.
        Game act = Robolectric.buildActivity(Game.class).setup().get();
        calls.clear();
        return act;
    }

    // Runs the main looper until the network answer has come.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds in all; each round idles the main looper
        // so that callbacks posted by the network thread run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    private int updateRequests() {
        return (int) server.requests().stream().filter(UPDATE::equals).count();
    }

    @Test
    public void startSetsUpGameAndChecksUpdateAfterThreeSeconds() throws Exception {
        Game act = start();
        assertFalse(UserApp.curApp().isRestored());
        int flags = act.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
        assertTrue((act.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // The activity has registered a receiver for the close-system-dialogs broadcast; the
        // home-key test relies on it.
        assertTrue(shadowOf(act.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
        // isBluetoothGames is not in AdsConstant: no request to turn Bluetooth on.
        assertNull(shadowOf(act).getNextStartedActivityForResult());

        // initGame checks again on the Cocos2dx context.
        assertSame(act, Cocos2dxActivity.getContext());
        MainGameAct.initGame();
        // The looper clock starts where setup left it, so at 2900 ms neither the start's check nor
        // initGame's has been sent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2900));
        assertEquals(0, updateRequests());
        // The last 100 ms reaches 3000 ms and both checks fire, so two requests are expected;
        // their answers then open the update dialog on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        await(() -> updateRequests() == 2 && ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void lifecycleGoesToAdsThenPayment() {
        // Built by hand instead of with start() because the controller is needed to drive pause
        // and resume.
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        calls.clear();
        // The expected list shows that ads is told before payment on pause and again on resume.
        controller.pause().resume();
        // A copy of the current configuration is enough to trigger the config call, and only ads
        // receives it.
        controller.get().onConfigurationChanged(new Configuration(controller.get().getResources().getConfiguration()));
        // Request code 7 with result -1 reaches the ads manager unchanged.
        controller.get().onActivityResult(7, -1, null);
        assertEquals(Arrays.asList("ads pause", "pay pause", "ads resume", "pay resume", "ads config", "ads result 7"), calls);
    }

    // ShowPayExit and ShowExitInterstitialAd are final false in AdsConstant: only the dialog path can run.
    @Test
    public void exitDialogNoKeepsGameYesStopsAdsAndPayment() {
        Game act = start();
        act.showExitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.quit), shadowOf(dialog).getTitle());
        assertEquals(act.getString(R.string.quit_hint), shadowOf(dialog).getMessage());
        assertEquals(act.getString(R.string.no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // No only dismisses the dialog. Idle lets the posted dismissal run; the activity keeps
        // running and no manager is called.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(act.isFinishing());
        assertTrue(calls.isEmpty());

        act.showExitGame();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Yes destroys ads and then stops payment, in that order, and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ads destroy", "pay stop"), calls);
        assertTrue(act.isFinishing());
    }

    @Test
    public void volumeKeysSetMusicVolumeOtherKeysGoToBase() {
        Game act = start();
        AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5, volume up gives 6 and two volume downs give 4. A letter key is not
        // handled and leaves the volume alone.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(act.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(act.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(act.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(act.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Key down: every key is taken while the game manages back, else the base decides.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // isGameManageBackKey is true here because tearDown resets it. Once it is set to false,
        // the base class decides and returns false for the letter key.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_A, down));
        MainGameAct.isGameManageBackKey = false;
        assertFalse(act.onKeyDown(KeyEvent.KEYCODE_A, down));
    }

    @Test
    public void homeKeyShowsInterstitialRecentAppsCallsHook() {
        Game act = start();
        // The reason extra picks the path: homekey shows the interstitial, and recentapps calls
        // the long-press hook. Idle is needed because Robolectric delivers the broadcast through
        // the main looper.
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ads interstitial"), calls);
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ads interstitial", "home long"), calls);
    }

    @Test
    public void commentCallsGameOnlyWhenShownFeedbackOpensMail() {
        Game act = start();
        // The scripts the bridge has evaluated; comparing the list's size before and after
        // isolates the scripts from this test.
        List<String> scripts = Cocos2dxJavascriptJavaBridge.evaluated();
        int before = scripts.size();
        // With checkActivities on, Robolectric throws when an intent that nothing resolves is
        // started. So with no store registered, the comment path fails and the game is not called
        // back.
        shadowOf(act.getApplication()).checkActivities(true);
        MainGameAct.showCommentForResult(act);
        assertEquals(before, scripts.size());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.weltaria.feixingqi"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store.example";
        info.activityInfo.name = "store.example.Details";
        // Registering a resolver for the store intent lets the second call start it, and the game
        // then receives afterComment(1).
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(store, info);
        MainGameAct.showCommentForResult(act);
        assertEquals(store.getData(), shadowOf(act).getNextStartedActivity().getData());
        assertEquals(Arrays.asList("afterComment(1)"), scripts.subList(before, scripts.size()));

        // The mail intent is resolved the same way; it is read from the application's shadow and
        // carries the app name as its subject.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), info);
        MainGameAct.showFeedback(act);
        Intent mail = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(act.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void updateOfferedOnlyWhenNewer() throws Exception {
        Game act = start();
        // Installed 1, served 2: the dialog opens the new package.
        AppUpdateHelper.checkUpdate(act, false, 0);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Yes starts a view of the package file named in the served update info.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://adserver.example/apk/com.weltaria.feixingqi.apk", shadowOf(act).getNextStartedActivity().getDataString());

        // Installed 2: no dialog; asked to show the latest, it says there is none.
        PackageInfo pkg = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName());
        // Both the int and the long version code are set, so the check sees 2 whichever one it
        // reads.
        pkg.versionCode = 2;
        pkg.setLongVersionCode(2);
        // Clears the earlier dialog, so the final null check can only see a dialog from the second
        // check.
        ShadowAlertDialog.reset();
        // With true as the second argument, an up-to-date result shows a toast instead of staying
        // silent.
        AppUpdateHelper.checkUpdate(act, true, 0);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // The server's request list spans the whole test: one request per check.
        assertEquals(2, updateRequests());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
