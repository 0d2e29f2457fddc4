/*
 * Location-privacy screen: a radio group is set to the current user's saved setting, and each
 * later choice is applied. A choice shows a dialog describing the option, updates the local user
 * through Me, and sends a UserSettingsRequest. On first creation it also starts a WebViewFragment
 * in web_view_container showing the privacy settings page.
 */
package com.ralvozo.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.http.UserSettingsRequest;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.enumeration.LocationPrivacy;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.util.IntentBuilder;

/**
 * Fragment displaying the location privacy settings
 */
public class PrivacySettingsFragment extends BaseFragment {

    //----------------------------------------------------------------------------------------------
    // VIEWS
    //----------------------------------------------------------------------------------------------

    @InjectView(R.id.setting_group)
    RadioGroup mSettingGroup;

    @InjectView(R.id.setting_private)
    RadioButton mSettingPrivate;

    @InjectView(R.id.setting_friends)
    RadioButton mSettingFriends;

    @InjectView(R.id.setting_global)
    RadioButton mSettingGlobal;

    //----------------------------------------------------------------------------------------------
    // LIFECYCLE
    //----------------------------------------------------------------------------------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each button is checked only when the stored value equals its option; a value matching
        // none of the three leaves all unchecked.
        LocationPrivacy privacy = Me.get().getMeUser().getSettings().getLocationPrivacy();
        mSettingPrivate.setChecked(privacy == LocationPrivacy.PRIVATE);
        mSettingFriends.setChecked(privacy == LocationPrivacy.FRIENDS);
        mSettingGlobal.setChecked(privacy == LocationPrivacy.PUBLIC);

        // The listener is added after the initial setChecked calls, so setting up the screen does
        // not open a dialog or send a request.
        mSettingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each option button holds its privacy value as a String tag, which
                // LocationPrivacy.from turns into the enum.
                View button = group.findViewById(checkedId);
                LocationPrivacy privacy = LocationPrivacy.from((String) button.getTag());
                showMessageDialog(privacy.getTitleResId(), privacy.getDescription());
                // The local user is updated at once, and the same value is then sent to the server
                // with a PUT.
                Me.get().setLocationPrivacy(privacy);
                new UserSettingsRequest().putLocationPrivacy(privacy).put();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only on first creation; after a restore the web view fragment is not started a second
        // time.
        if (savedInstanceState == null) {
            WebViewInfo info = new WebViewInfo(getResources().getString(R.string.privacy_settings_url),
                    getString(R.string.privacy_settings));

            new IntentBuilder().withFragment(WebViewFragment.class, R.id.web_view_container)
                    .withParcelable("extra.web.view.info", info)
                    .start(getActivity());
        }

    }

    //----------------------------------------------------------------------------------------------
    // BASE FRAGMENT
    //----------------------------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_privacy_settings;
    }

    //----------------------------------------------------------------------------------------------
    // HELPERS
    //----------------------------------------------------------------------------------------------

    public void showMessageDialog(int title, int message) {
        // Both title and message are resource ids; the single OK button just closes the dialog and
        // changes nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //----------------------------------------------------------------------------------------------
    // ANALYTICS
    //----------------------------------------------------------------------------------------------

    @Override
    public String getTagName() {
        return "Privacy Settings View";
    }
}
