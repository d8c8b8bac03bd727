/*
 * Runs MainGameAct with its ads under Robolectric and prints each dialog and ad view the game puts
 * up. After AdServer starts, initAds and startRquestAds start the ad work, and runUntil steps the
 * main looper first until the update dialog appears and then until the interstitial is ready. A
 * broadcast with reason "homekey" is sent, and the interstitial is looked up in the decor view by
 * InterstitialAd.TAG_INTERSTITIAL. Finally showExitGame's dialog is printed and its positive
 * button clicked, and isFinishing reports whether the activity ended. getLatestAlertDialog returns
 * the most recent dialog, so each dialog is read right after the step that shows it.
 */
package com.weltaria.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.uniplay.adsdk.InterstitialAd;
import com.weltaria.ad.AdsManagerTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game activity's example (not a test): starts the ad server stand-in, opens MainGameAct,
 * requests its ads as a game does and prints the update dialog, the interstitial that the home key
 * brings up, the exit dialog and the finish. Run: mvn -q test -Dtest=MainGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class MainGameExample {

    @Test
    public void play() throws Exception {
        AdServer server = AdServer.start();
        try {
            MainGameAct act = Robolectric.buildActivity(MainGameAct.class).setup().get();
            // startRquestAds stores the activity as the game context that later banner and
            // interstitial calls pass on. It also runs the banner, interstitial and video inits
            // allowed by the AdsConstant switches.
            AdsManagerTemplate.getInstance().initAds(act);
            AdsManagerTemplate.getInstance().startRquestAds(act);

            // The update check starts 3 s after start; its answer comes on the ad server's thread.
            runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // This is null when no dialog came within the wait; print reports that case and the
            // dismiss is skipped.
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            print("update dialog", update);
            // Dismissing the update dialog clears it away before the home key step.
            if (update != null) update.dismiss();

            // runUntil gives up after 100 rounds, so the line after it prints whether the
            // interstitial actually became ready.
            runUntil(() -> DAUAdzManager.getInstance().isInterstitialReady());
            System.out.println("---- interstitial ready: " + DAUAdzManager.getInstance().isInterstitialReady());
            // The idle after sending delivers the broadcast to the receivers registered on the
            // main looper and runs what they post.
            act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            // findViewWithTag returns null when no view carries the tag, and that is printed as
            // "none shown".
            View shown = act.getWindow().getDecorView().findViewWithTag(InterstitialAd.TAG_INTERSTITIAL);
            System.out.println("---- interstitial after the home key" + (shown == null ? ": none shown" : ""));
            if (shown != null) dump(shown, "  ");

            act.showExitGame();
            // Unlike the update dialog, the exit dialog is used without a null check, so
            // showExitGame must have shown it by now.
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            print("exit dialog", exit);
            // performClick runs the button's listener. The idle that follows runs what the
            // listener posts before isFinishing is read.
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("---- after " + exit.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + ": finishing " + act.isFinishing());
        } finally {
            server.stop();
        }
    }

    // Runs the main looper in steps of 100 ms with short sleeps for the other threads, at most 10 s.
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, with at most 100 rounds. Each round advances
        // the looper clock by 100 ms and sleeps 20 ms of real time, so up to 10 s of looper time
        // passes in about 2 s of sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void print(String name, AlertDialog dialog) {
        System.out.println("---- " + name + (dialog == null ? ": none shown" : ""));
        if (dialog == null) return;
        System.out.println("  title: " + shadowOf(dialog).getTitle());
        System.out.println("  message: " + shadowOf(dialog).getMessage());
        // Only buttons that exist and are visible are printed, so unused button slots are left
        // out.
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int w : which) {
            Button b = dialog.getButton(w);
            if (b != null && b.getVisibility() == View.VISIBLE) System.out.println("  button: " + b.getText());
        }
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // The tag is printed so that the interstitial's tagged views can be told apart in the
        // dump.
        System.out.println(indent + view.getClass().getSimpleName() + " tag=" + view.getTag() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
