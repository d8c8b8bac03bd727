/*
 * Detects whether the screen has a notch by running vendor-specific checks in a fixed order
 * (Huawei, Oppo, Vivo, Xiaomi) and records the notch size for the first check that reports true.
 * The constructor runs the checks and copies that vendor's four-element size array into the public
 * fields, and getInstance caches one such object. Huawei and Vivo are queried by reflection on
 * vendor classes, and Oppo through a system feature flag. Each reflection failure is logged and
 * counts as no notch.
 */
package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.api.utils.TypeUtil;
import com.weltaria.common.UserApp;

import java.lang.reflect.Method;

/***
 * 刘海屏判断
 */
public class NotchInScreen {
    static public final String TAG = "NotchInScreen";
    /**
     * Feature bits for the Vivo isFeatureSupport query; the notch check passes
     * NOTCH_IN_SCREEN_VOIO.
     */
    static public final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;    //圆角屏
    static public final int NOTCH_IN_SCREEN_VOIO = 0x00000020;    //刘海屏
    private static NotchInScreen instance = null;

    public enum ScreenType {
        LIUHAI,
        LOUKONG
    }

    /**
     * Notch sizes in pixels, copied from slots 0 to 3 of the vendor array (top width, top height,
     * bottom width, bottom height). They stay 0 when no notch is found.
     */
    public int top_height = 0;
    public int top_width = 0;
    public int bottom_height = 0;
    public int bottom_width = 0;
    public boolean hasNotchInScreen = false;

    public NotchInScreen(Context ctx) {
        int[] ret = new int[4];
        // Because of the else-if chain, only the first check that succeeds decides the size, even
        // if a later check would also match.
        if (hasNotchInScreenHuawei(ctx) == true) {
            hasNotchInScreen = true;
            ret = getNotchSizeHuawei(ctx);

        } else if (hasNotchInScreenOppo(ctx) == true) {
            hasNotchInScreen = true;
            ret = getNotchSizeOppo(ctx);

        } else if (hasNotchInScreenVivo(ctx) == true) {
            hasNotchInScreen = true;
            ret = getNotchSizeVivo(ctx);

        } else if (hasNotchInScreenXiaomi(ctx) == true) {
            hasNotchInScreen = true;
            ret = getNotchSizeXiaomi(ctx);
        }

        if (hasNotchInScreen == true) {
            top_width = ret[0];
            top_height = ret[1];
            bottom_width = ret[2];
            bottom_height = ret[3];
        }
    }

    synchronized static public NotchInScreen getInstance(Context ctx) {
        // The Context of the first call decides the cached sizes, and later calls return the same
        // object whatever Context they pass. On Vivo, sizing casts that first Context to Activity.
        if(instance == null) {
            synchronized (NotchInScreen.class) {
                if (instance == null) {
                    instance = new NotchInScreen(ctx);
                }
            }
        }
        return instance;
    }

