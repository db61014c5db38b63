/*
 * Eases an animation with a damped cosine so the value starts at 0, overshoots, and oscillates in
 * toward 1.
 */
package com.ixrivik.objects;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    private double decay = 1.0;
    private double frequency = 10.0;

    public ElasticInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float x) {
        // Computes 1 − e^(−x/decay)·cos(frequency·x). At x=0 this gives 0. With decay 1 and
        // frequency 10, x=1 gives about 1 − 0.368·(−0.839) ≈ 1.31.
        return (float) (-1.0 * Math.pow(Math.E, -x / decay) * Math.cos(frequency * x) + 1.0);
    }
}
