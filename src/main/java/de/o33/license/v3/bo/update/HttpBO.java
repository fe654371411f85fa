/*
 * Sends a single HTTP GET with a browser-like user agent and returns the response body as a
 * string. A fresh HttpBO is created for each request.
 */
package de.o33.license.v3.bo.update;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

public class HttpBO {
    private static final String HTTP_USERAGENT = "http.useragent";
    private static final String MOZ_USERAGENT = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)";

    private final HttpClient client = new HttpClient();

    HttpBO() {
        client.getState().setCredentials(AuthScope.ANY, null);
    }

    public String execute(String url) throws IOException {
        GetMethod get = new GetMethod(url);
        get.getParams().setParameter(HTTP_USERAGENT, MOZ_USERAGENT);
        // Any status other than 200, including redirects and 204, becomes an IOException, so
        // callers only ever receive a body from a 200 reply.
        if (client.executeMethod(get) != HttpStatus.SC_OK) {
            throw new IOException("Server did not respond with 200 - OK.");
        }
        return get.getResponseBodyAsString();
    }
}
