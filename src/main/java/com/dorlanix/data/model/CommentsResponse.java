/*
 * Gson fills this from a response whose comments array becomes a list of CommentDetails.
 */
package com.dorlanix.data.model;

import java.util.ArrayList;

public class CommentsResponse {

    private ArrayList<CommentDetails> comments;

    public ArrayList<CommentDetails> getComments() {
        return comments;
    }
}
