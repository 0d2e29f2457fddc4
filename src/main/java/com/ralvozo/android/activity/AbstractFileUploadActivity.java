package com.ralvozo.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralvozo.android.R;
import com.ralvozo.android.listener.OnPhotoPickedListener;
import com.ralvozo.android.util.ImagePicker;

import java.io.File;

/**
 * Base for screens that attach one photo, taken from the gallery or the camera. Subclasses hear
 * of it through onPhotoPicked and onPhotoCleared.
 */
public abstract class AbstractFileUploadActivity extends AbstractActivity {

    private ImagePicker mImagePicker;
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mImagePicker = savedInstanceState.getParcelable("extra.image.picker");
            String cameraPath = savedInstanceState.getString("extra.camera.file");
            mCameraFile = cameraPath != null ? new File(cameraPath) : null;
        } else {
            mImagePicker = new ImagePicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.image.picker", mImagePicker);
        outState.putString("extra.camera.file", mCameraFile != null ? mCameraFile.getPath() : null);
    }

    protected abstract void onPhotoPicked();

    protected abstract void onPhotoCleared();

    public void showPickerDialog() {
        String[] actions = getResources().getStringArray(R.array.photo_action_sheet);
        String[] items = ImagePicker.hasCamera() ? actions : new String[] { actions[0] };

        new AlertDialog.Builder(this)
                .setTitle(R.string.photo_action_sheet_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                            startActivityForResult(Intent.createChooser(pickIntent,
                                    getString(R.string.photo_action_sheet_library)), ImagePicker.GALLERY_CODE);
                        } else {
                            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
                            mCameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile)), ImagePicker.CAMERA_CODE);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ImagePicker.GALLERY_CODE) {
            // The picker copies the picked image into the cache, then reports it.
            mImagePicker.onActivityResult(new OnPhotoPickedListener() {
                @Override
                public void onPhotoPicked() {
                    AbstractFileUploadActivity.this.onPhotoPicked();
                }
            }, this, data);
        } else if (requestCode == ImagePicker.CAMERA_CODE && mCameraFile != null) {
            mImagePicker.setImageUri(mCameraFile.getPath());
            onPhotoPicked();
        }
    }

    public File getChosenFile() {
        return mImagePicker.getChosenFile(this);
    }

    public boolean hasChosenFile() {
        return mImagePicker.hasImage();
    }

    public void clearFile() {
        mImagePicker.clearImage();
        onPhotoCleared();
    }
}
