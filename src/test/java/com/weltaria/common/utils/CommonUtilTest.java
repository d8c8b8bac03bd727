/*
 * Unit checks for CommonUtil's rounding, whole-string regex checks, exception message cutting and
 * full-width conversion, plus NotchInScreen detection. For notches, Phone overrides getClassLoader
 * so that names in vendors resolve to the stub classes below. notch() builds a new NotchInScreen
 * on each call and flattens its five results, so each assert sees the vendors and features
 * registered so far.
 */
package com.weltaria.common.utils;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void roundIsHalfUpOnTheDecimalForm() {
        // The double 2.675 lies just below 2.675, so getting 2.68 shows the rounding works on the
        // decimal form.
        assertEquals(2.68, CommonUtil.round(2.675, 2), 0);
        assertEquals(3.0, CommonUtil.round(2.5, 0), 0);
        // A half goes away from zero, so -2.5 becomes -3.0.
        assertEquals(-3.0, CommonUtil.round(-2.5, 0), 0);
        assertEquals(1.23, CommonUtil.round(1.234, 2), 0);
        try {
            // A negative scale must throw IllegalArgumentException.
            CommonUtil.round(1, -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void regexChecksMatchWholeString() {
        assertTrue(CommonUtil.isAlph("abXY"));
        assertFalse(CommonUtil.isAlph("ab1"));
        // Empty input fails isAlph.
        assertFalse(CommonUtil.isAlph(""));
        assertTrue(CommonUtil.isNum("0123"));
        assertFalse(CommonUtil.isNum("12a"));
        assertTrue(CommonUtil.isNumAlph("a1B2"));
        assertFalse(CommonUtil.isNumAlph("a1 b"));
        assertTrue(CommonUtil.isMobile("13812345678"));
        assertFalse(CommonUtil.isMobile("23812345678"));
        assertFalse(CommonUtil.isMobile("1381234567"));
        // A leading 2, ten digits or a +86 prefix all fail isMobile.
        assertFalse(CommonUtil.isMobile("+8613812345678"));
        assertTrue(CommonUtil.isEmail("a.b-c_d@mail.some-host.com"));
        assertFalse(CommonUtil.isEmail("ab.@host.com"));
        assertFalse(CommonUtil.isEmail("ab@host.c"));
        // An email fails on a dot just before the @, a one-letter last part or a host starting
        // with a hyphen.
        assertFalse(CommonUtil.isEmail("ab@-host.com"));
    }

    @Test
    public void exceptionMessagesAreCut() {
        // java.sql.SQLException goes by its simple name: the ORA cut, on the root cause.
        assertEquals("unique constraint violated", CommonUtil.getExceptionMsg(new RuntimeException(
                new SQLException("ORA-00001: unique constraint violated\nORA-06512: at line 1"))));
        // For ORA-06550, the text after the first code is kept across lines up to the next
        // ORA-06550.
        assertEquals("line 1, column 7:\nPL/SQL: ORA-00904: bad name", CommonUtil.getExceptionMsg(
                new SQLException("ORA-06550: line 1, column 7:\nPL/SQL: ORA-00904: bad name\nORA-06550: next")));
        assertEquals("table missing", CommonUtil.getExceptionMsg(new SQLException("ORA-00942: table missing")));
        // Without an ORA code, the message stays whole.
        assertEquals("no code", CommonUtil.getExceptionMsg(new SQLException("no code")));
        // Other SQL exceptions: the first line, after the first ": ".
        assertEquals(" near FROM", CommonUtil.getExceptionMsg(new SQLSyntaxErrorException("Syntax error: near FROM\nline 2")));
        // Without a colon, the first line is kept whole.
        assertEquals("no colon", CommonUtil.getExceptionMsg(new SQLSyntaxErrorException("no colon\nline 2")));
        // A non-SQL exception keeps its message unchanged, colon and all.
        assertEquals("plain: text", CommonUtil.getExceptionMsg(new IllegalStateException("plain: text")));
    }

    @Test
    public void toDbcTurnsFullWidthToHalfWidth() {
        // U+FF01..U+FF5E less 65248, the ideographic space to a space; the rest stays.
        assertEquals("AZ az 09!~,中\uFF00\uFF5F", CommonUtil.ToDBC("ＡＺ\u3000ａｚ\u3000０９！～，中\uFF00\uFF5F"));
    }

    // Vendor classes found through the activity's class loader.
    public static class Phone extends Activity {
        /**
         * Static so the test can change it after the activity is built; it is cleared at the start
         * of the notch test.
         */
        static final Map<String, Class<?>> vendors = new HashMap<String, Class<?>>();

        @Override
        public ClassLoader getClassLoader() {
            return new ClassLoader(super.getClassLoader()) {
                @Override
                public Class<?> loadClass(String name) throws ClassNotFoundException {
                    // Registered names win and everything else goes to the normal loader, so with
                    // an empty map the notch check returns all zeros.
                    return vendors.containsKey(name) ? vendors.get(name) : super.loadClass(name);
                }
            };
        }
    }

    public static class Huawei {
        public static boolean hasNotchInScreen() {
            return true;
        }

        public static int[] getNotchSize() {
            return new int[]{100, 40};
        }
    }

    public static class Vivo {
        public static boolean isFeatureSupport(int type) {
            // Returns true only for NOTCH_IN_SCREEN_VOIO.
            return type == NotchInScreen.NOTCH_IN_SCREEN_VOIO;
        }
    }

    private static int[] notch(Activity act) {
        NotchInScreen n = new NotchInScreen(act);
        return new int[]{n.hasNotchInScreen ? 1 : 0, n.top_width, n.top_height, n.bottom_width, n.bottom_height};
    }

    @Test
    public void notchVendorsTriedHuaweiOppoVivo() {
        Phone.vendors.clear();
        Phone act = Robolectric.buildActivity(Phone.class).setup().get();
        assertArrayEquals(new int[]{0, 0, 0, 0, 0}, notch(act));
        Phone.vendors.put("com.util.FtFeature", Vivo.class);
        int width = act.getResources().getDisplayMetrics().widthPixels;
        int dp50 = Math.round(50 * act.getResources().getDisplayMetrics().density);
        // With only FtFeature present, top and bottom are both the screen width by 50 dp in
        // pixels, rounded.
        assertArrayEquals(new int[]{1, width, dp50, width, dp50}, notch(act));
        shadowOf(act.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The system feature takes precedence over FtFeature, giving 324 by 80 on top and nothing
        // at the bottom.
        assertArrayEquals(new int[]{1, 324, 80, 0, 0}, notch(act));
        Phone.vendors.put("com.huawei.android.util.HwNotchSizeUtil", Huawei.class);
        // HwNotchSizeUtil takes precedence over both, and its getNotchSize values of 100 by 40 are
        // used as they are.
        assertArrayEquals(new int[]{1, 100, 40, 0, 0}, notch(act));
    }
}
