/*
 * Stores serialized objects in private app storage and downloads shared asset files into a cache
 * directory. saveObject and loadObject prefix each name with a class-specific string, which keeps
 * their files apart from others in internal storage. loadCommonFiles and loadSharedKeystore call
 * isCached and start a DownloadTask for each missing file. The task tries ResourceResolver's
 * bundled copy first, otherwise fetches the file over HTTP, writes it into getCacheDirectory and
 * reports the result through a FileLoadListener.
 */
package com.telveza.ads.util.ads;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.telveza.ads.util.BackgroundTask;
import com.telveza.ads.util.resources.ResourceResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileCacheUtils {
	private static final String logTag = "FILEUTILS";
	private static final String cachePrefix = "com.telveza.ads.util.ads.FileCacheUtils";
	/**
	 * Names fetched by loadCommonFiles; any name already present in the cache directory is
	 * skipped.
	 */
	private static final String[] COMMON_FILES = new String[] {
	"keystore.bks", "ormma.js", "mraid.js",
	"btn_clozed_normal.png", "btn_clozed_presed.png",
	"sandpaper.png",

	"slider_btt.png","slider_ltr.png","slider_rtl.png",
	"slider_ttb.png",

	"bg_progress.png",
	"placeholder.png","bg_progress_secondary.png",

	
	};

	/**
	 * Used when a caller passes no listener; it only logs the outcome.
	 */
	private static final FileLoadListener defaultListener = new FileLoadListener() {

		@Override
		public void onSuccess(String file) {
			D.debug(logTag, "Loading success..." + file);

		}

		@Override
		public void onFailure(String file) {

			D.debug(logTag, "Loading failed " + file);

		}
	};

    /**
     * Null deletes the stored object, and an IOException while writing also deletes the file so
     * that a partial write is never read back.
     */
    public static synchronized void saveObject(Object what, String fileName, Context mContext) {
		String file = cachePrefix + fileName;
		try {
            if (what == null) {
				mContext.deleteFile(file);
			} else {
				try (ObjectOutputStream fos = new ObjectOutputStream(mContext.openFileOutput(file, Context.MODE_PRIVATE))) {
					fos.writeObject(what);
				}
			}
		} catch (IOException e) {
			mContext.deleteFile(file);
			D.debug(logTag, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns null when the file is missing or unreadable or holds an unknown class, so a missing
	 * file and a saved null look the same.
	 */
	public static synchronized Object loadObject(String fileName, Context mContext) {
		String file = cachePrefix + fileName;
		try (ObjectInputStream fis = new ObjectInputStream(mContext.openFileInput(file))) {
			return fis.readObject();
		} catch (IOException | ClassNotFoundException e) {
			Log.w(logTag, e.getMessage());
		}
		return null;
	}

	/**
	 * Uses the external cache when storage is mounted and the directory exists, otherwise the
	 * internal cache; the choice can change between calls if the storage state changes.
	 */
	public static synchronized File getCacheDirectory(Context mContext) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
	}

	public static synchronized void loadCommonFiles(Context c) {
		loadCommonFiles(c, defaultListener);
	}

	public static synchronized void loadCommonFiles(Context c, FileLoadListener listener) {
		D.debug(logTag, "load common files");
		for (String file : COMMON_FILES) {
			// Only absent files are fetched; an existing file is never refreshed.
			if (!isCached(file, c)) {
				D.debug(logTag, "Loading -> " + file);
				downloadFile(file, "https://files.example/" + file, c, listener);
			}
		}
	}

	public static synchronized void loadSharedKeystore(String baseUrl,Context c, FileLoadListener listener) {
		String file = "ads_keystore.bks";
		D.debug(logTag, "load common files");
			if (!isCached(file, c)) {
				D.debug(logTag, "Loading -> " + file);
				downloadFile(file, baseUrl + "/" +file, c, listener);
			}

	}

	/**
	 * Checks only that the file exists, so a file of any size counts as cached.
	 */
	public static boolean isCached(String file, Context c) {
		return new File(getCacheDirectory(c) + "/" + file).exists();
	}

	public static synchronized void downloadFile(String file, String url, Context c, FileLoadListener listener) {
		new DownloadTask(c, listener, file, url).start();
	}

	public static synchronized File getCachedFile(String file, Context c) {
		D.debug("AdecoSDK", "Loading  from cache");
		return new File(getCacheDirectory(c) + "/" + file);
	}

	private static class DownloadTask extends BackgroundTask {
		private Context context;
		private FileLoadListener listener;
		private String fileName,url;

		public DownloadTask(Context context, FileLoadListener listener, String fileName, String url) {
			this.context = context;
			this.listener = listener;
			this.fileName = fileName;
			this.url = url;
		}

		@Override
		protected void onPostExecute(Object result) {
			notifyResult((String) result);
		}

		@Override
		protected Object doInBackground() throws Exception {
			return download();
		}

		/**
		 * Returns the file name on success, or null after a non-200 response, cancellation or any
		 * exception.
		 */
		protected String download() {
			String filePath = null;
			HttpURLConnection connection = null;
			OutputStream output = null;
			InputStream input = null;
			try {
				// A bundled resource with the same name is used instead of the network when it
				// exists.
				input = ResourceResolver.getInstance().openResource(fileName);

				if (input == null) {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.connect();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
						return null;
					input = connection.getInputStream();
				}
				// Replaces any existing file with the same name.
				output = new FileOutputStream(getCacheDirectory(context) + "/" + fileName);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = input.read(buffer)) != -1) {
					// Cancellation is checked once per 4096-byte chunk.
					if (isCancelled()) {
						input.close();
						return null;
					}
					output.write(buffer, 0, count);
				}
				// Set only after the full copy, which lets the finally block tell a finished
				// download from an interrupted one.
				filePath = fileName;
			}
			catch (Exception e) {
				Log.e(logTag, "Unable to load file " + fileName);
			} finally {
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (IOException ignore) { }
				// Removes a partly written file so that isCached does not report it as present.
				if (filePath == null && output != null) new File(getCacheDirectory(context) + "/" + fileName).delete();

				if (connection != null) {
					connection.disconnect();
				}
			}
			return filePath;
		}

		@Override
		protected void onError(Exception e){

		}

		/**
		 * Success also requires the file to exist in the current cache directory; a null result
		 * reports failure with a null name.
		 */
		protected void notifyResult(String r)
		{
			try {
				if (r == null) {
					if (listener != null) listener.onFailure(null);
				} else if (new File(getCacheDirectory(context) + "/" + r).exists()) {
					if (listener != null) listener.onSuccess(r);
				} else {
					if (listener != null) listener.onFailure(r);
				}	
			}catch(Exception e)
			{
				D.debug("FileCacheUtils", "onPostExecute exception");
			}
		}
	}

	/**
	 * Callbacks receive the plain file name, or null when the download produced no result.
	 */
	public interface FileLoadListener {
		public void onSuccess(String fileName);

		public void onFailure(String fileName);
	}

}
