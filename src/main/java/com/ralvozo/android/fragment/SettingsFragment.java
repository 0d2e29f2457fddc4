/*
 * Lists either settings or help items, chosen by a type read once from the extras or saved state.
 * onViewCreated builds the matching adapter. In split view, onActivityCreated clicks the saved or
 * default item to fill the detail pane, except logout. The selected position and type are saved so
 * a restore rebuilds the same list and selection.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.adapter.HelpAdapter;
import com.ralvozo.android.adapter.SettingsAdapter;
import com.ralvozo.android.model.setting.Setting;
import com.ralvozo.android.model.setting.SettingsItem;
import com.ralvozo.android.model.setting.SettingsUtils;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.view.widget.BanjoListView;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	public static final int TYPE_SETTINGS = 0;
	public static final int TYPE_HELP = 1;

	@InjectView(R.id.settings_list)
	BanjoListView mListView;

	private BanjoHeaderFooterAdapter mAdapter;
	/**
	 * This holds a list position and is saved as extra.index for restore.
	 */
	private int mSelectedPosition = -1;

	private int mSettingType;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
		{
			// A missing type falls back to TYPE_SETTINGS.
			mSettingType = getExtras().getInt("extra.setting.type", TYPE_SETTINGS);
		}
		else
		{
			mSettingType = savedInstanceState.getInt("extra.setting.type", TYPE_SETTINGS);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// setup list
		if (mSettingType == TYPE_SETTINGS)
		{
			mAdapter = new SettingsAdapter(this, SettingsUtils.getSettings(Setting.getSettingItem()));
		}
		else
		{
			Setting[] list = Setting.getHelpItems();
			mAdapter = new HelpAdapter(this, CollectionUtils.newArrayList(list));
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		if (ResourceUtils.hasSplitView())
		{
			ViewCompat.setChoiceMode(mListView, AbsListView.CHOICE_MODE_SINGLE);
		}
		else
		{
			ViewCompat.setChoiceMode(mListView, AbsListView.CHOICE_MODE_NONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// set the initial position (split view only)
		int initialPosition = (mSettingType == TYPE_SETTINGS) ? 1 : 0;
		if (savedInstanceState != null)
		{
			initialPosition = savedInstanceState.getInt("extra.index", initialPosition);
		}
		mSelectedPosition = initialPosition;

		// if split view then set initial detail
		if (ResourceUtils.hasSplitView())
		{
			// getItem must return an item here, since performClick is called on it without a null
			// check.
			SettingsItem item = getItem(mSelectedPosition);
			// not logout
			if (item != Setting.LOGOUT)
			{
				// Logout is never auto-clicked; any other item is clicked and checked so the
				// detail pane has content.
				item.performClick(getActivity(), getTagName());
				ViewCompat.setItemChecked(mListView, mSelectedPosition, true);
			}
		}

		setTitle((mSettingType == TYPE_SETTINGS) ? R.string.main_menu_settings : R.string.main_menu_help);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_setting;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("extra.index", mSelectedPosition);
		outState.putInt("extra.setting.type", mSettingType);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		SettingsItem item = getItem(position);
		if (item != null)
		{
			item.performClick(getActivity(), getTagName());

			// The position is stored even for logout, so a restore after logout would auto-select
			// it only if it is not logout.
			mSelectedPosition = position;
			// after logout click, always keep deselected
			if (item == Setting.LOGOUT)
			{
				ViewCompat.setItemChecked(mListView, position, false);
			}
		}
	}

	private SettingsItem getItem(int position)
	{
		// The adapter type follows mSettingType, matching how onViewCreated built it.
		return (mSettingType == TYPE_SETTINGS) ? ((SettingsAdapter)mAdapter).getItemAtPosition(position) : ((HelpAdapter)mAdapter).getListItem(position);
	}

	@Override
	public String getTagName()
	{
		return (mSettingType == TYPE_SETTINGS) ? "Settings View" : "Help View";
	}

}
