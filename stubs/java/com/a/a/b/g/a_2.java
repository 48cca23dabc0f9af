package com.a.a.b.g;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Stand-in for the image loader's bitmap processor under its shrunk name: Universal Image
 * Loader's BitmapProcessor, whose process is the subclass's a.
 */
public abstract class a_2 implements BitmapProcessor {

    public abstract Bitmap a(Bitmap bitmap);

    @Override
    public Bitmap process(Bitmap bitmap) {
        return a(bitmap);
    }
}
