/*
 * Lists every Setting constant as a row showing its title string. Order follows the enum
 * declaration. Each constant also carries an activity class that callers can read through
 * getActivityClass.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.activity.settings.FeedbackActivity;

import java.util.Arrays;

public class HelpListAdapter extends BanjoArrayAdapter<HelpListAdapter.Setting> {

    public HelpListAdapter(Context context) {
        // All constants are included, so adding a Setting adds a row.
        super(context, Arrays.asList(Setting.values()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.setting_list_item, null);
        }

        Setting item = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        // setText receives a string resource id and resolves it to the title.
        title.setText(item.getTitleId());

        return convertView;
    }

    public enum Setting {

        GET_STARTED(R.string.getting_started, WebViewActivity.class),
        FEEDBACK(R.string.feedback, FeedbackActivity.class),
        FAQS(R.string.faqs, WebViewActivity.class);

        private int mTitleId;
        private Class<?> mActivityClass;

        /**
         * Delegates to the two-argument constructor with a null activity class.
         */
        private Setting(int titleId) {
            this(titleId, null);
        }

        private Setting(int titleId, Class<?> activityClass) {
            mTitleId = titleId;
            mActivityClass = activityClass;
        }

        public int getTitleId() {
            return mTitleId;
        }

        /**
         * Returns null for a constant built with the one-argument constructor.
         */
        public Class<?> getActivityClass() {
            return mActivityClass;
        }
    }

}
