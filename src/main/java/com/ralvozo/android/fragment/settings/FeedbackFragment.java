/*
 * Collects free-text feedback and an optional email address, and posts them with FeedbackRequest
 * when the menu's submit item is chosen. A text watcher keeps a counter of characters remaining
 * against a limit of 500 and turns it red once the limit is passed. Submission validates first: a
 * non-empty email must match Patterns.EMAIL_ADDRESS, and the feedback must not be empty. Only then
 * is a loading mask shown and the request sent. A 204 status shows a success toast and, on phones,
 * finishes the activity; any other result hides the mask and shows a network error.
 */
package com.ralvozo.android.fragment.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.FeedbackRequest;
import com.ralvozo.android.api.StatusResponse;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.widget.BanjoToast;

import java.util.regex.Pattern;

public class FeedbackFragment extends AbstractFragment {

    @InjectView(R.id.feedback_field)
    protected EditText mFeedbackField;

    @InjectView(R.id.email_field)
    protected EditText mEmailField;

    @InjectView(R.id.character_count)
    protected TextView mCharacterCount;

    /**
     * Only the counter display uses this; with 512 characters typed, the counter shows -12 in red.
     */
    private final int CHARACTER_LIMIT = 500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        setTitle(R.string.feedback);

        // Updates the counter on every text change, including pastes and deletions.
        mFeedbackField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCharacterCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sets the starting count, which is 500 for an empty field, before any typing.
        updateCharacterCount();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.create, menu);

        menu.findItem(R.id.menu_submit);
        // The counter view may not be injected yet when the menu is created, so the update is
        // skipped in that case.
        if (mCharacterCount != null) {
            updateCharacterCount();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_submit) {
            submitFeedback();
        }

        // Calls super even after submitting, so the base class still sees the selection.
        return super.onOptionsItemSelected(item);
    }

    private int getCharactersRemaining() {
        // A null field counts as empty and gives the full limit.
        return mFeedbackField == null ? CHARACTER_LIMIT : (CHARACTER_LIMIT - mFeedbackField.getText().length());
    }

    private void updateCharacterCount() {
        mCharacterCount.setText(String.valueOf(getCharactersRemaining()));

        // A negative count means the limit was passed; for example, 510 characters give -10, shown
        // in red, while 500 or fewer stay gray.
        if (getCharactersRemaining() < 0) {
            mCharacterCount.setTextColor(Color.RED);
        }
        else {
            mCharacterCount.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    private void submitFeedback() {
        String email = mEmailField.getText().toString();
        String feedback = mFeedbackField.getText().toString();

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // An empty email is allowed; only a non-empty email that fails the pattern is rejected,
        // and focus then moves to the email field.
        if (!TextUtils.isEmpty(email) && !emailPattern.matcher(email).matches()) {
            onInvalidEmail();
            mEmailField.requestFocus();
        }
        else if (StringUtils.isEmpty(feedback)) {
            // Checked after the email, so an invalid email is reported first.
            onInvalidFeedback();
        }
        else {
            showLoadingMask(R.string.sending_feedback);

            new FeedbackRequest(feedback, email).post(new AbstractRequest.RequestCallback<StatusResponse>() {

                @Override
                public void onRequestComplete(StatusResponse response, Exception exception) {
                    // Only status 204 counts as success; a null response or any other status goes
                    // to the failure path.
                    if (response != null && response.getStatus() == 204) {
                        onFeedbackSent();
                    }
                    else {
                        onFeedbackFailed();
                    }
                }
            });
        }
    }

    private void onFeedbackSent() {
        hideLoadingMask();
        final Activity activity = getActivity();
        // If the fragment was detached while the request ran, no toast is shown and no activity is
        // finished.
        if (activity == null) {
            return;
        }
        BanjoToast.makeToast(activity, R.drawable.icon_success, R.string.feedback_sent, Toast.LENGTH_SHORT).show();

        // close on phone only
        DeviceUtils.runOnPhone(new Runnable() {
            @Override
            public void run() {
                // Uses the activity captured before the Runnable, not a fresh getActivity call.
                activity.finish();
            }
        });
    }

    private void onFeedbackFailed() {
        hideLoadingMask();
        showNetworkError();
    }

    private void onInvalidEmail() {
        showMessageDialog(R.string.email_invalid);
    }

    private void onInvalidFeedback() {
        showMessageDialog(R.string.feedback_required);
    }
}
