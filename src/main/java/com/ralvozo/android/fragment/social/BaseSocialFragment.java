/*
 * Screen for composing a short post to a social network: a text field with a character counter, an
 * optional location switch, an optional photo button and an optional share preview. onCreate loads
 * the provider, image picker and preview from the launch extras or from saved state, and
 * onViewCreated then fills and configures the views. The post button sends the request built by
 * the subclass's getSocialRequest while a blocking progress dialog is shown. Subclasses change the
 * behaviour through the protected hooks for text setup, limits, location, photos and labels. A
 * successful post finishes the activity with RESULT_OK, and cancel finishes it with
 * RESULT_CANCELED.
 */
package com.ralvozo.android.fragment.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.listener.OnPhotoPickedListener;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.share.SharePreview;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.ImagePicker;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listener.EditTextWatcher;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.view.widget.SharePreviewView;

import javax.inject.Inject;

public abstract class BaseSocialFragment extends BaseFragment implements OnPhotoPickedListener {

    /**
     * Default returned by getCharacterLimit; the length filter and the counter appear only when
     * the limit is positive.
     */
    public static final int CHARACTER_LIMIT = 140;
    /**
     * The same key is used for the launch extra and for the saved-state entry, so the preview
     * survives recreation.
     */
    public static final String EXTRA_PREVIEW = "fragment.share.preview";

    @Inject
    GeoProvider mGeoProvider;

    @InjectView(R.id.edit_text)
    EditText mEditText;

    @InjectView(R.id.character_count)
    TextView mCharacterCount;

    @InjectView(R.id.provider_name)
    TextView mProviderName;

    @InjectView(R.id.location_switch)
    CheckBox mLocationCheckBox;

    @InjectView(R.id.photo_button)
    ImageView mPhotoButton;

    @InjectView(R.id.share_preview)
    SharePreviewView mPreviewView;

    @InjectView(R.id.post_button)
    View mPostButton;

    @InjectView(R.id.cancel_button)
    View mCancelButton;

    /**
     * Holds the chosen photo. onCreate creates it fresh or restores it from saved state, and it is
     * read when posting.
     */
    protected ImagePicker mImagePicker;
    protected SocialProvider mProvider;

    /**
     * Optional; when it is null the preview view keeps its layout visibility.
     */
    private SharePreview mPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard shown whenever this window is displayed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // A null bundle means a first start, so values come from the launch extras; otherwise they
        // come from what onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            mProvider = (SocialProvider) getExtras().getSerializable("extra.network.provider");

            mImagePicker = new ImagePicker();

