/*
 * Holds counts of facts by status (total, approved, pending, rejected). Gson fills it from JSON,
 * it passes between components as a Parcelable, and it has getters only.
 */
package com.dorlanix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FactCountDetails implements Parcelable {
    /**
     * Each field maps to its own JSON key; a key missing from the JSON leaves that field at 0.
     */
    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("approved_count")
    private int approvedCount;

    @SerializedName("pending_count")
    private int pendingCount;

    @SerializedName("rejected_count")
    private int rejectedCount;

    /**
     * The Parcel order is total, pending, approved, rejected, which is not the order the fields
     * are declared in. writeToParcel uses the same order, and both must change together.
     */
    protected FactCountDetails(Parcel in) {
        totalCount = in.readInt();
        pendingCount = in.readInt();
        approvedCount = in.readInt();
        rejectedCount = in.readInt();
    }

    /**
     * Needed so that UserDetails can rebuild its nested counts, and so that arrays of this type
     * can be rebuilt too.
     */
    public static final Creator<FactCountDetails> CREATOR = new Creator<FactCountDetails>() {
        @Override
        public FactCountDetails createFromParcel(Parcel in) {
            return new FactCountDetails(in);
        }

        @Override
        public FactCountDetails[] newArray(int size) {
            return new FactCountDetails[size];
        }
    };

    public int getTotalCount() {
        return totalCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getApprovedCount() {
        return approvedCount;
    }

    public int getRejectedCount() {
        return rejectedCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(pendingCount);
        dest.writeInt(approvedCount);
        dest.writeInt(rejectedCount);
    }
}
