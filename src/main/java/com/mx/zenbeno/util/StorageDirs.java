/*
 * Subfolder names that FileDeleter joins under the per-package root each time initDirs runs.
 */
package com.mx.zenbeno.util;

public class StorageDirs {

      public static String imagesDir = "images";


      public static String filesDir = "files";


      public static String cacheDir = "cache";


      public static String dbDir = "db";


      public static String logDir = "log";


      public static String downloadDir = "download";

}
