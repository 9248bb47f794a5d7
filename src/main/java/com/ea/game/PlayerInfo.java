package com.ea.game;

import unnamed.Level;

/**
 * One player as handed out by SaveStore.getPlayer: a fresh copy each time, because TeamState.setup
 * changes teamId, speed, agility and (for the all-star teams) position.
 */
public class PlayerInfo {

    public int id;

    /** "First Last"; callers shorten it with MathUtil.fitText. */
    public Level name;
    public Level firstName;
    public Level lastName;

    public int number;

    /** 0..4, label text 27 + position; the court slot is 4 - position. */
    public int position;
    /**
     * Always 4 - position when built by SaveStore.getPlayer.
     */
    public int preferredSlot;

    /** Ratings 0..99. */
    public int rating;
    public int shooting;
    public int ballControl;

    /** 16.16, about 1.0. */
    public int speed;
    /**
     * 16.16 like speed; SaveStore.getPlayer derives it from the ball-control rating, not from a
     * rating of its own.
     */
    public int agility;

    /** Half-angles (sin, cos in 16.16) of the view cone toward the basket and of the pass lane. */
    public int viewSin;
    public int viewCos;
    public int passSin;
    public int passCos;

    public int teamId;
}
