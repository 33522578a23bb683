package com.branoro.ai.aircondition.activities;

/** The power-on timer of the current device: the timer editor for a new power-on timer. */
public class TimerActivity extends TimerNewActivity {
}
