/*
 * Holds one comment parsed by Gson and lets it travel between Android components as a Parcelable;
 * only the text and the author name have getters.
 */
package com.dorlanix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A comment as sent by the server, with fields mapped by their SerializedName keys.
 */
public class CommentDetails implements Parcelable {
    @SerializedName("id")
    private int commentId;

    @SerializedName("comment_text")
    private String commentText;

    @SerializedName("fact_id")
    private int factId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("is_active")
    private int isActive;

    /**
     * Reads fields in the order that writeToParcel writes them: commentId, factId, userId,
     * userName, commentText, isActive. If either order changes without the other, values land in
     * the wrong fields.
     */
    protected CommentDetails(Parcel in) {
        commentId = in.readInt();
        factId = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        commentText = in.readString();
        isActive = in.readInt();
    }

    /**
     * The Android framework uses this creator to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<CommentDetails> CREATOR = new Creator<CommentDetails>() {
        @Override
        public CommentDetails createFromParcel(Parcel in) {
            return new CommentDetails(in);
        }

        @Override
        public CommentDetails[] newArray(int size) {
            return new CommentDetails[size];
        }
    };

    public String getCommentText() {
        return commentText;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor.
        dest.writeInt(commentId);
        dest.writeInt(factId);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(commentText);
        dest.writeInt(isActive);
    }
}
