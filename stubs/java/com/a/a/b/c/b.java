package com.a.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Stand-in for the image loader's fade-in displayer under its shrunk name: Universal Image
 * Loader's FadeInBitmapDisplayer.
 */
public class b extends FadeInBitmapDisplayer {

    public b(int durationMillis) {
        super(durationMillis);
    }
}
