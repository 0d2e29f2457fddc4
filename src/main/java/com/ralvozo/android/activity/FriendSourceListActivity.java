package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.FriendSourceListFragment;

/**
 * The {@link FriendSourceListActivity} is used to add friends. The primary UI is
 * contained within the {@link FriendSourceListFragment}
 */
public class FriendSourceListActivity extends AbstractActivity {

    //
    // constructor / activity lifecycle
    //

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_sources);
        setTitle(R.string.add_friends);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passed on to the fragment from the layout. If no fragment has that id, the lookup
        // returns null and this call throws.
        getFriendSourceFragment().onActivityResult(requestCode, resultCode, intent);
    }

    //
    // public methods
    //

    /*
     * (non-Javadoc)
     * @see com.ralvozo.android.activity.AbstractActivity#onGPlusConnected()
     */
    @Override
    public void onGPlusConnected() {
        // The G+ connection is handled by the fragment, not this activity.
        getFriendSourceFragment().onGPlusConnected();
    }

    //
    // private methods
    //

    private FriendSourceListFragment getFriendSourceFragment() {
        // Assumes the layout's fragment with this id is a FriendSourceListFragment, otherwise the
        // cast fails.
        return (FriendSourceListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_add_friends);
    }

    //
    // convenience methods
    //

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendSourceListActivity.class);
        context.startActivity(intent);
    }
}
