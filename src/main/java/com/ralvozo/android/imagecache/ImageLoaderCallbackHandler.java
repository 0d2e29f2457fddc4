/*
 * Delivers operation results on the main thread. The dispatch methods can be called from any
 * thread. They wrap the operation and drawable in a Pair and post it to this Handler, which is
 * bound to the main Looper. handleMessage then unpacks the pair and calls the operation's
 * onSuccess or onError. The ImageLoader message codes MSG_SUCCESS and MSG_FAILURE select which
 * path runs.
 */
package com.ralvozo.android.imagecache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.ralvozo.android.LoggerUtils;

public class ImageLoaderCallbackHandler extends Handler {
    private static final String TAG = ImageLoaderCallbackHandler.class.getSimpleName();

    ImageLoaderCallbackHandler() {
        // The handler is bound to the main looper whatever thread constructs it, so callbacks
        // always reach the UI thread.
        super( Looper.getMainLooper() );
    }

    @Override
    public void handleMessage( Message msg ) {
        super.handleMessage( msg );

        // Only the two ImageLoader codes are handled, and any other code is ignored.
        switch( msg.what ) {
            case ImageLoader.MSG_SUCCESS:
                @SuppressWarnings( "unchecked" )
                final Pair<ImageOperation, BitmapDrawable> successPair = (Pair<ImageOperation, BitmapDrawable>) msg.obj;
                onOperationSuccess( successPair.first, successPair.second );
                break;
            case ImageLoader.MSG_FAILURE:
                @SuppressWarnings( "unchecked" )
                final Pair<ImageOperation, Drawable> errorPair = (Pair<ImageOperation, Drawable>) msg.obj;
                onOperationFailure( errorPair.first, errorPair.second );
                break;
            default:
                break;
        }
    }

    private void onOperationSuccess( ImageOperation operation, BitmapDrawable result ) {
        operation.onSuccess( result );
    }

    private void onOperationFailure( ImageOperation operation, Drawable errorDrawable ) {
        LoggerUtils.i( TAG, "operation failed: " + operation.key() );
        operation.onError( errorDrawable );
    }

    /**
     * Called by the dispatcher's batch flush, one message per completed operation.
     */
    public void dispatchOperationSuccess( ImageOperation operation, BitmapDrawable result ) {
        sendMessage( obtainMessage( ImageLoader.MSG_SUCCESS, Pair.create( operation, result ) ) );
    }

    public void dispatchOperationFailure( ImageOperation operation, Drawable errorDrawable ) {
        sendMessage( obtainMessage( ImageLoader.MSG_FAILURE, Pair.create( operation, errorDrawable ) ) );
    }
}
