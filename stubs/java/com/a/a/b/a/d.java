package com.a.a.b.a;

/**
 * Stand-in for the image loader's scale type under its shrunk name; c_2.a_2 hands it on to
 * Universal Image Loader's ImageScaleType of the same name.
 */
public enum d {
    IN_SAMPLE_POWER_OF_2
}
