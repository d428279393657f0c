/*
 * Read-only record of one comment on a lesson: its text, time, rating, tags, deletion flag and an
 * optional reply, all exposed through getters only.
 */
package com.tordetix.cheeseschool.Models.lesson;

import com.tordetix.cheeseschool.Models.Comment.CommentTag;

import java.util.ArrayList;

/**
 * A user's comment on a lesson, with its rating, tags and the school's reply if any.
 */
public class ExtComments {
    boolean delected;
    String time;
    String content;
    /**
     * Boxed, so it is null when no rating was set, unlike the primitive flag above, which defaults
     * to false.
     */
    Double score;
    ArrayList<CommentTag> tags;
    CommentReply commentReply;

    public static class CommentReply {
        String description;

        public String getDescription() {
            return description;
        }
    }

    public boolean isDelected() {
        return delected;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public Double getScore() {
        return score;
    }

    public ArrayList<CommentTag> getTags() {
        return tags;
    }

    public CommentReply getCommentReply() {
        return commentReply;
    }
}
