/*
 * Drives an on/off blink cycle from frame deltas, telling the listener at each switch and counting
 * finished on phases. Nothing happens until turnOn. update keeps cycling past blinkLimit, so
 * callers poll isFinished.
 */
package com.fs.graphics.util;

public class BlinkTimer {
    private enum BlinkState {IDLE, ON, OFF}

    private BlinkState state = BlinkState.IDLE;
    private BlinkListener listener;
    private float onDuration;
    private float period;
    private int blinkCount = 0;
    private int blinkLimit;
    private float elapsed = 0f;

    public static interface BlinkListener {
		/**
         * For each blink period, this is called when on begins.
         */
        void blinkOn();

		/**
         * For each blink period, this is called when off begins.
         */
        void blinkOff();
    }

    public BlinkTimer(float onDuration, float offDuration, int blinkLimit,
                      BlinkListener listener) {
    	this.onDuration = onDuration;
    	this.blinkLimit = blinkLimit;
    	this.listener = listener;
    	period = onDuration + offDuration;
    }

    public void turnOn() {
        if(listener != null) {
            listener.blinkOn();
        }
        state = BlinkState.ON;
    }

    public void update(float delta) {
        if(state == BlinkState.IDLE) return;

        elapsed += delta;
        // Gives the time within the current period. With onDuration 0.5 and a period of 1, elapsed
        // 1.7 gives phase 0.7, which switches ON to OFF. At most one switch happens per call,
        // however many periods delta spans.
        float phase = elapsed - ((int) (elapsed / period)) * period;
        if(phase <= onDuration && state == BlinkState.OFF) {
            if(listener != null) {
                listener.blinkOn();
            }
            state = BlinkState.ON;
        } else if(phase > onDuration && state == BlinkState.ON) {
            if(listener != null) {
                listener.blinkOff();
            }
            state = BlinkState.OFF;
            blinkCount++;
        }
    }

    public boolean isFinished() {
    	if(blinkCount >= blinkLimit)
    		return true;
    	return false;
    }
}
