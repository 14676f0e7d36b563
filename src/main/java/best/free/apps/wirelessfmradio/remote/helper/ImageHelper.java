/*
 * Wraps Glide for two uses. displayImage loads a logo straight into an ImageView, while loadBitmap
 * decodes a Bitmap and reports success or failure to an ImageCallback. The single instance is
 * created on first use and holds no state.
 */
package best.free.apps.wirelessfmradio.remote.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import best.free.apps.wirelessfmradio.remote.interfaces.ImageCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads station logos through Glide.
 */
public class ImageHelper {

    private static ImageHelper instance;

    public static ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    /**
     * The placeholder shows while loading and stays when the image cannot be loaded.
     */
    public void displayImage(String url, @DrawableRes int placeholder, ImageView imageView) {
        // Using the view's context ties the request to that screen's lifecycle, so Glide stops the
        // load when the screen goes away.
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Loads the image as a Bitmap, e.g. for the media notification. The callback runs on the main
     * thread.
     */
    public void loadBitmap(Context context, String url, final ImageCallback callback) {
        // The application context keeps the load going beyond any one screen, since no view
        // receives the result.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onBitmapLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // errorDrawable is null here, as no error drawable is set on this request.
                        callback.onBitmapFailed(errorDrawable);
                    }

                    // Nothing is released here because this target keeps no reference to the
                    // bitmap.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
