/*
 * Reads files and streams into strings, copies a bundled asset to a path, writes strings to files,
 * totals disk usage under a path and builds card JSON file names. All reading goes through
 * getInputString, which HttpUtils.getUrl also uses. These methods report failure only by logging
 * and returning an empty string or false, so callers never see an exception.
 */
package com.lenovo.search.next.newimplement.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {
	public static String getFileContent(File file) {
		StringBuilder fileContentBuilder = new StringBuilder();
		try {
			// A missing file skips reading entirely, so the result is an empty string.
			FileInputStream inputStream = new FileInputStream(file);
			FileUtils.getInputString("get file:" + file.toString(),
					inputStream, fileContentBuilder);
		} catch (FileNotFoundException e) {
			Log.e(Constants.LOGCAT_TAG, "file not found:", e);
		}
		return fileContentBuilder.toString();
	}

	/**
	 * Appends the stream's lines as UTF-8 with their line breaks dropped, so "a\nb" becomes "ab".
	 * Any failure clears the whole builder, including anything the caller had put in it before,
	 * and closing both reader and stream is still attempted in finally.
	 */
	public static void getInputString(String taskName, InputStream inputStream,
			StringBuilder stringBuilder) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(
					new InputStreamReader(inputStream, "UTF-8"));
			String tmpString;
			while ((tmpString = br.readLine()) != null) {
				stringBuilder.append(tmpString);
			}
			br.close();

			inputStream.close();
		} catch (Exception e) {
			stringBuilder.setLength(0);
			Log.e(Constants.LOGCAT_TAG, taskName, e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.e(Constants.LOGCAT_TAG, taskName, e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(Constants.LOGCAT_TAG, taskName, e);
				}
			}
		}
	}

	public static boolean copyAssetToPath(Context context,
			String fileNameInAssets, String dstPath) {
		boolean isCopyOk = false;

		File dstFile = new File(dstPath);
		// An existing readable destination counts as success without copying, so a changed asset
		// is never written over it.
		if (dstFile.exists() && dstFile.canRead()) {
			isCopyOk = true;
		} else {
			File dstFolder = new File(dstFile.getParent());
			if (dstFolder.exists() || dstFolder.mkdirs()) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = context.getAssets().open(fileNameInAssets);
					out = new FileOutputStream(dstFile);
					copyFile(in, out);
					out.flush();
					isCopyOk = true;
				} catch (Exception e) {
					if (Constants.DEBUG) {
						Log.d(Constants.LOGCAT_TAG, e.getMessage());
					}
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							if (Constants.DEBUG) {
								Log.d(Constants.LOGCAT_TAG, e.getMessage());
							}
							// A failed close turns a finished copy into a reported failure.
							isCopyOk = false;
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							if (Constants.DEBUG) {
								Log.d(Constants.LOGCAT_TAG, e.getMessage());
							}
							isCopyOk = false;
						}
					}
				}
			}
		}

		return isCopyOk;
	}

	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1, writing only the count actually read
		// each time.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static boolean saveStringToFile(String content, String filePath) {
		boolean isSaveSuccess = false;
		try {
			// false means truncate, so any previous contents are replaced.
			FileWriter fileWriter = new FileWriter(filePath, false);
			try {
				fileWriter.write(content);
			} finally {
				fileWriter.close();
			}
			isSaveSuccess = true;
		} catch (IOException e) {
			Log.d(Constants.LOGCAT_TAG, e.getMessage());
		}

		return isSaveSuccess;
	}

	/**
	 * Sums file lengths recursively, and a missing path gives 0. For example, a folder holding
	 * 100- and 250-byte files plus a subfolder with a 50-byte file gives 400.
	 */
	public static long getDirSizeByByte(File f) {
		long totalSize = 0;
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				// listFiles() returns null for unreadable directories
				if (files != null) {
					for (File file : files) {
						totalSize += getDirSizeByByte(file);
					}
				}
			} else {
				totalSize = f.length();
			}
		}
		return totalSize;
	}

	private static final String JSON_FILE_SPLITTER = "_";
	private static final String JSON_FILE_SUFFIX = ".json";

	public static String getCardJsonFileName(String cardName, String cardVersion) {
		// String.valueOf turns a null name into "null". Name "weather" and version "3" give
		// "weather_3.json".
		return new StringBuilder(String.valueOf(cardName)).append(JSON_FILE_SPLITTER)
				.append(cardVersion).append(JSON_FILE_SUFFIX).toString();
	}
}
