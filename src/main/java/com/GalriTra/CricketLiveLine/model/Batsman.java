/*
 * One batsman's name, runs, balls faced and strike flag. There are no setters, so only code that
 * writes the private fields directly can fill them.
 */
package com.GalriTra.CricketLiveLine.model;

public class Batsman {
    private String name;
    private int runs;
    private int ball;
    private boolean striker;

    public String getName() {
        return name;
    }

    public int getRuns() {
        return runs;
    }

    public int getBall() {
        return ball;
    }

    public boolean isStriker() {
        return striker;
    }
}
