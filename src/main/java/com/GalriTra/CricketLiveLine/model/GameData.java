/*
 * Read-only holder of one match snapshot; it has no setters, so it is filled by code that writes
 * the private fields. LiveScoreTest shows where the values land: rate1 and rate2 as the two market
 * values, ssn1, ssn2 and ssnOver as the session, rbox and bbox as the runs and balls boxes, and
 * the five custom messages joined by line breaks in the comments view.
 */
package com.GalriTra.CricketLiveLine.model;

/**
 * The realtime database's Game_Data: the match, its market and session rates, comments and both innings.
 */
public class GameData {
    private String name;
    private String favorite;
    private String rate1;
    private String rate2;
    private String ssn1;
    private String ssn2;
    private String ssnOver;
    private String rbox;
    private String bbox;
    private String customMessage;
    private String customMessage1;
    private String customMessage2;
    private String customMessage3;
    private String customMessage4;
    /**
     * Either 1 or 2: the second-innings views stay empty while it is 1 and fill once it is 2, as
     * LiveScoreTest checks.
     */
    private int currentInning;
    private Inning firstInning;
    private Inning secondInning;

    public String getName() {
        return name;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getRate1() {
        return rate1;
    }

    public String getRate2() {
        return rate2;
    }

    public String getSsn1() {
        return ssn1;
    }

    public String getSsn2() {
        return ssn2;
    }

    public String getSsnOver() {
        return ssnOver;
    }

    public String getRbox() {
        return rbox;
    }

    public String getBbox() {
        return bbox;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public String getCustomMessage1() {
        return customMessage1;
    }

    public String getCustomMessage2() {
        return customMessage2;
    }

    public String getCustomMessage3() {
        return customMessage3;
    }

    public String getCustomMessage4() {
        return customMessage4;
    }

    public int getCurrentInning() {
        return currentInning;
    }

    public Inning getFirstInning() {
        return firstInning;
    }

    public Inning getSecondInning() {
        return secondInning;
    }
}
