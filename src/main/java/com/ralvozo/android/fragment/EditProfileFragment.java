/*
 * Lets the user edit name, email, website, bio and photo, and link or remove social accounts, on
 * one list screen. onViewCreated puts five header views (photo, then the four text fields) above
 * an AccountsAdapter list, and fills the fields from the shared Me model or from saved state.
 * Saving checks email and URL first. If a photo was picked, the profile goes to
 * EditProfileUploadService and the activity closes at once. Otherwise an UpdateMeRequest is sent,
 * and the activity closes once Me has refreshed. The image picker and the typed text are kept
 * across rotation in the saved instance state.
 */
package com.ralvozo.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.AccountsAdapter;
import com.ralvozo.android.http.DeleteAccountRequest;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.http.UpdateMeRequest;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.listener.OnPhotoPickedListener;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.service.EditProfileUploadService;
import com.ralvozo.android.social.GPlusHandler;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.ImagePicker;
import com.ralvozo.android.util.LogoutProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.TextValidator;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listitem.EditProfileItemView;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;

import java.io.File;

import javax.inject.Inject;

/**
 * Acts as its own listener for picked photos, updates of the Me model, social login results and
 * taps on list rows, so all of these results come back to the methods below.
 */
public class EditProfileFragment extends BaseFragment implements OnPhotoPickedListener, OnModelUpdateListener<Me>,
        SocialLoginProvider.SocialAuthListener, AdapterView.OnItemClickListener {

    public static final int CHARACTER_LIMIT = 250;

    /**
     * Bound by the generated view injector. It holds the five header views followed by the account
     * rows.
     */
    @InjectView(R.id.list) BanjoListView mListView;

    /**
     * Edit views from the header layouts. They are set only in onViewCreated, so save, hasChanges
     * and onSaveInstanceState need the view to exist.
     */
    EditProfileItemView mNameEdit;
    EditProfileItemView mEmailEdit;
    EditProfileItemView mWebsiteEdit;
    EditProfileItemView mBioEdit;

    /**
     * Keeps the chosen photo. It is restored from the bundle under "extra.image.picker" so that a
     * photo picked before a rotation is not lost.
     */
    ImagePicker mImagePicker;

    ImageView mUserImage;
    View mUserImageContainer;

    /**
     * Shared profile model, filled in by the Dagger inject adapter. Temp fields are written on it,
     * and its refresh signals that a save is complete.
     */
    @Inject
    Me mMe;

    /**
     * Shown only while an UpdateMeRequest is running. It is dismissed on a request error, on
     * onModelFinishLoading, or in onDestroy.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created in onViewCreated. refreshAdapter replaces its rows with the user's accounts.
     */
    private AccountsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // On a restore the picker comes back from the bundle with any file it already chose; on a
        // first start it is empty.
        if (savedInstanceState != null) {
            mImagePicker = savedInstanceState.getParcelable("extra.image.picker");
        } else {
            mImagePicker = new ImagePicker();
        }

        // Registering here sends the results of a social login started from onItemClick to
        // onLoginComplete or onLoginError.
        if (getCurrentLoginProvider() != null) {
            getCurrentLoginProvider().setSocialAuthListener(this);
        }

        if (getExtras() != null) {
            MeUser tempMeUser = getExtras().getParcelable("extra.user");
            // A user passed in the extras is copied into the temp fields of the shared MeUser, and
            // on a fresh start its image is given to the picker.
            if (tempMeUser != null) {
                mMe.getMeUser().setTempName(tempMeUser.getName())
                               .setTempImageUrl(tempMeUser.getImageUrl())
                               .setTempEmail(tempMeUser.getEmail())
                               .setTempUrl(tempMeUser.getUrl())
                               .setTempBio(tempMeUser.getBio());
                // Only on a first start. After a restore, the picker's saved state may hold a
                // newly chosen photo, and the image from the extras must not replace it.
                if (savedInstanceState == null) {
                    mImagePicker.setImageUri(tempMeUser.getImageUrl());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the listener that save's success path may have added, so Me no longer calls back
        // into a destroyed fragment.
        mMe.unregisterListener(this);
        // Dismisses any open progress dialog so it does not outlive the fragment's window.
        WidgetUtils.dismissDialog(mProgressDialog);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the account rows each time the fragment resumes, so links or removals made while
        // it was paused show up. mAdapter already exists because onViewCreated runs first.
        refreshAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new AccountsAdapter(this, true);

        // add all the headers
        View editImageHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_edit_image_header, mListView,
                                                                          false);
        View editNameHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_edit_name_header, mListView,
                                                                         false);
        View editEmailHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_edit_email_header, mListView,
                                                                          false);
        View editWebsiteHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_edit_website_header,
                                                                            mListView, false);
        View editBioHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_edit_bio_header, mListView, false);

        // Headers are added before setAdapter at the end of this method, and are marked not
        // selectable so taps on them do not reach onItemClick. Their count shifts every row
        // position, which onItemClick subtracts.
        mListView.addHeaderView(editImageHeader, null, false);
        mListView.addHeaderView(editNameHeader, null, false);
        mListView.addHeaderView(editEmailHeader, null, false);
        mListView.addHeaderView(editWebsiteHeader, null, false);
        mListView.addHeaderView(editBioHeader, null, false);

        // set up the header views
        mUserImage = ButterKnife.findById(editImageHeader, R.id.user_image);
        mUserImageContainer = ButterKnife.findById(editImageHeader, R.id.user_image_container);

        mNameEdit = ButterKnife.findById(editNameHeader, R.id.name_edit);
        mEmailEdit = ButterKnife.findById(editEmailHeader, R.id.email_edit);
        mWebsiteEdit = ButterKnife.findById(editWebsiteHeader, R.id.website_edit);
        mBioEdit = ButterKnife.findById(editBioHeader, R.id.bio_edit);

        // The stored profile supplies the image URL and, on a first start, the text fields.
        MeUser meUser = mMe.getMeUser();

        // if the image picker has a file from before
        if (mImagePicker.hasImage()) {
            // A photo chosen earlier takes priority over the stored image URL.
            loadUserImage(mImagePicker.getChosenFilePath(getActivity()));
        } else {
            loadUserImage(meUser.getImageUrl());
        }

        // if we have a user in the instance state, use it instead (loaded after the screen rotates)
        if (savedInstanceState != null) {
            // The saved MeUser holds only the four text fields and no image URL. The image must
            // therefore be loaded above, before meUser is replaced here.
            meUser = savedInstanceState.getParcelable("extra.user");
        }

        mNameEdit.render(meUser.getName());
        mEmailEdit.render(meUser.getEmail());
        mWebsiteEdit.render(meUser.getUrl());
        mBioEdit.render(meUser.getBio());

        // Tapping the photo opens the picker dialog. Its gallery or camera result comes back
        // through onActivityResult.
        mUserImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImagePicker.showPickerDialog(EditProfileFragment.this);
            }
        });

        // Set after all headers are in place. Rows are loaded by refreshAdapter in onResume.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the done action, which onOptionsItemSelected turns into save.
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done starts a save. Every item, done included, still goes on to the superclass, and its
        // return value is passed back.
        if (item.getItemId() == R.id.menu_done) {
            save();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks the fields, then saves by one of two routes. With a picked photo it goes through the
     * upload service and closes at once. Without one it sends a direct request and closes after Me
     * refreshes.
     */
    private void save() {
        final String name = mNameEdit.getText();
        final String email = mEmailEdit.getText();
        final String url = mWebsiteEdit.getText();
        final String bio = mBioEdit.getText();

        // An empty email or URL passes. Only the first failing check is reported: if both email
        // and URL are invalid, only the email dialog shows and nothing is saved.
        if (!StringUtils.isEmpty(email) && !TextValidator.isValidEmail(email)) {
            BanjoAnalytics.tag(getTagName(), "Submit", "Invalid Email");

            // Both OK and cancel put focus back in the email field so the user can correct it.
            new AlertDialog.Builder(getActivity()).setMessage(R.string.email_invalid)
                                                  .setPositiveButton(android.R.string.ok,
                                                                     new DialogInterface.OnClickListener() {
                                                                         @Override
                                                                         public void onClick(DialogInterface dialogInterface, int which) {
                                                                             dialogInterface.dismiss();
                                                                             mEmailEdit.requestEditTextFocus();
                                                                         }
                                                                     })
                                                  .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                      @Override
                                                      public void onCancel(DialogInterface dialogInterface) {
                                                          mEmailEdit.requestEditTextFocus();
                                                      }
                                                  })
                                                  .show();
        } else if (!StringUtils.isEmpty(url) && !TextValidator.isValidUrl(url)) {
            BanjoAnalytics.tag(getTagName(), "Submit", "Invalid Url");

            // Same dialog pattern as for email, returning focus to the website field.
            new AlertDialog.Builder(getActivity()).setMessage(R.string.url_invalid)
                                                  .setPositiveButton(android.R.string.ok,
                                                                     new DialogInterface.OnClickListener() {
                                                                         @Override
                                                                         public void onClick(DialogInterface dialogInterface, int which) {
                                                                             dialogInterface.dismiss();
                                                                             mWebsiteEdit.requestEditTextFocus();
                                                                         }
                                                                     })
                                                  .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                      @Override
                                                      public void onCancel(DialogInterface dialogInterface) {
                                                          mWebsiteEdit.requestEditTextFocus();
                                                      }
                                                  })
                                                  .show();
        } else {
            // Both checks passed. Which save route is taken depends only on whether a picked photo
            // file exists.
            BanjoAnalytics.tag(getTagName(), "Action", "Submit");

            // upload the image via service
            File chosenFile = mImagePicker.getChosenFile(getActivity());
            // A picker entry counts only if its file exists on disk. If the file is missing, the
            // save goes through the request route without a photo.
            if (chosenFile != null && chosenFile.exists()) {
                // we have an image, so do the upload
                String photoPath = chosenFile.getAbsolutePath();

                // temporarily set the profile fields
                mMe.getMeUser().setTempImageUrl(photoPath)
                               .setTempEmail(email)
                               .setTempName(name)
                               .setTempBio(bio)
                               .setTempUrl(url);

                // send this new profile info to the upload service and finish the activity
                MeUser meUser = new MeUser().setName(name).setEmail(email).setBio(bio).setUrl(url).setImageUrl
                        (photoPath);
                // No progress dialog here: the upload runs in the service, and the activity
                // finishes right after starting it without waiting for a result.
                getActivity().startService(new Intent(getActivity(), EditProfileUploadService.class)
                                                   .putExtra("extra.user", meUser));

                getActivity().finish();
            } else {
                // we don't have an image
                mProgressDialog = getProgressDialog();
                mProgressDialog.show();

                // The referrer comes from the fragment's extras. On success the fragment registers
                // with Me only then, so the following refresh is what closes the screen. On error
                // the dialog closes and the server message is shown, and the typed text stays for
                // another try.
                new UpdateMeRequest(name, email, bio, url).putReferrer(getExtras())
                                                          .put(new OnResponseListener<StatusResponse>() {
                                                              @Override
                                                              public void onResponseSuccess(StatusResponse response) {
                                                                  // listen for completion
                                                                  mMe.registerListener(EditProfileFragment.this,
                                                                                       getSourceTag());
                                                                  // After the refresh, onModelFinishLoading dismisses
                                                                  // the dialog and onModelSuccess finishes the
                                                                  // activity.
                                                                  mMe.refresh();
                                                              }

                                                              @Override
                                                              public void onResponseError(StatusResponse response) {
                                                                  WidgetUtils.dismissDialog(mProgressDialog);
                                                                  BanjoToast.makeError()
                                                                            .setMessage(response.getErrorMessage())
                                                                            .show();
                                                              }
                                                          });
            }
        }
    }

    private ProgressDialog getProgressDialog() {
        // Builds a new dialog on each call: indeterminate, showing the loading text, and not
        // cancellable by back or an outside touch.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.edit_profile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only gallery or camera results with RESULT_OK reach the picker. A cancelled pick leaves
        // its current image unchanged.
        if ((requestCode == ImagePicker.GALLERY_CODE || requestCode == ImagePicker.CAMERA_CODE) && resultCode == Activity.RESULT_OK) {
            mImagePicker.onActivityResult(this, getActivity(), data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_profile;
    }

    @Override
    public void onPhotoPicked() {
        // Shows the newly chosen file in the header in place of the previous image.
        loadUserImage(mImagePicker.getChosenFilePath(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the key that onCreate reads back on a restore.
        outState.putParcelable("extra.image.picker", mImagePicker);

        // save the state of the top fields
        MeUser meUser = new MeUser().setName(mNameEdit.getText()).setEmail(mEmailEdit.getText()).setBio(mBioEdit
                                                                                                                .getText())
                                    .setUrl(mWebsiteEdit.getText());
        // Same key as the user in the extras, but in the state bundle, which onViewCreated reads.
        // The image URL is left out because the picker keeps the photo.
        outState.putParcelable("extra.user", meUser);
    }

    /**
     * Takes either a local file path or an image URL. It draws the image cropped to a circle, uses
     * the error placeholder if loading fails, and needs mUserImage already bound from the header.
     */
    private void loadUserImage(String chosenFilePath) {
        ImageLoader.load(chosenFilePath, ImageLoader.ImageType.ICON)
                   .error(R.drawable.error_user)
                   .transform(new CropCircleTransformation())
                   .utility()
                   .into(mUserImage);
    }

    @Override
    public void onModelSuccess(Me model) {
        // The refresh can finish after the fragment has left its activity, so getActivity may
        // return null here.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onModelFailure(Me model) {

    }

    @Override
    public void onModelBeginLoading(Me model) {

    }

    @Override
    public void onModelFinishLoading(Me model) {
        // Closes the dialog that save opened, whatever the result of the refresh.
        WidgetUtils.dismissDialog(mProgressDialog);
    }

    @Override
    public void onLoginComplete() {
        // Reloads the rows so that a newly linked account shows as linked.
        refreshAdapter();
    }

    @Override
    public void onLoginError() {
        // Shows a generic error toast with no message text, and the account list is left as it
        // was.
        BanjoToast.makeError().show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // retrieve the item that was clicked
        int headerViewsCount = mListView.getHeaderViewsCount();
        final SocialAccount item = mAdapter.getItem(position - mAdapter.getFirstItemIndex() - headerViewsCount);

        // An account with no id is not linked yet. Tapping it starts that provider's login, with
        // this fragment receiving the auth result.
        if (StringUtils.isEmpty(item.getAccountId())) {
            // we have one we can authorize
            SocialProvider provider = SocialProvider.from(item.getProvider());
            SocialLoginProvider socialLoginProvider = startLoginProvider(provider, this);
            socialLoginProvider.authorize(this, this);
        } else {
            // we already have this one, do we want to delete it?
            promptAccountDelete(item);
        }
    }

    /**
     * Prompts the user if he is sure he wants to delete this account
     */
    private void promptAccountDelete(final SocialAccount socialAccount) {
        // Checked before anything is removed. When size is 1, removing the account leaves the user
        // with none, so the dialog text and button change and a confirmed delete logs out.
        final boolean wasLastAccount = mMe.getMeUser().getAccounts().size() == 1;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.delete_account)
                                                                            .setMessage(
                                                                                    wasLastAccount ? R.string
                                                                                            .confirm_delete_last_account : R
                                                                                            .string
                                                                                            .confirm_delete_account);

        int positive = wasLastAccount ? android.R.string.ok : R.string.delete_account;
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // delete this account
                final String guid = socialAccount.getGuid();
                // The delete request has no response listener, and the account is removed from Me
                // right away without waiting for the server.
                new DeleteAccountRequest(guid).putReferrer(getSourceTag()).delete(null);
                mMe.removeAccount(socialAccount);

                if (socialAccount.getSocialProvider() == SocialProvider.GPLUS) {
                    // also log out of Google+
                    GPlusHandler.get().logout();
                }

                if (wasLastAccount) {
                    // if we just deleted the final account, log the user out
                    new LogoutProvider().logout(getActivity(), getTagName());
                } else {
                    // refresh the adapter
                    refreshAdapter();
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling only closes the dialog, and the account stays linked.
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Replaces every row with the current accounts of the shared user. It needs mAdapter, so it
     * only works after onViewCreated.
     */
    private void refreshAdapter() {
        // set the adapter up with the items
        MeUser meUser = mMe.getMeUser();
        mAdapter.replaceAll(meUser.getAccounts());
    }

    /**
     * Returns true if any text field changed or a photo was picked. In that case it also shows a
     * dialog where Yes finishes the activity, dropping the edits, and No just closes the dialog.
     */
    public boolean hasChanges() {
        boolean changed = mNameEdit.hasChanges() ||
                          mEmailEdit.hasChanges() ||
                          mWebsiteEdit.hasChanges() ||
                          mBioEdit.hasChanges() ||
                          mImagePicker.hasImage();

        if (changed) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.unsaved_changes)
                                                  .setMessage(R.string.unsaved_changes_message)
                                                  .setPositiveButton(android.R.string.yes,
                                                                     new DialogInterface.OnClickListener() {
                                                                         @Override
                                                                         public void onClick(DialogInterface dialogInterface, int which) {
                                                                             getActivity().finish();
                                                                         }
                                                                     })
                                                  .setNegativeButton(android.R.string.no,
                                                                     new DialogInterface.OnClickListener() {
                                                                         @Override
                                                                         public void onClick(DialogInterface dialogInterface, int which) {
                                                                             dialogInterface.dismiss();
                                                                         }
                                                                     })
                                                  .show();
        }

        return changed;
    }

    @Override
    public String getTagName() {
        // Label used for analytics tags in save and for the logout after the last account is
        // removed.
        return "Edit My Profile";
    }
}
