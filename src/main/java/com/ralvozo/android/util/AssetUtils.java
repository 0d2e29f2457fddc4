/*
 * Decodes a wearable data-layer Asset into a Bitmap by opening the asset's file descriptor through
 * the client from GoogleApiProvider, reading the stream with BitmapFactory and then releasing the
 * descriptor result.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvozo.android.provider.GoogleApiProvider;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;

public class AssetUtils {

    public static final String TAG = AssetUtils.class.getSimpleName();

    /**
     * Returns null when the asset is null, when no input stream is available, or when
     * BitmapFactory cannot decode the data.
     */
    public static Bitmap createBitmap(Context context, Asset asset) {
        Bitmap assetImage = null;
        if (asset != null) {
            GoogleApiClient apiClient = GoogleApiProvider.getApiClient(context);
            // await() blocks the calling thread until the descriptor result arrives.
            DataApi.GetFdForAssetResult fdForAssetResult =
                    Wearable.DataApi.getFdForAsset(apiClient, asset).await();
            InputStream assetInputStream = fdForAssetResult.getInputStream();
            if (assetInputStream != null) {
                assetImage = BitmapFactory.decodeStream(assetInputStream);
            }
            // Release runs only after decoding has finished reading the stream.
            fdForAssetResult.release();
        }

        return assetImage;
    }

}
