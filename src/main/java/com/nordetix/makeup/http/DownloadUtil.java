/*
 * Fetches category metadata and downloads content zips over HTTP, then unpacks them on disk.
 * download posts a category request and returns the list entry whose categoryName matches.
 * downloadZip streams a zip into a folder and posts running byte counts to the UI thread through a
 * static callback, then unpacks the zip into a subfolder named after it. The volatile flag, set by
 * cancel and never cleared, stops a running downloadZip, so an instance stays cancelled once
 * cancel is called.
 */
package com.nordetix.makeup.http;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtil {

	/**
	 * cancel writes this on one thread and the downloadZip loop reads it on another; volatile
	 * makes the write visible to the loop.
	 */
	private volatile boolean isCancel = false;

	/**
	 * Receives the running total of bytes written, always on the UI thread, because
	 * DownloadingRunnable is posted through runOnUiThread.
	 */
	public interface DowloadingCallback {
		void downloading(int count);
	}

	/**
	 * Returns the matching list entry, or null on a request-building error, a non-200 status, no
	 * match or a parse failure. Only a connection timeout escapes as an exception; a read timeout
	 * is caught as a general exception and also gives null.
	 */
	public JSONObject download(int category, String miscellaneousType) throws ConnectTimeoutException {

		JSONObject downloadInfoJsonObject = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://api.example/InkpicWeb/frame/getFramesByCategory.do");
		// 请求超时
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		// 读取超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

		JSONObject requestJson = new JSONObject();
		try {
			// app id issued by the server
			requestJson.put("appId", 0);
			requestJson.put("platType", 1);
			requestJson.put("modelType", 2);
			requestJson.put("category", category);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return downloadInfoJsonObject;
		}
		try {
			StringEntity entity = new StringEntity(requestJson.toString(), "utf-8");
			httpPost.setEntity(entity);
			HttpResponse httpResponse = null;
			httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseEntity = httpResponse.getEntity();
				InputStream inputStreamToData = responseEntity.getContent();
				downloadInfoJsonObject = changeInputStream(miscellaneousType,
						inputStreamToData, "utf-8");
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// A new ConnectTimeoutException is thrown, so the caller sees the type but not the
			// original message.
			throw new ConnectTimeoutException();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadInfoJsonObject;
	}

	/**
	 * 解析返回来的json数据
	 */
	private static JSONObject changeInputStream(String miscellaneousType,
			InputStream inputStream, String encode) {

		JSONObject myJsonObject = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		String result = "";
		if (inputStream != null) {
			try {
				while (true) {
					len = inputStream.read(data);
					if (len == -1) {
						break;
					}
					byteArrayOutputStream.write(data, 0, len);
				}
				inputStream.close();
				result = new String(byteArrayOutputStream.toByteArray(), encode);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			myJsonObject = null;
			// After a read error the result is empty, so this constructor throws and null is
			// returned.
			JSONObject resultJson = new JSONObject(result);
			int status = resultJson.getInt("status");

			if (status == 10000) {
				int length = resultJson.getJSONArray("list").length();

				for (int i = 0; i < length; i++) {
					String categoryString = resultJson.getJSONArray("list")
							.getJSONObject(i).getString("categoryName");
					// The first match wins, and later entries with the same name are ignored. A
					// null miscellaneousType throws a NullPointerException here, which is not
					// caught in this method, so it reaches download and becomes null there.
					if (miscellaneousType.equals(categoryString)) {
						myJsonObject = resultJson.getJSONArray("list")
								.getJSONObject(i);
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			myJsonObject = null;
		}

		return myJsonObject;

	}

	/**
	 * Posted to the UI thread once per chunk and calls the static callback, so
	 * setDowloadingCallback must be called before a download starts.
	 */
	static class DownloadingRunnable implements Runnable {

		private int count;

		DownloadingRunnable(int count) {
			this.count = count;
		}

		@Override
		public void run() {
			downloadingCallback.downloading(count);
		}

	}

	/**
	 * Downloads the zip into destinationPath and unpacks it there; false on failure or cancel.
	 */
	public boolean downloadZip(Activity activity, String urlString, String destinationPath, String fileName) throws ConnectTimeoutException, SocketTimeoutException {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlString);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				File saveFile = new File(destinationPath);
				if (!saveFile.exists()) {
					saveFile.mkdirs();
				}
				InputStream input = httpResponse.getEntity().getContent();
				String name = fileName + ".zip";
				// The zip is saved as fileName.zip inside destinationPath, and any earlier file of
				// that name is overwritten.
				File file = new File(saveFile, name);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				if (input != null) {
					byte[] data = new byte[1024];
					int len = 0;
					int count = 0;
					try {
						while (true) {
							len = input.read(data);
							// The flag is checked after each read. A cancelled download returns
							// false without unzipping and leaves the partial zip on disk; finally
							// still closes the stream.
							if (len == -1 || isCancel) {
								if (isCancel) {
									return false;
								} else {
									break;
								}
							}
							fileOutputStream.write(data, 0, len);
							count += len;
							// count is the running byte total: reads of 1024, 1024 and 500 bytes
							// post 1024, 2048 and 2548.
							activity.runOnUiThread(new DownloadingRunnable(count));
						}
						unzip(file.getAbsolutePath(), destinationPath);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						fileOutputStream.close();
					}
				}

			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new ConnectTimeoutException();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new SocketTimeoutException();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Static, so a single callback receives progress for every download in the process.
	 */
	private static DowloadingCallback downloadingCallback;

	public static void setDowloadingCallback(DowloadingCallback downCallback) {
		downloadingCallback = downCallback;
	}

	/**
	 * 解压缩
	 * 
	 * @throws ZipException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public static void unzip(String zipFilePath, String unzipDirectory) throws ZipException, IOException {
		// Unpacks into unzipDirectory plus the zip name without its extension; for example, a.zip
		// unzipped into /d ends up in /d/a. Failures are thrown to the caller.
		File file = new File(zipFilePath);
		ZipFile zipFile = new ZipFile(file);
		File unzipFile = new File(unzipDirectory + "/" + getSuffixName(file.getName()));
		if (unzipFile.exists()) {
			// delete removes an existing folder only if it is empty, so files from an earlier
			// unpack can remain and are overwritten entry by entry.
			unzipFile.delete();
		}
		unzipFile.mkdir();
		// The trailing separator keeps a sibling folder whose name starts with the same text, such
		// as a2 next to a, from passing the prefix check.
		String unzipRoot = unzipFile.getCanonicalPath() + File.separator;
		Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
		System.out.println("name\t\t\tsize\t\t\tcompressedSize\t\t\tisDirectory");
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String fileName = entry.getName();
			StringBuilder builder = new StringBuilder();
			builder.append(fileName).append("\t\t\t");
			builder.append(entry.getSize()).append("\t\t\t");
			builder.append(entry.getCompressedSize()).append("\t\t\t\t\t\t\t");
			builder.append(entry.isDirectory());
			System.out.println(builder.toString());
			File target = new File(unzipFile.getAbsolutePath() + "/" + fileName);
			// skip entries that would land outside the unzip directory
			if (!target.getCanonicalPath().startsWith(unzipRoot)) {
				continue;
			}
			if (entry.isDirectory()) {
				// Only mkdir is used, so a file entry can be written only if its parent folder
				// already exists. Otherwise FileOutputStream throws and the unpack stops.
				target.mkdir();
				continue;
			}
			InputStream input = zipFile.getInputStream(entry);
			OutputStream output = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int readLen = 0;
				while ((readLen = input.read(buffer, 0, 8192)) != -1) {
					output.write(buffer, 0, readLen);
				}
				output.flush();
			} finally {
				input.close();
				output.close();
			}
		}
		zipFile.close();
	}

	static String getSuffixName(String name) {
		// Strips the last extension, so frames.zip gives frames; a name with no dot makes
		// lastIndexOf return -1 and substring throw.
		return name.substring(0, name.lastIndexOf("."));
	}

	/**
	 * 取消下载
	 */
	public void cancel() {
		// Only sets the flag; the running loop sees it once its current read returns.
		isCancel = true;
	}

	public boolean isCancel() {
		return isCancel;
	}

}