            mPreview = getExtras().getParcelable(EXTRA_PREVIEW);
        }
        else {
            mProvider = (SocialProvider) savedInstanceState.getSerializable("extra.network.provider");

            mImagePicker = savedInstanceState.getParcelable("extra.image.picker");

            mPreview = savedInstanceState.getParcelable(EXTRA_PREVIEW);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate.
        outState.putSerializable("extra.network.provider", mProvider);
        outState.putParcelable("extra.image.picker", mImagePicker);

        outState.putParcelable(EXTRA_PREVIEW, mPreview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The launch text is set only on a first start, so a restored draft is not overwritten.
        if (savedInstanceState == null) {
            mEditText.setText(getExtras().getString(Intent.EXTRA_TEXT));
        }

        // Runs after the launch text is set, so subclasses can replace it, and before
        // setupCharacterCount, so the counter is seeded with the final text length.
        setupEditText(mEditText);
        setupCharacterCount();

        // The provider icon goes on the left of the label; a provider outside the four cases gives
        // 0, which shows no icon.
        mProviderName.setCompoundDrawablesWithIntrinsicBounds(getSocialNetworkIcon(mProvider), 0, 0, 0);
        mProviderName.setText(getActionString());

        // Each optional control is removed from the layout (GONE) unless its hook allows it.
        mLocationCheckBox.setVisibility(hasLocation() ? View.VISIBLE : View.GONE);
        mPhotoButton.setVisibility(hasPhoto() ? View.VISIBLE : View.GONE);

        if (mPreview != null) {
            mPreviewView.render(mPreview);
            mPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // results of the image picker's camera and gallery requests
        if ((requestCode == ImagePicker.GALLERY_CODE ||
             requestCode == ImagePicker.CAMERA_CODE)
            &&
            resultCode == Activity.RESULT_OK) {

            // Passes this fragment, which implements OnPhotoPickedListener, so the picker can call
            // back into onPhotoPicked.
            mImagePicker.onActivityResult(this, getActivity(), data);
        }
    }

    @Override
    public void onPhotoPicked() {
        // Shows the chosen image as the photo button itself, or the error drawable if loading
        // fails; the button then acts as the clear control in onPhotoButtonClick.
        ImageLoader.load(mImagePicker.getChosenFilePath(getActivity()))
                   .error(R.drawable.error_image)
                   .into(mPhotoButton);
    }

    private int getSocialNetworkIcon(SocialProvider provider) {
        // Stays 0, meaning no drawable, for any provider not matched below.
        int resourceId = 0;

        switch (provider) {
            case TWITTER:
                resourceId = R.drawable.ic_twitter;
                break;
            case FACEBOOK:
                resourceId = R.drawable.ic_facebook;
                break;
            case FOURSQUARE:
                resourceId = R.drawable.ic_foursquare;
                break;
            case INSTAGRAM:
                resourceId = R.drawable.ic_instgram;
                break;
        }

        return resourceId;
    }

    private void setupCharacterCount() {
        int maxLength = getCharacterLimit();

        // A limit of zero or less leaves the field unlimited and the counter hidden.
        if (maxLength > 0) {
            InputFilter[] FilterArray = { new InputFilter.LengthFilter(maxLength) };
            mEditText.setFilters(FilterArray);

            mCharacterCount.setVisibility(View.VISIBLE);
            EditTextWatcher watcher = new EditTextWatcher(mCharacterCount, maxLength);
            // Seeds the counter with the prefilled text's length, for example 5 for "@ann ", so
            // the count is right before the first keystroke.
            watcher.updateCharacterCount(mEditText.getText().length());
            watcher.setTagName(getTagName());
            mEditText.addTextChangedListener(watcher);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getActionBar().hide();
    }

    @OnClick(R.id.post_button)
    public void onPostButtonClick() {
        // The tag is sent before onPostClicked, so it is recorded even when the post is refused.
        BanjoAnalytics.tag(getTagName(), "Action", "Submit");

        onPostClicked();
    }

    @OnClick(R.id.cancel_button)
    public void onCancelButtonClick() {
        // Reports RESULT_CANCELED to the calling activity before the screen closes.
        getActivity().setResult(Activity.RESULT_CANCELED);

        BanjoAnalytics.tag(getTagName(), "Action", "Cancel");
        getActivity().finish();
    }

    @OnCheckedChanged(R.id.location_switch)
    public void onLocationCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made while the switch is hidden, such as setting its state in code, are not
        // tagged.
        if (buttonView.getVisibility() == View.VISIBLE) {
            BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKey("Location", "Switch"), String.valueOf(isChecked));
        }
    }

    @OnClick(R.id.photo_button)
    public void onPhotoButtonClick() {
        // The button toggles: with an image chosen it clears the image and restores the add-photo
        // icon, and otherwise it opens the picker. It does nothing unless a subclass enables
        // photos.
        if (hasPhoto()) {
            if (mImagePicker.hasImage()) {
                BanjoAnalytics.tag(getTagName(), "Click", "Clear Photo");
                mPhotoButton.setImageResource(R.drawable.ic_add_photo_normal);
                mImagePicker.clearImage();
            }
            else {
                BanjoAnalytics.tag(getTagName(), "Click", "Add Photo");
                mImagePicker.showPickerDialog(this);
            }
        }
    }

    /**
     * Subclasses may return 0 or less to remove the limit and the counter.
     */
    protected int getCharacterLimit() {
        return CHARACTER_LIMIT;
    }

    protected String getActionString() {
        // Needs mProvider to be set, which onCreate does from the extras or from saved state.
        return getString(R.string.reply_on, mProvider.getDisplayName());
    }

    protected boolean hasLocation() {
        return mGeoProvider.isLocationEnabled();
    }

    protected boolean hasPhoto() {
        // Photo support is off unless a subclass turns it on.
        return false;
    }

    protected boolean isLocationEnabled() {
        return mLocationCheckBox.isChecked();
    }

    /**
     * Returns plain text only, so colour spans set by subclasses are not included.
     */
    public String getUpdateText() {
        return mEditText.getText().toString();
    }

    protected void setupEditText(EditText editText) {
        // Subclasses set their prefilled text first and then call this to focus the field.
        editText.requestFocus();
    }

    protected void onPostClicked() {
        // Facebook posts are allowed even with no text and no photo. Other providers need text or
        // a chosen image; otherwise the field shows an error icon on its right.
        if (mProvider == SocialProvider.FACEBOOK || !StringUtils.isEmpty(getUpdateText()) || mImagePicker.hasImage()) {
            // Clears any earlier error icon before sending.
            mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.loading));
            dialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so the user cannot leave or post again while the
            // request is in flight.
            dialog.setCancelable(false);
            dialog.show();

            getSocialRequest().post(new OnResponseListener() {
                @Override
                public void onResponseSuccess(BaseResponse response) {
                    WidgetUtils.dismissDialog(dialog);
                    // The response can arrive after the fragment has left its activity, in which
                    // case there is nothing to finish.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }

                @Override
                public void onResponseError(BaseResponse response) {
                    // On error the screen stays open with the text intact, so the user can try
                    // again.
                    WidgetUtils.dismissDialog(dialog);
                    BanjoToast.makeError().show();
                }
            });
        }
        else {
            mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_input_error, 0);
        }
    }

    /**
     * Builds the request for this screen's network action; it is called only after onPostClicked
     * has allowed the post.
     */
    protected abstract BaseRequest getSocialRequest();

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that the view injector looks up.
        return R.layout.fragment_social;
    }
}
