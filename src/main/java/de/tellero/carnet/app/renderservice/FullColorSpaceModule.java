package de.tellero.carnet.app.renderservice;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Specifies the application wide, default bitmap format option.
 * <p/>
 * Values:
 * <p/>
 * - RGB_565: will use 2 Bytes per Pixel
 * - ARGB_8888: will use 4 Bytes per Pixel, good quality
 */
public class FullColorSpaceModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // This is a preference only. At 4 bytes per pixel, a 1000x500 bitmap takes 2,000,000
        // bytes, twice as much as RGB_565.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // Cached files live in the app's internal cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
    }

    /**
     * Glide's default components are kept; this module registers none of its own.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
