package com.solrivo.android.main.model;

/** A row of a game's score table with its player's name. */
public class ScoreEntry {

    private final long id;
    private final String name;
    private final int points;
    private final long time;
    /** Seconds taken, as stored. */
    public String duration;

    public ScoreEntry(long id, String name, int points, long time, String duration) {
        this.id = id;
        this.name = name;
        this.points = points;
        this.time = time;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public long getTime() {
        return time;
    }
}
