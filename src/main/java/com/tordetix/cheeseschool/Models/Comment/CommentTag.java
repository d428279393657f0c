package com.tordetix.cheeseschool.Models.Comment;

/**
 * A rating tag; reward true marks praise, false a complaint.
 */
public class CommentTag {
    long id;
    String name;
    boolean reward;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isReward() {
        return reward;
    }
}
