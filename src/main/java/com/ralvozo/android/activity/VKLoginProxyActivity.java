/*
 * Runs a VK SDK login with no screen of its own and reports the outcome through the activity
 * result. onCreate initializes the SDK with any token saved earlier under PREF_VK, starts
 * authorization for the fixed scope list and presets RESULT_CANCELED. The SDK's auth screen
 * returns through onActivityResult. The inner listener then either saves the new or renewed token,
 * sets RESULT_OK and finishes, or shows a captcha or access-denied dialog.
 */
package com.ralvozo.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCaptchaDialog;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;

public class VKLoginProxyActivity extends BaseActivity {

	public static final String PREF_VK = "pref.vk";
	/**
	 * Permission scopes passed to authorize; changing this list changes what a saved token grants.
	 */
	private static final String[] VK_SCOPES = new String[] { "friends",
			"photos", "audio", "video", "status",
			"groups", "wall" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VKUIHelper.onCreate(this);

		String vkAppId = ResourceUtils.getString(R.string.api_id_vk);
		VKAccessToken token = VKAccessToken.tokenFromSharedPreferences(this,
				PREF_VK);
		VKSdk.initialize(new VKSdkLoginListener(), vkAppId, token);

		VKSdk.authorize(VK_SCOPES, true, false);

		// Only the token callbacks below replace this preset with RESULT_OK, so every other exit
		// reports cancellation.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onResume() {
		super.onResume();

		VKUIHelper.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		VKUIHelper.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;

		// request code used by the VK SDK authorization flow
		if (requestCode == 61992) {
			handled = VKSdk.processActivityResult(resultCode, data);
		}

		// A result with another request code, or one the SDK does not accept, ends the screen with
		// the preset canceled result.
		if (!handled) {
			finish();
		}
	}

	private class VKSdkLoginListener extends VKSdkListener {

		@Override
		public void onCaptchaError(VKError vkError) {
			new VKCaptchaDialog(vkError).show();
		}

		@Override
		public void onTokenExpired(VKAccessToken vkAccessToken) {
			LoggerUtils.i(TAG, "");
		}

		@Override
		public void onAccessDenied(VKError vkError) {
			// Pressing OK cancels the dialog, so both OK and dismissal reach the cancel listener
			// and finish with the canceled result.
			new AlertDialog.Builder(VKLoginProxyActivity.this)
					.setMessage(vkError.errorMessage)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					})
					.setNegativeButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}

		@Override
		public void onReceiveNewToken(VKAccessToken newToken) {
			super.onReceiveNewToken(newToken);

			// Saving under the same PREF_VK key that onCreate reads lets the next login start from
			// this token.
			newToken.saveTokenToSharedPreferences(VKLoginProxyActivity.this,
					PREF_VK);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onRenewAccessToken(VKAccessToken token) {
			super.onRenewAccessToken(token);
			token.saveTokenToSharedPreferences(VKLoginProxyActivity.this,
					PREF_VK);
			setResult(RESULT_OK);
			finish();
		}

	}
}
