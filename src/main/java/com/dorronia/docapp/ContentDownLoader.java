package com.dorronia.docapp;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves portal pages and images to the download folder, where the data holders and screens read
 * them back when there is no network.
 */
public class ContentDownLoader {

	private static final String TAG = "ContentDownLoader";

	/**
	 * GETs url and saves the body as dir/fileName, creating the folders first. The body is
	 * written to a ".part" file that replaces dir/fileName only after a complete 200 reply, so a
	 * failed download leaves the earlier copy in place. Errors are logged, never thrown.
	 */
	public static void DownloadFromUrl(String url, String fileName, String dir) {
		File file = new File(dir, fileName);
		// The partial body goes beside the target, in the same folder, so the final rename does
		// not have to cross file systems.
		File partFile = new File(file.getPath() + ".part");
		File folder = file.getParentFile();
		if (folder != null && !folder.exists())
			folder.mkdirs();

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are in milliseconds: 20 seconds to connect and 20 seconds for any single
			// read.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Download of " + url + " answered " + status);
				return;
			}

			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(partFile);
			try {
				byte[] buffer = new byte[8 * 1024];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
				in.close();
			}

			// renameTo can fail when the target already exists, so the old copy is deleted and the
			// rename is tried once more.
			if (!partFile.renameTo(file)) {
				file.delete();
				if (!partFile.renameTo(file))
					Log.w(TAG, "Could not save " + file.getPath());
			}
		} catch (IOException e) {
			Log.w(TAG, "Download of " + url + " failed: " + e.getMessage());
			// Removes a half-written body, leaving the earlier dir/fileName untouched.
			partFile.delete();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
