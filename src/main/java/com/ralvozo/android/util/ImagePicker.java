/*
 * Lets a fragment get one image, either from an image picker or from the camera, and copies it
 * into a cache folder so callers get a local file. showPickerDialog starts one of the two
 * activities. The hosting fragment must then pass the result to onActivityResult, which resolves
 * the source URI, copies the file on a background thread and calls the listener on the UI thread.
 * Both URIs are written to a Parcel, so the picker can be saved in a bundle or intent while a
 * camera file is still pending.
 */
package com.ralvozo.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.listener.OnPhotoPickedListener;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class ImagePicker implements Parcelable {
	/**
	 * Request codes passed to startActivityForResult, so the caller can tell a camera result from
	 * a gallery result.
	 */
	public static final int CAMERA_CODE = 50;
	public static final int GALLERY_CODE = 22;

	private static final int MAX_IMAGE_DIMENS = 1280;
    private final String TAG = getClass().getSimpleName();

    /**
     * Local file URI of the copied image. Only the background copy and setImageUri set it;
     * clearImage and the start of each result clear it.
     */
    private Uri mImageUri;
    /**
     * Where the camera was told to write. When non-null, the next result is read from this file
     * rather than from the returned intent.
     */
    private Uri mCameraFileUri;

	public ImagePicker() {
	}

    /**
     * Reads the two URIs in the order writeToParcel writes them, and the two orders must stay in
     * step.
     */
    public ImagePicker(Parcel in) {
        mImageUri = in.readParcelable(Uri.class.getClassLoader());
        mCameraFileUri = in.readParcelable(Uri.class.getClassLoader());
    }

	public void showPickerDialog(final Fragment context) {
        // Forgets any earlier camera file, so onActivityResult does not take a later gallery
        // result for a camera one.
        mCameraFileUri = null;
		final boolean hasCamera = hasCamera();
		final String[] actionSheet = context.getResources().getStringArray(R.array.photo_action_sheet);
		String[] items;
		// Without a camera only the first entry is offered, so which is always 0 and only
		// choosePhoto can run.
		if(!hasCamera) {
			items = new String[] {actionSheet[0]};
		} else {
			items = actionSheet;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context.getActivity())
		        .setTitle(R.string.photo_action_sheet_title)
		        .setItems(items, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// so it doesn't log us out
		            	ApplicationStateHandler.extendDelayTime();
		            	// Index 0 opens the picker and any other index opens the camera, so the
		            	// string array must list the library entry first.
		            	if(which == 0) {
		            		choosePhoto(context);
		            	} else {
		            		takePhoto(context);
		            	}
		            }
		        });
		builder.show();
	}

	/**
	 * Checks to see if the user has a camera, front or back
	 */
	public static boolean hasCamera() {
        boolean hasCamera = Camera.getNumberOfCameras() > 0;

        PackageManager pm = BanjoApplication.getContext().getPackageManager();
        // True if any camera is counted. Otherwise it falls back to the front camera feature flag,
        // so a device that reports zero cameras but declares a front camera still counts as having
        // one.
        return !hasCamera && pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ? true : hasCamera;
	}

	protected void choosePhoto(Fragment context) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
		        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		Intent chooserIntent = Intent.createChooser(photoPickerIntent, context.getString(R.string.photo_action_sheet_library));
		context.startActivityForResult(chooserIntent, GALLERY_CODE);
	}

	protected void takePhoto(final Fragment context) {
        // The camera writes the full image to this file instead of returning it in the intent,
        // which is why onActivityResult reads mCameraFileUri first.
        mCameraFileUri = getCameraFileUri(context.getActivity());

        final Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri)
            .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        context.startActivityForResult(camIntent, CAMERA_CODE);
	}

    /**
     * Returns a new file URI in the app's external temp folder, or in internal files if that
     * folder cannot be made, after deleting earlier camera temp files there.
     */
    private Uri getCameraFileUri(FragmentActivity activity) {
        // Use media card if available, otherwise internal.
        File cameraTmp = new File(Environment.getExternalStorageDirectory() +
            "/Android/data/com.ralvozo.android/temp");
        cameraTmp.mkdirs();
        boolean temporary = false;
        // mkdirs also returns false when the folder already exists, so existence is checked
        // instead of its result.
        if(!cameraTmp.exists()) {
            cameraTmp = activity.getFilesDir();
            temporary = true;
        }

        clearTempFiles(cameraTmp);

        // The timestamp makes each name unique, e.g. camera_tmp_1500.jpg, and the name matches the
        // pattern clearTempFiles deletes.
        File cameraFile = new File(cameraTmp, String.format("camera_tmp_%d.jpg",
            System.currentTimeMillis()));

        if(temporary) {
            // Create the empty file up front for the camera output.
            cameraFile.delete();
            FileOutputStream fos;
            try {
                // openFileOutput writes into getFilesDir, the folder chosen above, so it creates
                // exactly cameraFile; the stream is closed at once, leaving an empty file.
                fos = activity.openFileOutput(cameraFile.getName(),
                    Context.MODE_PRIVATE);
                fos.close();
            } catch(IOException e) {
                LoggerUtils.e(TAG, "", e);
            }
        }

        return Uri.fromFile(cameraFile);
    }

    private void clearTempFiles(File cameraTmp) {
        FilenameFilter tempFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Matches only names built by getCameraFileUri, so other files in the folder are
                // kept.
                return filename.matches("camera_tmp_.*\\.jpg");
            }
        };
        File[] files = cameraTmp.listFiles(tempFilter);
        // listFiles returns null when the path is not a readable folder.
        if(files == null || files.length == 0) {
            return;
        }
        for(File file : files) {
            file.delete();
        }
    }

    /**
     * Resolves the picked image, copies it into cache/tmp on a background thread, and calls
     * listener.onPhotoPicked on the UI thread only if the copy produced a file. Does nothing when
     * there is neither a returned intent nor a pending camera file.
     */
    public void onActivityResult(final OnPhotoPickedListener listener, final Context context, final Intent data) {
        if(data != null || mCameraFileUri != null) {
            // Cleared first, so the listener below fires only if this copy sets a new URI.
            clearImage();
            Uri selectedImageUri = mCameraFileUri;
            if(selectedImageUri == null) {
                selectedImageUri = data.getData();
                if(selectedImageUri == null) {
                    // If getData is empty, the action string is tried as a URI. A failed parse is
                    // logged and leaves the URI null, so nothing further happens.
                    String dataString = data.getAction();
                    try {
                        selectedImageUri = Uri.parse(dataString);
                    } catch(Exception e) {
                        LoggerUtils.e(TAG, "", e);
                    }
                }
            }

            if(selectedImageUri != null) {
                final File cacheDir = new File(context.getCacheDir() + File.separator + "tmp");
                if(cacheDir.isDirectory()) {
                    // Older copies are only marked for deletion when the process exits, not
                    // removed now, so files already handed out stay in place for the moment.
                    for(String child : cacheDir.list()) {
                        new File(cacheDir, child).deleteOnExit();
                    }
                } else {
                    cacheDir.mkdirs();
                }

                // Null when the URI cannot be mapped to a local path. Then no copy runs and the
                // listener is not called.
                final String imagePath = ImageUtils.getFilePathForLocalUri(context, selectedImageUri);
                if(imagePath != null) {
                    // Because the copy is named by the source's last path segment, two picks with
                    // the same segment share one cache file.
                    final String fileName = StringUtils.encode(selectedImageUri.getLastPathSegment());

                    AsyncRunner.execute(new AsyncOperation<Void>() {
                        @Override
                        public Void doInBackground() {
                            // copy the local image into the cache directory
                            File destination = new File(cacheDir, fileName);
                            FileInputStream is;
                            FileOutputStream os;
                            try {
                                is = new FileInputStream(imagePath);
                                os = new FileOutputStream(destination);
                            } catch(FileNotFoundException e) {
                                // A missing source or an unwritable destination is rethrown
                                // unchecked, before mImageUri is set.
                                throw new RuntimeException(e);
                            }

                            if(is != null && os != null) {
                                IOUtils.copyStream(is, os);

                                if(destination.exists()) {
                                    // Written on the background thread and read later in
                                    // runOnUiThread.
                                    mImageUri = Uri.fromFile(destination);
                                }
                            }

                            return null;
                        }

                        @Override
                        public void runOnUiThread(Void result) {
                            if(mImageUri != null) {
                                listener.onPhotoPicked();
                            }
                        }
                    });
                }
            }
        }
    }

    public void setImageUri(String path) {
        // Sets the chosen image directly from a file path, with no pick involved.
        mImageUri = Uri.fromFile(new File(path));
    }

    public String getChosenFilePath(Context context) {
        // Maps the stored URI back to a path through the same helper used for picks. Returns null
        // when no image is set.
        return mImageUri == null ? null : ImageUtils.getFilePathForLocalUri(context, mImageUri);
    }

    public File getChosenFile(Context context) {
        String chosenFilePath = getChosenFilePath(context);

        return chosenFilePath == null ? null : new File(chosenFilePath);
    }

    public boolean hasImage() {
        return mImageUri != null;
    }

    public void clearImage() {
        mImageUri = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mImageUri, flags);
        out.writeParcelable(mCameraFileUri, flags);
    }

    /**
     * Parcelable needs this creator to rebuild the picker through the Parcel constructor.
     */
    public static final Parcelable.Creator<ImagePicker> CREATOR
        = new Parcelable.Creator<ImagePicker>() {
        public ImagePicker createFromParcel(Parcel in) {
            return new ImagePicker(in);
        }

        public ImagePicker[] newArray(int size) {
            return new ImagePicker[size];
        }
    };
}
