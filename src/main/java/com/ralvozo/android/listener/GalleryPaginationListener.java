/*
 * Lets a gallery read the loaded SocialUpdate list, get items by position, request more, and
 * scroll to a clicked item.
 */
package com.ralvozo.android.listener;

import com.ralvozo.android.model.node.SocialUpdate;

import java.util.ArrayList;

public interface GalleryPaginationListener {

    public void loadMoreUpdates();

    public ArrayList<SocialUpdate> getList();

    public SocialUpdate getItem(int posiion);

    public void smoothScrollToCurrent(SocialUpdate clickedItem);

}
