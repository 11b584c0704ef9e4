package com.dorronia.docapp;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Reads the body of a portal reply, e.g. the "1" that iSendMail.aspx answers on success.
 */
public class HttpHelper {

	/**
	 * Returns the whole body as text, decoded with the charset the reply names or UTF-8, and ""
	 * when the reply has no body. The body is buffered in the response on the first call, so the
	 * forms that test the same response twice (success, then failure) read the same text again. A
	 * null response throws NullPointerException.
	 */
	public static String request(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null)
			return "";

		// A streamed entity can be consumed only once; buffering it and putting it back on the
		// response lets later calls read the body again.
		if (!entity.isRepeatable()) {
			entity = new BufferedHttpEntity(entity);
			response.setEntity(entity);
		}
		// UTF-8 applies only when the reply's Content-Type names no charset.
		return EntityUtils.toString(entity, "UTF-8");
	}
}
