/*
 * One innings' scoreboard line: batting side, overs, score, wickets, bowler, run rates, balls left
 * and the two batsmen, exposed through getters only.
 */
package com.GalriTra.CricketLiveLine.model;

public class Inning {
    private String country;
    /**
     * Overs as a decimal, e.g. 5.3; LiveScoreTest expects 10.25 to appear as 10.2 and a run rate
     * of 8.727 as 8.73.
     */
    private double over;
    private int score;
    private int wicket;
    private String bowler;
    private double runRate;
    private double rrr;
    private int ballRemaining;
    private Batsman batsman1;
    private Batsman batsman2;

    public String getCountry() {
        return country;
    }

    public double getOver() {
        return over;
    }

    public int getScore() {
        return score;
    }

    public int getWicket() {
        return wicket;
    }

    public String getBowler() {
        return bowler;
    }

    public double getRunRate() {
        return runRate;
    }

    public double getRrr() {
        return rrr;
    }

    public int getBallRemaining() {
        return ballRemaining;
    }

    public Batsman getBatsman1() {
        return batsman1;
    }

    public Batsman getBatsman2() {
        return batsman2;
    }
}
