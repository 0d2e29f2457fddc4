/*
 * Lists the beta-related settings entries, each with a section, a title string resource and an
 * optional URL string resource. Clicking an entry opens its URL in a viewing activity.
 */
package com.ralvozo.android.model.node;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.R;
import com.ralvozo.android.model.setting.SettingsItem;
import com.ralvozo.android.model.setting.SettingsSection;
import com.ralvozo.android.util.IntentBuilder;

public enum BetaFeature implements SettingsItem {

  GPLUS_COMMUNITY(SettingsSection.BETA, R.string.gplus_community, R.string.gplus_community_url),
  OPT_OUT(SettingsSection.BETA, R.string.opt_out, R.string.opt_out_url),
  FEATURE_TRANSLATION(SettingsSection.BEING_TESTED, R.string.beta_feature_translation, 0);

  private final SettingsSection mSettingsSection;
  private final int mTitle;
  private final int mUrl;

  BetaFeature(SettingsSection settingsSection, int title, int url) {
    mSettingsSection = settingsSection;
    mTitle = title;
    mUrl = url;
  }

  public int getUrl() {
    return mUrl;
  }

  /**
   * A URL resource id of 0 marks an entry without a link, so FEATURE_TRANSLATION reports itself as
   * not enabled.
   */
  public boolean isEnabled() {
    return mUrl != 0;
  }

  @Override
  public SettingsSection getGroup() {
    return mSettingsSection;
  }

  @Override
  public int getTitleId() {
    return mTitle;
  }

  @Override
  public void performClick(FragmentActivity context, String tagName) {
    if (context != null && !context.isFinishing()) {
      new IntentBuilder()
          .withAction(Intent.ACTION_VIEW)
          .setData(Uri.parse(context.getString(getUrl())))
          .startActivity(context);
    }
  }
}
