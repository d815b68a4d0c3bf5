/*
 * Saves JPEG bytes into an app-named folder under the public Pictures directory, then asks the
 * media scanner to index the new file. saveImage first calls getAvailableSpace, which checks the
 * external storage state, creates the app folder, and returns either free bytes or a negative
 * status code. Any negative code is passed straight back before anything is written. SUCCESS is
 * returned only after the write completes and the scan is requested.
 */
package com.brinedor.comlib;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class Storage
{
	private static final String TAG = "Storage";

	public static final long UNAVAILABLE = -1L;
	public static final long PREPARING = -2L;
	public static final long UNKNOWN_SIZE = -3L;
	public static final long LOW_STORAGE_THRESHOLD = 50000000L;
	public static final long PICTURE_SIZE = 1500000L;
	public static final long SUCCESS = 0L;
	public static final String PICTURE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
	public static final String DIRECTORY = PICTURE;

	public static long saveImage(Context context, String appName, String key, byte[] data, MediaScannerConnection.OnScanCompletedListener listener)
	{
		long result = getAvailableSpace(appName);
		if (result < 0L)
			return result;

		// Reset the result to UNAVAILABLE so that a failed write reports -1 rather than the
		// free-space figure.
		result = -1L;

		// The name is the key plus ".jpg", placed in the folder that getAvailableSpace has just
		// created.
		String filePath = DIRECTORY + "/" + appName + "/" + key + ".jpg";
		FileOutputStream imageOutput = null;
		try
		{
			imageOutput = new FileOutputStream(filePath);
			imageOutput.write(data);
			result = SUCCESS;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to write image", e);
		}
		finally
		{
			try
			{
				imageOutput.close();
			}
			catch (Exception e)
			{
			}
		}

		if (result != SUCCESS)
			return result;

		// The scan runs asynchronously, and the listener learns when it finishes.
		MediaScannerConnection.scanFile(context, new String[] { filePath }, null, listener);

		return SUCCESS;
	}

	public static long getAvailableSpace(String appName)
	{
		String state = Environment.getExternalStorageState();
		Log.d(TAG, "External storage state=" + state);
		// MEDIA_CHECKING maps to PREPARING. Any other state that is not mounted, such as
		// read-only, maps to UNAVAILABLE.
		if (Environment.MEDIA_CHECKING.equals(state))
		{
			return -2L;
		}
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return -1L;
		}

		File dir = new File(DIRECTORY + "/" + appName);
		// The return value of mkdirs is ignored, because the directory check below decides the
		// outcome.
		dir.mkdirs();
		if ((!dir.isDirectory()) || (!dir.canWrite()))
		{
			return -1L;
		}
		try {
			// 获取可以使用的空间大小
			StatFs stat = new StatFs(DIRECTORY);
			// Casting to long before multiplying avoids int overflow, e.g. 1,000,000 blocks × 4096
			// bytes is about 4.1e9.
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (Exception e) {
			Log.i(TAG, "Fail to access external storage", e);
		}

		return UNKNOWN_SIZE;
	}
}
