/*
 * Six getters over the last-six-balls text. LiveScoreTest shows how the screen draws them: "W" and
 * "CO" both as W on a red ball, 4 on blue, 6 on green, other runs on the plain ball, and "null" as
 * a dash.
 */
package com.GalriTra.CricketLiveLine.model;

/**
 * The realtime database's Last6Ball: the last six balls ("" or "null" when not bowled).
 */
public class Last6Ball {
    private String ball1;
    private String ball2;
    private String ball3;
    private String ball4;
    private String ball5;
    private String ball6;

    public String getBall1() {
        return ball1;
    }

    public String getBall2() {
        return ball2;
    }

    public String getBall3() {
        return ball3;
    }

    public String getBall4() {
        return ball4;
    }

    public String getBall5() {
        return ball5;
    }

    public String getBall6() {
        return ball6;
    }
}
