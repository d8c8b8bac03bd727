/*
 * Checks for a newer build. checkUpdate waits delaySeconds on the main looper and then queues a
 * Volley JSON GET for this package. The success listener passes the reply to onUpdateInfo, which
 * compares its versionCode with the installed one and shows either an update dialog or, when
 * asked, a "latest" toast. Network errors are only logged, except that a 404 with showLatest also
 * shows the toast.
 */
package com.weltaria.common.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltaria.common.UserApp;

import org.json.JSONObject;

/**
 * Asks the update service for the newest version of this package and offers a newer one.
 */
public class AppUpdateHelper {
    private static final String TAG = "AppUpdateHelper";
    private static final String UPDATE_URL = "http://adserver.example/AdsApiServer/appupdate.do?pkg=";

    /**
     * After delaySeconds, asks for {"versionCode","versionName","url"}. A newer versionCode than
     * the installed one gets a dialog that opens the url; with showLatest the player is also told
     * when there is none (no newer one, or 404: nothing for this package).
     */
    public static void checkUpdate(final Activity act, final boolean showLatest, int delaySeconds) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The package name is appended as it is, and the URL is built when the delay ends,
                // not at call time.
                String url = UPDATE_URL + act.getPackageName();
                JsonObjectRequest request = new JsonObjectRequest(url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                onUpdateInfo(act, showLatest, response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                UserApp.LogD(TAG, "update check failed: " + error);
                                // networkResponse is null when no HTTP answer arrived (timeout, no
                                // network), so only a real 404 status is taken as nothing being
                                // published for this package.
                                if (showLatest && error.networkResponse != null && error.networkResponse.statusCode == 404) {
                                    showLatestToast(act);
                                }
                            }
                        });
                VolleySingleton.getInstance(act).addToRequestQueue(request);
            }
        }, delaySeconds * 1000L);
    }

    private static void onUpdateInfo(final Activity act, boolean showLatest, JSONObject info) {
        int installed = 0;
        try {
            // If the package info can't be read, installed stays 0, so any positive versionCode in
            // the reply counts as newer.
            installed = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            UserApp.LogD(TAG, "no package info: " + e.getMessage());
        }
        // optInt gives 0 for a missing or non-numeric versionCode, so such a reply counts as no
        // update whenever installed is 0 or more.
        int newest = info.optInt("versionCode");
        UserApp.LogD(TAG, "installed " + installed + ", newest " + newest);
        // 页面已关闭时不再弹框
        if (act.isFinishing()) {
            return;
        }
        // Example: with installed 12, a reply of 13 shows the dialog, while 12 or lower shows the
        // toast only when showLatest is set.
        if (newest > installed) {
            // The url is read into a final local so the click listener can capture it. optString
            // gives "" when it is missing.
            final String url = info.optString("url");
            new AlertDialog.Builder(act).setTitle("发现新版本")
                    .setMessage("新版本 " + info.optString("versionName") + " 已发布，是否更新？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button has no listener, so it only dismisses the
                            // dialog.
                            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        } else if (showLatest) {
            showLatestToast(act);
        }
    }

    private static void showLatestToast(Activity act) {
        Toast.makeText(act, "已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
