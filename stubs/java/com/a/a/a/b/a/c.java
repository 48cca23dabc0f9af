package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

/**
 * Stand-in for the image loader's memory cache under its shrunk name: Universal Image Loader's
 * WeakMemoryCache.
 */
public class c extends WeakMemoryCache {
}
