/*
 * Stand-in for com.github.barteksc:android-pdf-viewer's PDFView (not served by any registry):
 * only the members the app calls. It shows the document's pages one under the other, each
 * rendered to a bitmap by android.graphics.pdf.PdfRenderer, and zooms by scaling them.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFView extends ScrollView {

    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setPivotX(0);
        pages.setPivotY(0);
        addView(pages);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public void zoomTo(float zoom) {
        pages.setScaleX(zoom);
        pages.setScaleY(zoom);
    }


    public class Configurator {

        private final byte[] bytes;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public void load() {
            pages.removeAllViews();
            try {
                File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    float scale = getResources().getDisplayMetrics().density;
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (page.getWidth() * scale)),
                                    Math.max(1, (int) (page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView image = new ImageView(getContext());
                            image.setAdjustViewBounds(true);
                            image.setImageBitmap(bitmap);
                            pages.addView(image);
                        }
                    }
                } finally {
                    file.delete();
                }
            } catch (IOException | RuntimeException e) {
                Log.e("PDFView", "PDF não pôde ser aberto", e);
            }
        }
    }
}
