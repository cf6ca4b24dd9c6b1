/*
 * Creates an empty photo file in app storage that the camera can write into.
 */
package com.ralvilin.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * A new empty, uniquely named .jpg file for the camera to write into, in the app's pictures
	 * folder (the cache folder when there is no external storage).
	 */
	public static File createTmpFile(Context context) throws IOException {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// createTempFile picks a name not already in dir and creates the file, so each call gets a
		// new one, such as IMG_<number>.jpg.
		return File.createTempFile("IMG_", ".jpg", dir);
	}
}
