/*
 * Stand-in for Android Image Cropper's CropImage (library not served here): starts
 * CropImageActivity, which lets the user pick an image and returns it cropped, and reads its
 * result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result of CropImageActivity, or null when it returned no data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private boolean fixAspectRatio;

        /** With a fixed (1:1) aspect ratio the crop is the largest centred square. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        /** The shape only frames the crop on screen; the cropped image is the rectangle. */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            // Only the aspect-ratio flag reaches the activity; the user cannot move or resize the
            // crop area, as the library allows.
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }
    }
}
