package com.branoro.api.model;

/** One electricity record: dateKey is the day of the month or the month (1-12), elecValue kWh. */
public class QueryElecCell {
    private long dateKey;
    private double elecValue;

    public long getDateKey() {
        return dateKey;
    }

    public void setDateKey(long dateKey) {
        this.dateKey = dateKey;
    }

    public double getElecValue() {
        return elecValue;
    }

    public void setElecValue(double elecValue) {
        this.elecValue = elecValue;
    }
}
