/*
 * Forwards each click to onShareButtonClick, passing the SocialUpdate stored by setUpdate and any
 * tag name set since the last click. The update stays until it is replaced, and it is null if it
 * was never set.
 */
package com.ralvozo.android.share;

import android.view.View;

import com.ralvozo.android.model.node.update.SocialUpdate;

public abstract class OnShareButtonClickListener implements View.OnClickListener {

    private SocialUpdate mUpdate;
    private String mTagName;

    public OnShareButtonClickListener() {

    }

    public abstract void onShareButtonClick(SocialUpdate update, String tagName);

    @Override
    public void onClick(View view) {
        onShareButtonClick(mUpdate, mTagName);
        mTagName = null;
    }

    public void setUpdate(SocialUpdate update) {
        mUpdate = update;
    }

    /**
     * The tag name is passed to the next click and cleared afterwards.
     */
    public void setTagName(String tagName) {
        mTagName = tagName;
    }

}
