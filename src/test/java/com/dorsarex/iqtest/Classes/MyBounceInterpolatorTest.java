/*
 * Checks that MyBounceInterpolator(0.2, 20) maps 0 to 0 and maps 1 to about 0.997, just short of
 * 1.
 */
package com.dorsarex.iqtest.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyBounceInterpolatorTest {

    @Test
    public void startsAtZeroAndSettlesTowardOne() {
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        assertEquals(0f, interpolator.getInterpolation(0f), 1e-6);
        assertEquals(0.997f, interpolator.getInterpolation(1f), 0.001);
    }
}
