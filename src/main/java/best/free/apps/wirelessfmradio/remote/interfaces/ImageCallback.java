/*
 * Callback pair reporting whether a bitmap load produced an image or an error drawable.
 */
package best.free.apps.wirelessfmradio.remote.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageCallback {

    void onBitmapLoaded(Bitmap bitmap);
    void onBitmapFailed(Drawable errorDrawable);
}
