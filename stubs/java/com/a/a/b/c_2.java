package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Stand-in for the image loader's display options under their shrunk name, with their builder
 * a_2: hands each option on to Universal Image Loader's DisplayImageOptions.Builder.
 */
public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 a(int loadingImageRes) {
            builder.showImageOnLoading(loadingImageRes);
            return this;
        }

        public a_2 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a_2 a() {
            return a(true);
        }

        public a_2 a(com.a.a.b.a.d scaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a_2 a(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public a_2 a(com.a.a.b.g.a_2 processor) {
            builder.postProcessor(processor);
            return this;
        }

        public a_2 b(boolean resetViewBeforeLoading) {
            builder.resetViewBeforeLoading(resetViewBeforeLoading);
            return this;
        }

        public a_2 b() {
            builder.cacheOnDisk(true);
            return this;
        }

        public a_2 b(int delayBeforeLoading) {
            builder.delayBeforeLoading(delayBeforeLoading);
            return this;
        }

        public c_2 c() {
            return new c_2(builder.build());
        }
    }
}
