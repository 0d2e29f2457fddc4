/*
 * Represents model objects identified by a string id. The id may be read from the first column of
 * a database cursor. Equality and hashing depend only on that id.
 */
package com.ralvozo.android.model.node;

import android.database.Cursor;

public class AbstractNode {

	protected final String TAG = this.getClass().getSimpleName();

	protected String mId;

	public AbstractNode() {
	}

	public AbstractNode(Cursor cursor) {
		mId = cursor.getString(0);
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof AbstractNode))
			return false;

		AbstractNode that = (AbstractNode) o;

		// Two nodes whose ids are both null count as equal, and hashCode returns 0 for them, which
		// keeps it consistent with equals.
		if (mId != null ? !mId.equals(that.mId) : that.mId != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return mId != null ? mId.hashCode() : 0;
	}
}
