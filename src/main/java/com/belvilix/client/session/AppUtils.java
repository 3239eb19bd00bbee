/*
 * Stateless static helpers, each reading what it needs from the Context passed in, for text,
 * toasts, pixel sizes, connectivity, images through Universal Image Loader, fragments and folders.
 * Nothing is cached, so results follow the current configuration and network.
 */
package com.belvilix.client.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.text.MessageFormat;

import app.stacktrace.MessageKey;

import com.belvilix.client.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class AppUtils {

    private AppUtils() {
    }

    /** The key's text with the args filled in. */
    public static String format(MessageKey key, Object[] args) {
        // In MessageFormat a single quote starts quoted text, so a pattern needs two of them for
        // one apostrophe; a {n} past the end of args stays in the output as {n}.
        return MessageFormat.format(key.getPattern(), args);
    }

    public static void showToast(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static int dipToPx(Context ctx, float dp) {
        // Adding 0.5 before the cast rounds positive results to nearest: 11 dp at density 1.5
        // gives 16.5 + 0.5 = 17, and 10 dp gives 15.5, cast to 15.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context ctx, float sp) {
        return (int) (sp * ctx.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** A dimension resource in dp. */
    public static float getDimenDip(Context ctx, int dimenRes) {
        // getDimension already converts any unit to pixels, so dividing by density yields dp
        // unrounded: a 24dp resource at density 2 reads 48 and returns 24.0.
        return ctx.getResources().getDimension(dimenRes)
                / ctx.getResources().getDisplayMetrics().density;
    }

    /** A new bitmap on each call; the caller recycles it. */
    public static Bitmap readBitmap(Context ctx, int drawableRes) {
        return BitmapFactory.decodeResource(ctx.getResources(), drawableRes);
    }

    public static NetworkType getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and an active but not connected one both report Null.
        if (info == null || !info.isConnected()) {
            return NetworkType.Null;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WiFi
                : NetworkType.Mobile;
    }

    /**
     * Shows url in target, animating loadingView meanwhile; loadingView may be null and
     * loadingAnimRes 0 (no animation).
     */
    public static void loadImage(ImageScaleType scaleType, ImageView target, String url,
            ImageView loadingView, int loadingAnimRes, int placeholderRes) {
        // RGB_565 uses two bytes per pixel and drops alpha; the placeholder covers loading, a null
        // or empty url and failure alike.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes).imageScaleType(scaleType)
                .build();
        ImageLoader.getInstance().displayImage(url, target, options,
                new LoadingAnimationListener(loadingView, loadingAnimRes, target));
    }

    public static void clearCache() {
        // ImageLoader throws when used before init, hence the check; only the memory cache is
        // cleared, disk files stay.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /** Adds a menu page above the home screen, on the back stack under tag. */
    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        // add keeps the fragment beneath alive; commit throws if the activity has already saved
        // its state.
        manager.beginTransaction().add(R.id.main_fragment_container, fragment, tag)
                .addToBackStack(tag).commit();
    }

    public static File getAppDir(Context ctx) {
        File dir = ctx.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, so callers may get
        // either folder.
        return dir != null ? dir : ctx.getFilesDir();
    }

    /** The APK folder, created. */
    public static File getApkDir(Context ctx) {
        File dir = new File(getAppDir(ctx), "apk");
        dir.mkdirs();
        return dir;
    }
}
