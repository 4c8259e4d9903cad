/*
 * Defines a Volley POST that uploads raw JPEG bytes as a multipart part named "uploadFile" to the
 * upload path under the current server URL, and delivers the reply body as a string. The multipart
 * entity is filled once in the constructor and serialized on each getBody call. Headers reuse
 * GsonRequest's shared set plus the login token.
 */
package com.telnetor.android.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.util.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class ImageUploadRequest extends Request<String> {

	private final Response.Listener<String> listener;

	private MultipartEntity multipartEntity = new MultipartEntity();

	private final byte[] imageData;

	MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();

	public ImageUploadRequest(Response.ErrorListener errorListener, Response.Listener<String> listener, byte[] imageData) {

		super(Request.Method.POST, ServerConfig.getInstance().getCurrentUrl() + "/upload/image.html", errorListener);

		this.listener = listener;

		this.imageData = imageData;

		addImagePart();
	}

	private void addImagePart() {
		// The part is named "uploadFile" with a fixed filename of "image" and an image/jpeg type,
		// whatever bytes are passed in.
		multipartEntity.addPart("uploadFile", new ByteArrayBody(this.imageData, ContentType.create("image/jpeg"), "image"));

	}

	protected void deliverString(String response) {
		if (listener != null) {
			listener.onResponse(response);

		}

	}

	@Override
	protected void deliverResponse(String response) {
		deliverString(response);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// An IOException is only logged, and whatever was written before the error is still
			// returned as the body.
			multipartEntity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
		}

		return bos.toByteArray();
	}

	@Override
	public String getBodyContentType() {
		// Taken from the entity, so the boundary in this header matches the one written by
		// getBody.
		return this.multipartEntity.getContentType().getValue();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(GsonRequest.commonHeaders);
		CBKApplication app = CBKApplication.getInstance();
		// The token is added only when non-null; otherwise the upload carries just the shared
		// headers.
		String token = app.getAccountService().getToken();
		if (token != null) {
			headers.put("x-app-token", token);
		}

		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Returns the body unparsed, decoded with the platform default charset. Error codes inside
		// the server's JSON reach the listener as ordinary success text.
		return Response.success(new String(response.data), getCacheEntry());
	}

}
