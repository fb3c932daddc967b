/*
 * Replacement for the ShakeAnimation of the Easy Android Animations library, written for Miim from
 * the app's calls: it shakes the view side to side, numOfShakes times over duration milliseconds.
 */
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

public class ShakeAnimation {
    private final View view;
    private int numOfShakes;
    private long duration;

    public ShakeAnimation(View view) {
        this.view = view;
    }

    public ShakeAnimation setNumOfShakes(int numOfShakes) {
        this.numOfShakes = numOfShakes;
        return this;
    }

    public ShakeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void animate() {
        float distance = 10 * view.getResources().getDisplayMetrics().density;
        float[] positions = new float[numOfShakes * 2 + 1];
        for (int i = 1; i < positions.length - 1; i++) {
            positions[i] = i % 2 == 1 ? distance : -distance;
        }
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, positions);
        shake.setDuration(duration);
        shake.start();
    }
}
