package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Stand-in for the image loader's disk-cache file names under their shrunk name: Universal Image
 * Loader's Md5FileNameGenerator.
 */
public class c extends Md5FileNameGenerator {
}
