/*
 * Maps animation time to a bouncing progress value that rises from 0 and swings around 1, settling
 * there.
 */
package com.dorsarex.iqtest.Classes;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Computes 1 - e^(-t/amplitude)·cos(frequency·t): 0 at t = 0, and with amplitude 0.2 and
        // frequency 20 about 1 - 0.0067·0.41 ≈ 0.997 at t = 1; values above 1 when the cosine is
        // negative give the overshoot.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
