/*
 * Asks the server which content categories have changed since they were downloaded. checkUpdate
 * posts a JSON request for one category and reads the whole response body as UTF-8. When the
 * status field is 10000, it compares each returned list entry's updateTime with the download time
 * of every local entry whose type equals that entry's categoryName. It returns the types whose
 * times differ, or null when the HTTP status is not 200, the status field is anything else, or any
 * step throws.
 */
package com.nordetix.makeup.http;

import android.util.Log;

import com.nordetix.makeup.bean.DataInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateUtil {

	public static List<String> checkUpdate(int category, List<DataInfo> dataInfoList) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://api.example/InkpicWeb/frame/getFramesByCategory.do");
		JSONObject requestJson = new JSONObject();
		try {
			// app id issued by the server
			requestJson.put("appId", 0);
			requestJson.put("platType", 1);
			requestJson.put("modelType", 2);
			requestJson.put("category", category);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {

			StringEntity entity = new StringEntity(requestJson.toString(), "utf-8");
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entityR = httpResponse.getEntity();
				InputStream ips = entityR.getContent();
				ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				byte[] bs = new byte[1024];
				int len = 0;
				// If the entity has no content stream, or reading it fails, the text stays empty
				// and the JSONObject constructor below throws, which ends in the null return.
				String responseText = "";
				if (ips != null) {
					try {

						while (true) {
							len = ips.read(bs);
							if (len == -1) {
								break;
							}
							arrayOutputStream.write(bs, 0, len);
						}
						ips.close();
						responseText = new String(arrayOutputStream.toByteArray(), "utf-8");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try {
					JSONObject result = new JSONObject(responseText);
					int status = result.getInt("status");

					if (status == 10000) {
						int length = result.getJSONArray("list").length();
						List<String> needUpdate = new ArrayList<String>();
						// Example: a server entry with categoryName x and updateTime 5 and a local
						// entry of type x with download time 4 adds x. Equal times add nothing,
						// and a type held by two local entries with different times is added
						// twice.
						for (int i = 0; i < length; i++) {
							long netTime = result.getJSONArray("list")
									.getJSONObject(i).getLong("updateTime");
							String categoryString = result.getJSONArray("list")
									.getJSONObject(i).getString("categoryName");
							Log.i("netTime", categoryString + netTime);
							for (DataInfo info : dataInfoList) {

								if (info
										.getType()
										.equals(categoryString)) {
									Log.i("saveTime", info.getType()
											+ info.getDownloadTime());
									if (info
											.getDownloadTime() != netTime) {
										needUpdate.add(info.getType());
									}
								}
							}

						}
						Log.i("needUpdate", needUpdate + "");
						// An empty list means every matched category is current; local types that
						// the server did not list are never added.
						return needUpdate;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
