package br.com.lannevio.prescricao;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * The prescription editor is not part of this app's source; only the image rotation its fragment
 * offers to other screens is here.
 */
public class EditPrescricaoActivity {

    public static class Fragmento {

        /** The bitmap turned upright for an EXIF orientation; the same bitmap when none applies. */
        public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(270);
                    break;
                default:
                    return bitmap;
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }
}
