package com.branoro.ai.aircondition.activities;

/** The power-off timer of the current device: the timer editor for a new power-off timer. */
public class TimerOffActivity extends TimerNewActivity {

    @Override
    protected int defaultSwitcher() {
        return 1;
    }
}
