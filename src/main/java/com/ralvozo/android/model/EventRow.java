/*
 * Represents one row of an event list. A row is either a category header built from a
 * SocialEventCategory, or a row of events with a column count, and isCategory tells the two apart
 * by whether a category was given. setTagInfo later attaches the row number, subcategory id and
 * total event count.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialEventCategory;

import java.util.List;

public class EventRow {

	private SocialEventCategory mEventCategory;

	private List<SocialEvent> mSocialEvents;

	private int mColumnCount;

	private int mRowNumber;

	private String mSubcategoryId;

	private int mTotalEvents;

	public EventRow(SocialEventCategory eventCategory) {
		mEventCategory = eventCategory;
	}

	/**
	 * Leaves mEventCategory null, so isCategory is false for rows built this way.
	 */
	public EventRow(List<SocialEvent> socialEvents, int columnCount) {
		mSocialEvents = socialEvents;
		mColumnCount = columnCount;
	}

	public boolean isCategory() {
		return mEventCategory != null;
	}

	public SocialEventCategory getEventCategory() {
		return mEventCategory;
	}

	public List<SocialEvent> getEvents() {
		return mSocialEvents;
	}

	public int getColumnCount() {
		return mColumnCount;
	}

	public void setTagInfo(int rowNumber, String subcategoryId, int totalCount) {
		mRowNumber = rowNumber;
		mSubcategoryId = subcategoryId;
		mTotalEvents = totalCount;
	}

	public int getRowNumber() {
		return mRowNumber;
	}

	public String getSubcategoryId() {
		return mSubcategoryId;
	}

	public int getTotalEvents() {
		return mTotalEvents;
	}

}
