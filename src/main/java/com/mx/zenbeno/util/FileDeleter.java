/*
 * Builds and caches a per-package folder tree with images, files, cache, db and log subfolders,
 * under external storage when it is mounted and otherwise under the app's cache dir. It also
 * appends text to log files, measures sizes in KB and deletes trees. The paths live in static
 * fields set by initDirs, and each getter calls initDirs while its field is null, so the first
 * successful call fixes the tree for the process. getCompressDir also rebuilds the tree when the
 * cache folder has gone, and getDownloadDir makes a download folder under the root.
 */
package com.mx.zenbeno.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;

import okio.BufferedSink;
import okio.Okio;

public class FileDeleter {

	private static String rootDir;
	private static String imagesDir;
	private static String filesDir;
	private static String cacheDir;
	private static String dbDir;
	private static String logDir;
	/**
	 * 200 << 20 = 209,715,200 bytes, that is 200 MB.
	 */
	private static int maxCacheSize = 200 << 20;

	/**
	 * 追加日志内容
	 *
	 * @param fileName 文件名
	 * @param content 内容
	 * @return 始终返回 true
	 */
	public static boolean appendTextFile(String fileName,String content)
	{
		// ".txt" is always appended, so callers pass the bare name.
		fileName+=".txt";
		BufferedSink bs = null;
		try
		{
			if (content!=null){
				try {
					// getLogDir gets a null context, so if no getter has set up the tree yet, and
					// external storage is mounted, the files go under the fallback "mxcrashlog"
					// root instead of the package name.
					final File file = new File(getLogDir(null) + "/" + fileName);
					if (!file.exists()) {
						file.createNewFile();
					}
					// appendingSink adds after any existing content; the sink is closed in finally
					// so the file handle is released even when writing fails.
					bs = Okio.buffer(Okio.appendingSink(file));
					bs.writeUtf8(content);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		} finally
		{
			if (bs!=null) {
				try {
					bs.close();
				}catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return true;

	}


	/**
	 * 获取文件大小(KB)
	 */
	public static long getSizeKb(File f) {
		// Uses truncating division, so a 2047-byte file reports 1, and a subfolder adds its whole KB.
		// A failed listing is caught, and the sum reached so far is returned.
		if (f == null) {
			return 0;
		}
		long size = 0;
		if (f.isFile()) {
			// try-with-resources closes the stream; an IOException skips the early return and
			// falls through to size / 1024 with size still 0.
			try (FileInputStream fis = new FileInputStream(f)) {
				FileChannel fc = fis.getChannel();
				size = fc.size();
				return size / 1024;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				File flist[] = f.listFiles();
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						// Example: a subfolder holding 3000 bytes reports 2 KB, so 2048 bytes are
						// added here.
						size = size + getSizeKb(flist[i]) * 1024;
					} else {
						size = size + flist[i].length();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		return size / 1024;
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean isSdCardMounted() {
		try {
			// Only MEDIA_MOUNTED counts; a read-only mount gives false.
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void initDirs(Context ctx) {
		// With a null context the root is named "mxcrashlog". The context is still needed below
		// when external storage is not mounted; without it the exception is caught and the fields
		// stay null.
		String packageName = ctx != null ? AppUtils.getOwnPackageInfo(ctx).packageName:"mxcrashlog";
		String rootDirPath = File.separator + packageName + File.separator;
		String imagesDirPath = rootDirPath + StorageDirs.imagesDir + File.separator;
		String filesDirPath = rootDirPath + StorageDirs.filesDir + File.separator;
		String cacheDirPath = rootDirPath + StorageDirs.cacheDir + File.separator;
		String dbDirPath = rootDirPath + StorageDirs.dbDir + File.separator;
		String logDirPath = rootDirPath + StorageDirs.logDir + File.separator;

		try {
			File cacheRoot = null;
			if (!isSdCardMounted()) {
				cacheRoot = ctx.getCacheDir();
			} else {
				cacheRoot = Environment.getExternalStorageDirectory();
			}

			// rootDirPath begins with a separator, yet File(parent, child) still resolves it
			// beneath cacheRoot: "/storage/emulated/0" and "/pkg/" give "/storage/emulated/0/pkg".
			File rootFolder = new File(cacheRoot, rootDirPath);
			if (!rootFolder.exists()) {
				rootFolder.mkdirs();
			}

			rootDir = rootFolder.getPath();

			// Subfolders are built by concatenation, for example "/storage/emulated/0" + "/pkg/" +
			// "cache" + "/"; getPath drops the trailing separator.
			File cacheFolder = new File(cacheRoot.getAbsolutePath() + cacheDirPath);
			if (!cacheFolder.exists()) {
				cacheFolder.mkdirs();
			}
			// Each field is set only after its own folder step, so an exception partway leaves the
			// later fields null and their getters run initDirs again.
			cacheDir = cacheFolder.getPath();

			File imagesFolder = new File(cacheRoot.getAbsolutePath() + imagesDirPath);
			if (!imagesFolder.exists()) {
				imagesFolder.mkdirs();
			}
			imagesDir = imagesFolder.getPath();

			File filesFolder = new File(cacheRoot.getAbsolutePath() + filesDirPath);
			if (!filesFolder.exists()) {
				filesFolder.mkdirs();
			}

			filesDir = filesFolder.getPath();

			File dbFolder = new File(cacheRoot.getAbsolutePath() + dbDirPath);
			if (!dbFolder.exists()) {
				dbFolder.mkdirs();
			}
			dbDir = dbFolder.getPath();

			File logFolder = new File(cacheRoot.getAbsolutePath() + logDirPath);
			if (!logFolder.exists()) {
				logFolder.mkdirs();
			}
			logDir = logFolder.getPath();

		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns false without deleting anything when external storage is not mounted, even for files
	 * under the internal cache dir. Children are removed depth-first before their directory
	 * because only an empty directory can be deleted. A null or absent file gives true. Otherwise
	 * true means no exception occurred, and a failed listing gives false.
	 */
	public static boolean deleteRecursively(File file) {
		try {
			if (!isSdCardMounted()) {
				return false;
			}

			if ((file != null) && (file.exists())) {
				if (file.isDirectory()) {
					File[] children = file.listFiles();
					for (int i = 0; i < children.length; i++) {
						deleteRecursively(children[i]);
					}
					file.delete();
				} else {
					file.delete();
				}
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	public static String getImagesDir(Context ctx) {
		if (imagesDir == null) {
			initDirs(ctx);
		}
		return imagesDir;
	}

	public static String getFilesDir(Context ctx) {
		if (filesDir == null) {
			initDirs(ctx);
		}
		return filesDir;
	}


	/**
	 * The download folder <root>/<package>/download, made when missing.
	 */
	public static String getDownloadDir(Context ctx) {
		// Checks only rootDir; mkdirs runs on every call and does nothing when the folder already
		// exists.
		if (rootDir == null) {
			initDirs(ctx);
		}
		File dir = new File(rootDir, StorageDirs.downloadDir);
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * Compressed screenshots go to the cache folder, made again after a cleanup removed it.
	 */
	public static String getCompressDir(Context ctx) {
		// Unlike the other getters, this also runs initDirs again when the cached path no longer
		// exists on disk, which rebuilds the whole tree.
		if (cacheDir == null || !new File(cacheDir).exists()) {
			initDirs(ctx);
		}
		return cacheDir;
	}

	public static String getLogDir(Context ctx) {
		if (logDir == null) {
			initDirs(ctx);
		}
		return logDir;
	}



}
