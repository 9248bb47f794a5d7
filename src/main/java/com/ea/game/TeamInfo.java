package com.ea.game;

import unnamed.Level;

/**
 * One team of the league (ids 0..29) or one of the two all-star teams (30 + conference), as
 * loaded by SaveStore from resource 1024. Ratings are 0..99.
 */
public class TeamInfo {

    /**
     * 0..29 for a league team, 30 or 31 for an all-star team.
     */
    public int id;

    /** Full name, for example "Alder Owls" (text 9000 + id). */
    public Level name;

    /** Three-letter label for calendar cells and the bracket (text 9100 + id). */
    public Level shortName;

    /**
     * Also selects the all-star team, whose id is 30 + conference.
     */
    public int conference;

    public int playerCount;

    /** Global player ids in roster order; the first five cover positions 0..4. */
    public int[] playerIds;

    public int overall;
    public int shooting;
    public int passing;
    public int dribbling;
    public int stealing;
    public int speed;
    public int guarding;
    public int rebounding;
}
