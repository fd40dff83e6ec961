/*
 * Both public calls build a URL from scheme, host and path and share one private request routine.
 * A GET carries the pairs in the query string and a POST sends them as a form body. The response
 * is read whole into a UTF-8 string, and the connection is disconnected on every path.
 */
package nl.zaldebex.hardloopkalender.android.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends the API requests and returns the response body. A failed connection or an HTTP error
 * status throws, so the caller's error callback runs.
 */
public class JsonClient {

	public String queryRESTurl(String scheme, String host, String path, List<NameValuePair> data) {
		// Pairs a=1 and b="c d" become the query a=1&b=c+d after the '?'; an empty list leaves a
		// bare '?' at the end.
		return request(scheme + "://" + host + path + "?" + encode(data), null);
	}

	public String postJson(String scheme, String host, String path, List<NameValuePair> data) {
		// The same encoded pairs go into the body; a non-null form is what makes request send a
		// POST.
		return request(scheme + "://" + host + path, encode(data));
	}

	private String request(String url, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setRequestProperty("Accept", "application/json");
				if (form != null) {
					// setDoOutput must come before getOutputStream, and writing the body turns the
					// request into a POST.
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
				}
				int status = connection.getResponseCode();
				// Checked before reading, because getInputStream throws on error statuses; every
				// 4xx and 5xx becomes an unchecked exception naming the status and URL.
				if (status >= 400) {
					throw new RuntimeException("HTTP " + status + " for " + url);
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies in 4096-byte chunks until read returns -1, so the whole body is collected
				// before decoding and no multi-byte UTF-8 character is split.
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// IOExceptions, such as a refused connection, are rethrown unchecked, so callers need
			// no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Joins name=value pairs with '&', placing the separator before every pair but the first and
	 * URL-encoding both name and value in UTF-8.
	 */
	private static String encode(List<NameValuePair> data) {
		StringBuilder query = new StringBuilder();
		try {
			for (NameValuePair pair : data) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this branch is not reached in practice.
			throw new RuntimeException(e);
		}
		return query.toString();
	}
}
