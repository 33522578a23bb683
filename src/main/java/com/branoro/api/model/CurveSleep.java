/*
 * Carries one sleep curve: its on/off status, a type, a mode and the set temperatures it steps
 * through over the night.
 */
package com.branoro.api.model;

/** A sleep curve: ten set temperatures over the night for one mode (2 cool, 4 heat). */
public class CurveSleep {
    /** 2 on, 1 off. */
    private int curveStatus;
    private String curveType;
    /**
     * Starts as ten zeros, but setValues replaces the array itself, so its length is whatever the
     * caller passed, and getValues returns that same array rather than a copy.
     */
    private float[] values = new float[10];
    private int curveMode;

    public int getCurveStatus() {
        return curveStatus;
    }

    public void setCurveStatus(int curveStatus) {
        this.curveStatus = curveStatus;
    }

    public String getCurveType() {
        return curveType;
    }

    public void setCurveType(String curveType) {
        this.curveType = curveType;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public int getCurveMode() {
        return curveMode;
    }

    public void setCurveMode(int curveMode) {
        this.curveMode = curveMode;
    }
}
