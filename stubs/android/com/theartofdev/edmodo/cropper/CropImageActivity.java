// Stand-in for Android-Image-Cropper's crop screen (com.theartofdev.edmodo.cropper, not served here):
// with no UI, it centre-crops the image to the requested aspect ratio and writes a JPEG.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            result.putExtra(CropImage.EXTRA_RESULT_URI, crop(getIntent()));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            // Errors come back with RESULT_FIRST_USER, where the library answers with its own
            // error result code, 204.
            setResult(RESULT_FIRST_USER, result);
        }
        finish();
    }

    /**
     * The source is decoded in full before the output is written, so both may be the same uri.
     */
    private Uri crop(Intent intent) throws IOException {
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Uri output = intent.getParcelableExtra(CropImage.EXTRA_OUTPUT);
        if (output == null) {
            output = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + source);
        }
        int ratioX = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0);
        int ratioY = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0);
        // With no fixed ratio, or one that isn't positive, the whole image is re-encoded
        // uncropped; the library would let the user choose the crop area instead.
        if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false) && ratioX > 0 && ratioY > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The largest centred rectangle of ratioX:ratioY that fits.
            if ((long) width * ratioY > (long) height * ratioX) {
                width = (int) ((long) height * ratioX / ratioY);
            } else {
                height = (int) ((long) width * ratioY / ratioX);
            }
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
        }
        try (OutputStream out = getContentResolver().openOutputStream(output, "wt")) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write image " + output);
            }
        }
        return output;
    }
}
