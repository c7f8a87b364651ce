/*
 * The match screen shows liveLine and sounds or speaks each change; msg appears as HTML with
 * clickable links.
 */
package com.GalriTra.CricketLiveLine.model;

/**
 * The realtime database's LiveLine: the live line text and a message (HTML).
 */
public class LiveLine {
    private String liveLine;
    private String msg;

    public String getLiveLine() {
        return liveLine;
    }

    public String getMsg() {
        return msg;
    }
}
