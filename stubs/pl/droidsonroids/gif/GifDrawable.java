package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (whose native decoder cannot load on the JVM):
 * shows the GIF's first frame, decoded with BitmapFactory, without animating.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super((Resources) null, firstFrame(bytes));
    }

    private static Bitmap firstFrame(byte[] bytes) throws IOException {
        // Unlike the real GifDrawable, which decodes only GIF data, this also accepts any other
        // format BitmapFactory can read.
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (frame == null) {
            throw new IOException("not a decodable image");
        }
        return frame;
    }

    /** Only the first frame is shown, so there is nothing to play. */
    public void start() {
    }
}
