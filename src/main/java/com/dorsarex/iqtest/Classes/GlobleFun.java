/*
 * Static screen helpers: set a view's margins given in dp, report whether an active network
 * exists, and give a layout a 50 dp bottom margin.
 */
package com.dorsarex.iqtest.Classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class GlobleFun {

    public static void setMargins(Context context,View v, int l, int t, int r, int b) {

        // Views whose layout params carry no margins are left unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

            // margins are given in dp and converted to pixels
            float density = context.getResources().getDisplayMetrics().density;
            // The casts truncate. For example, 50 dp at density 2.75 gives 137 px, not 137.5.
            p.setMargins((int) (l * density), (int) (t * density), (int) (r * density), (int) (b * density));
            // Makes the new margins take effect on the next layout pass.
            v.requestLayout();
        }
    }


    public static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False only when the system reports no active network.
        if (info == null)
            return false;
        return true;
    }


    public static void getDisplayHeight(Context context,RelativeLayout layout){
        // Sets a 50 dp bottom margin and zeroes the other three.
        setMargins(context,layout,0,0,0,50);
    }


}
