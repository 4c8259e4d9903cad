/*
 * Uploads one video file in the background as a multipart POST to the upload path on
 * ApiEndpoints.baseUrl, reporting to a VideoTravelActivity.UploadCallback. doInBackground calls
 * uploadFiles, which builds the body, wraps it in ProgressHttpEntity and sends it through
 * executeUpload. Byte counts become percentages, passed through publishProgress to
 * onProgressUpdate. onPostExecute treats the string "-1" as failure and any other string as the
 * server's reply. setListener must be called before execute, or the callback receives neither the
 * initial 0% nor later updates.
 */
package com.telnetor.android.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.travels.VideoTravelActivity;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoUploadTask extends AsyncTask {
	private String url;
	/**
	 * Set by uploadFiles before the request is sent; the progress listener divides by it.
	 */
	private long contentLength;
	private Context context;
	VideoTravelActivity.UploadCallback listener; 

	public VideoUploadTask(Context ctx) {
		context = ctx;
		url = String.format("%s%s", ApiEndpoints.baseUrl, "/upload/video.html");
	}

	public String executeUpload(String url, ProgressHttpEntity entity) {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		// Limits connection setup to 5000 ms.
		httpclient.getParams().setParameter("http.connection.timeout", 5000);
		Logger.info("========url===" + url);
		HttpPost request = new HttpPost(url);
		ScreenUtil su = ScreenUtil.getInstance();
		request.setHeader("x-app-uuid", su.getUuid());
		request.setHeader("x-app-version", su.getVersion());
		request.setHeader("x-app-platform", "android");
		request.setHeader("x-app-useragent", su.getUserAgent());
		request.setHeader("User-Agent", su.getUserAgent());

		String token = CBKApplication.getInstance().getSessionKey();
		// The token header is sent only when a session key exists.
		if (token != null) {
			request.setHeader("x-app-token", token);
		}
		request.setEntity(entity);
		try {
			HttpResponse httpResponse = httpclient.execute(request);
			BufferedReader in = null;
			in = new BufferedReader(new InputStreamReader(httpResponse
					.getEntity().getContent(), "UTF-8"));
			Logger.info("==httpResponse.getStatusLine().getStatusCode()====="
					+ httpResponse.getStatusLine().getStatusCode());
			// 200表示成功，其他状态码均视为失败
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// For status 200 the body is read line by line and joined without line breaks; the
				// builder holds the reply text.
				StringBuilder error = new StringBuilder();
				String temp = "";
				while ((temp = in.readLine()) != null) {
					error.append(temp);
				}
				return error.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager runs on every path, including after the body
			// has been returned.
			if (httpclient != null && httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		// Non-200 statuses and every caught exception end here, and handleResult maps "-1" to
		// onUploadFailed. A 200 reply whose body is exactly "-1" is handled the same way.
		return "-1";
	}

	protected String uploadFiles(File... files) {
		MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder
				.create();
		multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));
		// Only the first file is sent, in the part "uploadFile" with content type video/mp4 and
		// file name "video".
		File file = files[0];
		FileBody videoBody = new FileBody(file, ContentType.create("video/mp4"),
				"video");
		multipartEntityBuilder.addPart("uploadFile", videoBody);
		HttpEntity entity = multipartEntityBuilder.build();
		contentLength = entity.getContentLength();

		ProgressHttpEntity myEntity = new ProgressHttpEntity(entity,
				new UploadProgressListener() {
					@Override
					public void onProgress(final long progress) {
						// Multiplying before dividing keeps the result exact in long arithmetic,
						// e.g. 100 * 500000 / 2000000 = 25; dividing first would give 0 until the
						// last byte.
						final int percent = (int) (100 * progress / contentLength);
						// publishProgress is called on the upload thread; AsyncTask delivers the
						// value to onProgressUpdate on the UI thread.
						publishProgress(new Integer[] { percent });
					}
				});
		return executeUpload(url, myEntity);

	}
	
	public void setListener(VideoTravelActivity.UploadCallback listener) {
		this.listener = listener;
	}

	protected void handleResult(String results) {
		if(TextUtils.equals("-1", results)) {
			if(listener != null) {
				listener.onUploadFailed();
			}
		} else {
			if(listener != null) {
				listener.onUploadSuccess(results);
			}
		}
	}
	
	protected void handleProgress(Integer... values) {
		if(listener != null) {
			// Only the first value is passed on.
			listener.onUploadProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Object results) {
		handleResult((String) results);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Only params[0] is read, and it must be a File.
		return uploadFiles((File) params[0]);
	}

	@Override
	protected void onPreExecute() {
		if(listener != null) {
			// Starts the callback at 0% on the UI thread before the upload begins.
			listener.onUploadProgress(0);
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		handleProgress((Integer[]) values);
	}
	
}
