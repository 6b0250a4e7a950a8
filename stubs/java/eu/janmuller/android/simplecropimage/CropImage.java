/*
 * Stand-in for eu.janmuller.android.simplecropimage.CropImage (the simple-crop-image-lib activity),
 * which no registry serves: it takes the image under "image-path" and hands it back under the same
 * extra, uncropped (no crop frame is offered).
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(IMAGE_PATH);
        setResult(path == null ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }
}
