/*
 * Holds the editorial posts parsed from a response, plus two numeric bounds, before and after,
 * that are set and read through plain accessors.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.update.Editorial;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditorialsResponse extends BaseResponse {

    @SerializedName("editorial_posts")
    List<Editorial> mEditorials;

    /**
     * These carry no serialized-name annotation, unlike the post list.
     */
    private double mBefore;
    private double mAfter;

    public List<Editorial> getEditorials() {
        return mEditorials;
    }

    public void setBefore(double before) {
        mBefore = before;
    }

    public double getBefore() {
        return mBefore;
    }

    public void setAfter(double after) {
        mAfter = after;
    }

    public double getAfter() {
        return mAfter;
    }
}
