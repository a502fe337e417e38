package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen metrics, design-unit conversion and image loading for the SDK's views.
 * Design units are dp: dpiToPx multiplies by the screen density. The SDK's own images are read
 * from the assets folder "welvaren/"; the game's images (getDrawableFromAssets) from the assets root.
 * Images are taken as drawn for 160 dpi and scaled to the screen like dp.
 */
public class Config {

    /** Asset folder of the SDK's images. */
    private static final String ASSET_DIR = "welvaren/";

    public static int screenWidth;
    public static int screenHeight;
    private static float density = 1.0f;
    private static Context sContext;

    /** Reads the current screen size and density; safe to call any number of times. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dpiToPx(float dpi) {
        return (int) (dpi * density + 0.5f);
    }

    public static int pxToDpi(int px) {
        return (int) (px / density + 0.5f);
    }

    /** An SDK image by file name (.png, .jpg, .9.png). */
    public static Drawable getDrawable(String assetName) {
        return loadAsset(ASSET_DIR + assetName);
    }

    /** A game-supplied image by file name, from the assets root. */
    public static Drawable getDrawableFromAssets(String name) {
        return loadAsset(name);
    }

    public static Drawable getDrawable(String normal, String pressed) {
        return getDrawable(getDrawable(normal), getDrawable(pressed));
    }

    public static Drawable getDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_pressed }, pressed);
        sld.addState(new int[] {}, normal);
        return sld;
    }

    public static ColorStateList getColorStateList(int normal, int pressed) {
        return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
                new int[] { pressed, normal });
    }

    public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(Drawable d, float heightDpi) {
        int height = dpiToPx(heightDpi);
        return new FrameLayout.LayoutParams(widthForHeight(d, height), height);
    }

    public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable d, float heightDpi) {
        int height = dpiToPx(heightDpi);
        return new LinearLayout.LayoutParams(widthForHeight(d, height), height);
    }

    // keeps the drawable's aspect ratio
    private static int widthForHeight(Drawable d, int height) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        return h > 0 ? w * height / h : height;
    }

    private static Drawable loadAsset(String path) {
        Bitmap bitmap;
        try {
            InputStream in = sContext.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(sContext.getResources(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(sContext.getResources(), bitmap);
    }
}
