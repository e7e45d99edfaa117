/*
 * Robolectric tests for GlobleFun at 440 dpi, where one dp is 440/160 = 2.75 px. The margins 50,
 * 1, 2 and 3 dp become 137.5, 2.75, 5.5 and 8.25 px, and the expected values 137, 2, 5 and 8 show
 * the fractions are dropped. getDisplayHeight puts the same 137 px into the bottom margin. The
 * network check follows the ConnectivityManager's active network: Robolectric reports a connected
 * one by default, and clearing it makes the check false.
 */
package com.dorsarex.iqtest.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "440dpi")
public class GlobleFunTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void marginsAreDpTruncatedToPixels() {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(10, 10));
        GlobleFun.setMargins(activity, view, 50, 1, 2, 3);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals(137, margins.leftMargin);
        assertEquals(2, margins.topMargin);
        assertEquals(5, margins.rightMargin);
        assertEquals(8, margins.bottomMargin);

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new ViewGroup.MarginLayoutParams(10, 10));
        GlobleFun.getDisplayHeight(activity, layout);
        assertEquals(137, ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).bottomMargin);
    }

    @Test
    public void networkFollowsTheActiveNetwork() {
        assertTrue(GlobleFun.isNetworkConnectionAvailable(activity));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(GlobleFun.isNetworkConnectionAvailable(activity));
    }
}
