package com.tordetix.cheeseschool.Models.Comment;

/**
 * A tag the user can pick when rating a lesson (queryCommentTags).
 */
public class ExtCommentTags extends CommentTag {
}
