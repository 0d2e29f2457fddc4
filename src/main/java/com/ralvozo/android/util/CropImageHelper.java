package com.ralvozo.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Helper utility for working with com.android.camera cropper.
 * 
 */
public final class CropImageHelper {
    private CropImageHelper() {}

    /**
     * Launch a dialog that allows the user to crop an image.
     * 
     * @param act Activity to be called back
     * @param in Input image URI
     * @param out Output image URI
     * @param opts parameters for cropping activity (null uses default Opts)
     * @param req_id Request Id to receive callback on
     */
    public static void launchCropImageActivity(final Activity act, final Uri in, final Uri out,
            Opts opts, final int req_id) {
        if (opts == null)
            opts = new Opts();

        // This targets the camera app's cropper, and the extras below are the keys it reads.
        final Intent i = new Intent("com.android.camera.action.CROP");

        i.setDataAndType(in, "image/*");
        i.putExtra("noFaceDetection", opts.noFaceDetection);
        i.putExtra("outputX", opts.outputX);
        i.putExtra("outputY", opts.outputY);
        i.putExtra("aspectX", opts.aspectX);
        i.putExtra("aspectY", opts.aspectY);
        i.putExtra("scale", opts.scale);
        // The cropped image is written to this URI.
        i.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // When the task is reset, for example when it is relaunched from the home screen, the
        // cropper is cleared from it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // The result arrives in the activity's onActivityResult with req_id.
        act.startActivityForResult(i, req_id);
    }

    /**
     * Launch the Photos gallery so that the user can pick a photo to crop.
     * 
     * @param act activity that will receive the callback
     * @param req_id request id to identify the callback
     */
    public static void pickPhoto(final Activity act, final int req_id) {
        // Any app that handles ACTION_PICK for images may respond. The chosen image comes back as
        // the data URI of the result Intent.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        act.startActivityForResult(photoPickerIntent, req_id);
    }

    /**
     * Parameters for the cropper activity, passed as extras.
     */
    public static class Opts {
        int outputX, outputY, aspectX, aspectY;
        boolean scale, noFaceDetection;

        /**
         * The defaults give a 128x128 output with equal aspect values (a square crop), scaling on
         * and face detection off.
         */
        public Opts() {
            outputX = 128;
            outputY = 128;
            aspectX = 128;
            aspectY = 128;
            scale = true;
            noFaceDetection = true;
        }

        public void setOutputXY(final int x, final int y) {
            outputX = x;
            outputY = y;
        }

        public void setAspectXY(final int x, final int y) {
            aspectX = x;
            aspectY = y;
        }

        public void setScale(final boolean scale) {
            this.scale = scale;
        }

        public void setNoFaceDetection(final boolean set) {
            this.noFaceDetection = set;
        }
    }
}
