/*
 * Shows events grouped under their categories, with arrowed section headers that, unlike the
 * default, can be clicked.
 */
package com.ralvozo.android.adapter;

import android.view.View;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.view.SectionHeader;

import java.util.List;

public class EventCategoryAdapter extends PlaceListSectionAdapter<SocialEvent, EventCategory> {

    public EventCategoryAdapter(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public EventCategoryAdapter(BaseFragment baseFragment, List<EventCategory> list) {
        super(baseFragment, list);
    }

    @Override
    protected View getSectionHeader(String title, View convertView) {
        SectionHeader sectionHeader = (SectionHeader) super.getSectionHeader(title, convertView);
        // The base header is reused, with its arrow shown to hint that the title opens the
        // category.
        sectionHeader.setArrowVisible(true);
        
        return sectionHeader;
    }

    @Override
    protected boolean isSectionEnabled() {
        // Makes title rows enabled, so isEnabled no longer rejects them.
        return true;
    }
}
