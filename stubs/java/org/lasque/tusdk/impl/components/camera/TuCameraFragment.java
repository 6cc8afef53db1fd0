// Stand-in for the TuSDK camera and filter SDK: the camera screen.
package org.lasque.tusdk.impl.components.camera;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shown, it takes one shot at once: a plain grey JPEG in the app's cache folder, handed to the
 * delegate in a TuSdkResult as the real one does; saved to the album, it is also added to the
 * media store's images, as a camera adds its shots.
 */
public class TuCameraFragment extends TuFragment {
    private TuCameraFragmentDelegate delegate;
    boolean saveToAlbum;

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public void hubDismissRightNow() {
    }

    public void dismissActivityWithAnim() {
    }

    /** Called on the main thread once the camera is shown. */
    public void shoot(Context context) {
        TuSdkResult result = new TuSdkResult();
        result.imageFile = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GRAY);
        try {
            OutputStream out = new FileOutputStream(result.imageFile);
            try {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            delegate.onComponentError(this, result, new Error(e));
            return;
        }
        if (saveToAlbum) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, result.imageFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }

    public interface TuCameraFragmentDelegate {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }
}
