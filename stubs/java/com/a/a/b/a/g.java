package com.a.a.b.a;

/**
 * Stand-in for the image loader's queue order under its shrunk name; e_2.a_2 hands it on to
 * Universal Image Loader's QueueProcessingType of the same name.
 */
public enum g {
    LIFO
}
