/*
 * Collects a network suggestion and an optional email, then posts them as feedback; on a 204 reply
 * it closes with a success toast, and otherwise it shows a network error. Submitting from the menu
 * validates first: a non-empty email must match the platform email pattern, and the network text
 * must be longer than three characters.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.FeedbackRequest;
import com.ralvozo.android.api.StatusResponse;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.widget.BanjoToast;

import java.util.regex.Pattern;

public class SuggestActivity extends AbstractActivity {

    @InjectView( R.id.email_field )
    protected EditText mEmailField;

    @InjectView( R.id.network_field )
    protected EditText mNetworkField;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_suggest );

        setTitle( R.string.suggest );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {

        getMenuInflater().inflate( R.menu.create, menu );

        menu.findItem( R.id.menu_submit ).setTitle( R.string.submit );

        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        if ( item.getItemId() == R.id.menu_submit ) {
            submit();
        }
        // The item is still passed to the base handler after submit runs.
        return super.onOptionsItemSelected( item );
    }

    private void submit() {
        String email = mEmailField.getText().toString();
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        // An empty email is allowed; the email is checked before the network, so an invalid email
        // shows only its own dialog even when the network is also invalid.
        if ( !TextUtils.isEmpty( email ) && !pattern.matcher( email ).matches() ) {
            onInvalidEmail();
            mEmailField.requestFocus();
        } else {
            String network = mNetworkField.getText().toString();
            // For example, "abc" (3 characters) is rejected, while "abcd" passes and is sent.
            if ( StringUtils.isEmpty( network ) || network.length() <= 3 ) {
                onInvalidNetork();
            } else {
                showLoadingMask( R.string.sending_suggestions );

                // The callback runs after the request completes, while the loading mask stays up
                // until the callback closes or unmasks the screen.
                new FeedbackRequest( network, email, "Suggest" ).post( new AbstractRequest.RequestCallback<StatusResponse>() {

                    @Override
                    public void onRequestComplete( StatusResponse response, Exception ex ) {
                        // Only status 204 counts as success; a null response or any other status
                        // is treated as failure.
                        if ( response != null && response.getStatus() == 204 ) {
                            onSuggestionSent();
                        } else {
                            onSuggestionFailed();
                        }
                    }

                } );
            }
        }
    }

    private void onInvalidNetork() {
        showMessageDialog( R.string.suggest_required );
    }

    private void onSuggestionSent() {
        BanjoToast.makeToast( this, R.drawable.icon_success, R.string.suggestion_sent, Toast.LENGTH_SHORT ).show();
        // The mask is not hidden on this path because the activity closes.
        finish();
    }

    private void onSuggestionFailed() {
        hideLoadingMask();
        showNetworkError();
    }

    private void onInvalidEmail() {
        showMessageDialog( R.string.email_invalid );
    }
}
