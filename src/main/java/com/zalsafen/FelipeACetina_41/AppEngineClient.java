package com.zalsafen.FelipeACetina_41;

import android.content.Context;

import com.dorronia.docapp.StaticStringURLs;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts forms to the practice portal (StaticStringURLs.baseUrl) for DeviceRegistrar.
 */
public class AppEngineClient {

  /**
   * The portal takes the form without an account token, so neither the context nor the account
   * name is needed for the request; the constructor keeps DeviceRegistrar's call.
   */
  public AppEngineClient(Context context, String accountName) {
  }

  /**
   * POSTs params, form-encoded in UTF-8, to the portal page urlPath (e.g.
   * "/iPushRegistration.aspx", joined to baseUrl with a single slash) and answers the portal's
   * reply; the caller reads its status line. Network failures throw IOException.
   */
  public HttpResponse makeRequest(String urlPath, List<NameValuePair> params) throws IOException {
    // A new client for every request; nothing is kept between calls.
    DefaultHttpClient client = new DefaultHttpClient();
    HttpPost post = new HttpPost(getUrl(urlPath));
    // An unsupported encoding would surface as UnsupportedEncodingException, which is an
    // IOException.
    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
    return client.execute(post);
  }

  private static String getUrl(String urlPath) {
    String base = StaticStringURLs.baseUrl;
    // A base ending in "/" with "/iPushRegistration.aspx" gives one slash, e.g. "x/" becomes
    // "x/iPushRegistration.aspx".
    if (base.endsWith("/") && urlPath.startsWith("/")) {
      return base + urlPath.substring(1);
    }
    return base + urlPath;
  }

  /**
   * Signals that an account has to approve access before a request can be made. The portal needs
   * no account authorisation, so makeRequest never throws it; DeviceRegistrar catches it and then
   * does nothing.
   */
  public static class PendingAuthException extends Exception {
    private static final long serialVersionUID = 1L;
  }
}