    /***
     * 是否有华为刘海屏
     * @param ctx
     * @return
     */
    static public boolean hasNotchInScreenHuawei(Context ctx) {
        boolean ret = false;
        try {
            try {
                Class HwNotchSizeUtil = ctx.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // The result is turned into text and parsed, so only text equal to true, ignoring
                // case, counts. Any exception leaves ret false, and the outer catch also absorbs
                // Errors such as linkage failures.
                ret = Boolean.parseBoolean(TypeUtil.ObjectToString( get.invoke(HwNotchSizeUtil, null) ));

            } catch (ClassNotFoundException e) {
                UserApp.LogD(TAG, "huawei hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                UserApp.LogD(TAG, "huawei hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                UserApp.LogD(TAG, "huawei hasNotchInScreen Exception");
            }
        } catch (Throwable e) {
        }

        UserApp.LogD(TAG, "huawei hasNotchInScreenHuawei:" + ret);
        return ret;
    }

    /***
     * 获取华为刘海屏大小
     * @param ctx
     * @return
     */
    static public int[] getNotchSizeHuawei(Context ctx) {
        int[] ret = new int[4];

        try {
            try {
                Class<?> HwNotchSizeUtil = ctx.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                // Only the first two values are copied, as top width and height; the bottom slots
                // stay 0, as do all four if the call fails.
                int[] ret_huawei = (int[]) get.invoke(HwNotchSizeUtil);

                ret[0] = ret_huawei[0];
                ret[1] = ret_huawei[1];

            } catch (ClassNotFoundException e) {
                UserApp.LogD(TAG, "huawei getNotchSize ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                UserApp.LogD(TAG, "huawei getNotchSize NoSuchMethodException");
            } catch (Exception e) {
                UserApp.LogD(TAG, "huawei getNotchSize Exception");
            }
        } catch (Throwable e) {
        }

        return ret;
    }

    /***
     * 是否有Oppo刘海屏
     * @param ctx
     * @return
     */
    static public boolean hasNotchInScreenOppo(Context ctx) {
        // A system feature flag marks Oppo devices with a notch, so no reflection is needed here.
        boolean ret = ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        UserApp.LogD(TAG, "Oppo hasNotchInScreenHuawei:" + ret);
        return ret;
    }

    /***
     * 获取Oppo刘海屏大小（固定值）
     * @param ctx
     * @return
     */
    static public int[] getNotchSizeOppo(Context ctx) {
        int[] ret = new int[4];

        // Only the top slots are set; the bottom width and height remain 0.
        ret[0] = 324;
        ret[1] = 80;

        return ret;
    }

    /***
     * 是否有Vivo刘海屏
     * @param ctx
     * @return
     */
    static public boolean hasNotchInScreenVivo(Context ctx) {
        boolean ret = vivoNotchInScreen(ctx, NOTCH_IN_SCREEN_VOIO);
        UserApp.LogD(TAG, "Oppo hasNotchInScreenHuawei:" + ret);
        return ret;
    }

    static public boolean vivoNotchInScreen(Context ctx, int type){
        // Shared Vivo feature query: type is a feature bit such as NOTCH_IN_SCREEN_VOIO. Failures
        // are swallowed and yield false, as in the Huawei check.
        boolean ret = false;
        try {
            try {
                Class FtFeature = ctx.getClassLoader().loadClass("com.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                ret = Boolean.parseBoolean(TypeUtil.ObjectToString(get.invoke(FtFeature, type)));

            } catch (ClassNotFoundException e) {
                UserApp.LogD(TAG, "vivo hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                UserApp.LogD(TAG, "vivo hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                UserApp.LogD(TAG, "vivo hasNotchInScreen Exception");
            }
        } catch (Throwable e) {
        }

        return ret;
    }

    /***
     * 获取Vivo刘海屏大小：高度固定50dp，宽度为屏幕宽度
     * @param ctx
     * @return
     */
    static public int[] getNotchSizeVivo(Context ctx) {
        // At density 3.0 the 50 dp height becomes 150 px. The same width and height fill both the
        // top and bottom slots.
        int height = CommonUtil.dip2px(ctx, 50);
        int width = CommonUtil.getScreenWidth(ctx);
        int[] ret = {width, height, width, height};

        return ret;
    }

    /***
     * 是否有Xiaomi刘海屏
     * @param ctx
     * @return
     */
    static public boolean hasNotchInScreenXiaomi(Context ctx) {
        return false;
    }

    /***
     * 获取Xiaomi刘海屏大小：使用状态栏高度
     * @param ctx
     * @return
     */
    static public int[] getNotchSizeXiaomi(Context ctx){
        int ret[] = new int[4];
        int status_bar_height = 0;
        // The status bar height is looked up in the framework package; getIdentifier returns 0
        // when it is absent, which leaves the height 0. Only slot 1 (top height) is set, and the
        // width stays 0.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            status_bar_height = ctx.getResources().getDimensionPixelSize(resourceId);
        }

        ret[1] = status_bar_height;
        return ret;
    }
}
