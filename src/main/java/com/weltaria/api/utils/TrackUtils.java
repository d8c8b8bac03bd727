/*
 * Sends ad tracking pings for one api id and position type. The three-argument doTrack reads the
 * URL list the response holds under a tracking type, adds the platform URL from RequestUtil, fills
 * click coordinates into each URL for Track_Click, and hands each URL to doTrack(url). That method
 * queues a Volley string request for every URL not starting with the tracker prefix, then calls
 * trackData, which in debug builds records URLs with that prefix as per-day counts in
 * SqliteHelper.
 */
package com.weltaria.api.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackUtils {
    private Context ctx;
    protected VolleySingleton volleySingleton;
    private int apiID;
    private String positionType;
    /**
     * ctx must be an Activity, since doTrack casts it.
     */
    public TrackUtils(Context ctx,VolleySingleton volleySingleton,int apiID,String positionType) {
       this.ctx = ctx;
       this.volleySingleton = volleySingleton;
       this.apiID = apiID;
       this.positionType = positionType;
    }

    public void doTrack(ResponseData data, String trackType) {
       doTrack(data,trackType,null);
    }

    public void doTrack(ResponseData data, String trackType, Position position) {
        // The cast means a non-Activity context throws ClassCastException here; once the activity
        // is finishing, nothing is sent.
        if (data == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        Map<String, Object> trackMap = data.getTracking();
        if (trackMap == null) {
            return;
        }
        List<String> list = new ArrayList<String>();

        // The platform's own tracking URL is appended after the URLs supplied for this type, so it
        // is handled last. An absent or null entry leaves the list empty and nothing is sent.
        if (trackMap.get(trackType) != null) {
            // Copying into a new list keeps the added platform URL out of the list held by the
            // response data; the entry must be an ArrayList of strings for this cast.
            list = new ArrayList<String>((ArrayList<String>) trackMap.get(trackType));
            String dbtUrl = RequestUtil.getDobestTrackURL(ctx,positionType, trackType, apiID);
            list.add(dbtUrl);
        }

        if (list != null && list.size() > 0) {
            Logger.info(positionType,trackType + ":开始上报");
            for (String url : list) {
                // Only click events get coordinate substitution, and position may be null there.
                if ("Track_Click".equals(trackType)) {
                    url = replaceUrl(url, position);
                }
                Logger.info(positionType,trackType + ":开始上报:" + url);
                doTrack(url);
            }
        }
    }

    public void doTrack(String url) {
        // URLs with the tracker prefix are never requested here; the others are queued with no
        // listeners, so their responses are not observed.
        if(!url.startsWith("http://tracker.example/AdsApiServer/track.do")) {
            StringRequest request = new StringRequest(url,null,null);
            volleySingleton.addToRequestQueue(request);
        }
        trackData(url);
    }

    /**
     * Counts only in debug builds, using the tcktype query parameter as the tracking type; the
     * application context is passed because getInstance keeps whichever context first creates the
     * shared helper.
     */
    private void trackData(String url){
        if(Logger.isDebug) {
            if(url.startsWith("http://tracker.example/AdsApiServer/track.do")) {
                String trackType = (String) RequestUtil.getUrlParams(url).get("tcktype");
                SqliteHelper.getInstance(ctx.getApplicationContext()).insertTrackData(apiID,positionType, trackType);
            }
        }
    }


    // Fills the click coordinate placeholders; only done when an absolute coordinate placeholder is present
    private String replaceUrl(String url,Position position) {
        // count tallies absolute placeholders present, relativeCount the relative ones.
        int count = 0;
        int relativeCount = 0;
        if (url.contains("{DBT_DOWN_X}")) {
            count ++;
        }
        if (url.contains("{DBT_DOWN_Y}")) {
            count ++;
        }
        if (url.contains("{DBT_UP_X}")) {
            count ++;
        }
        if (url.contains("{DBT_UP_Y}")) {
            count ++;
        }
        if (url.contains("{DBT_R_DOWN_X}")) {
            relativeCount ++;
        }
        if (url.contains("{DBT_R_DOWN_Y}")) {
            relativeCount ++;
        }
        if (url.contains("{DBT_R_UP_X}")) {
            relativeCount ++;
        }
        if (url.contains("{DBT_R_UP_Y}")) {
            relativeCount ++;
        }

        // Relative placeholders are filled only inside this branch, so a URL with only relative
        // placeholders comes back unchanged; e.g. {DBT_DOWN_X} with down_x 12.5 becomes 12.5.
        if (count > 0) {
            if (position != null) {
                url = url.replace("{DBT_DOWN_X}", Float.toString(position.down_x));
                url = url.replace("{DBT_DOWN_Y}", Float.toString(position.down_y));
                url = url.replace("{DBT_UP_X}", Float.toString(position.up_x));
                url = url.replace("{DBT_UP_Y}", Float.toString(position.up_y));

                if (relativeCount > 0) {
                    // Relative values are written as integers, e.g. 40 rather than 40.0.
                    url = url.replace("{DBT_R_DOWN_X}", Integer.toString(position.down_r_x));
                    url = url.replace("{DBT_R_DOWN_Y}", Integer.toString(position.down_r_y));
                    url = url.replace("{DBT_R_UP_X}", Integer.toString(position.up_r_x));
                    url = url.replace("{DBT_R_UP_Y}", Integer.toString(position.up_r_y));
                }
            } else {
                // With no position the URL is returned with its placeholders still in it.
                Logger.info(positionType,"上报url中不需要上传坐标");
            }
        } else {
            Logger.info(positionType,"上报url中不需要上传坐标");
        }
        return url;
    }
}
