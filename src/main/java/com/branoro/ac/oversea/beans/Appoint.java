package com.branoro.ac.oversea.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A power-on or power-off timer of one appliance, as the backend stores it (JSON fields id,
 * applianceid, switcher, time, week, repeat, status). An empty id makes the backend create it.
 */
public class Appoint implements Serializable {
    private String id;
    private Long applianceid;
    /** 2 power-on, 1 power-off. */
    private int switcher = 2;
    /** Server time of day, "HH:mm" (UTC). */
    private String time;
    /** Days of the week, 1 = Monday .. 7 = Sunday. */
    private List<Integer> week = new ArrayList<>();
    /** 2 repeats on the days of week, 1 once. */
    private int repeat = 1;
    /** 2 enabled, 1 disabled. */
    private int status = 2;

    public Appoint() {
    }

    public Appoint(Long applianceid) {
        this.applianceid = applianceid;
    }

    public Appoint(Appoint other) {
        id = other.id;
        applianceid = other.applianceid;
        switcher = other.switcher;
        time = other.time;
        week = other.week != null ? new ArrayList<>(other.week) : null;
        repeat = other.repeat;
        status = other.status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getApplianceid() {
        return applianceid;
    }

    public void setApplianceid(Long applianceid) {
        this.applianceid = applianceid;
    }

    public int getSwitcher() {
        return switcher;
    }

    public void setSwitcher(int switcher) {
        this.switcher = switcher;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Integer> getWeek() {
        return week;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
