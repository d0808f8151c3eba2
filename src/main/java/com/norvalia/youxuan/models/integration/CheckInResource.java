/*
 * Mutable holder for three int counters, checkin_score, checkin_num and fixtip_times, each read
 * and written through its own getter and setter; every value starts at 0 until a setter runs, and
 * no setter checks its range.
 */
package com.norvalia.youxuan.models.integration;

public class CheckInResource {

    private int checkin_score;
    private int checkin_num;
    private int fixtip_times;

    public int getCheckin_score() {
        return this.checkin_score;
    }

    public void setCheckin_score(int checkin_score) {
        this.checkin_score = checkin_score;
    }

    public int getCheckin_num() {
        return this.checkin_num;
    }

    public void setCheckin_num(int checkin_num) {
        this.checkin_num = checkin_num;
    }

    public int getFixtip_times() {
        return this.fixtip_times;
    }

    public void setFixtip_times(int fixtip_times) {
        this.fixtip_times = fixtip_times;
    }
}
