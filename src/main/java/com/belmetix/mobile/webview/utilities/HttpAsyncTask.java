/*
 * Sends a single HTTP GET or POST on a background thread and reports the response status code.
 * AsyncTask runs doInBackground off the UI thread and calls onPreExecute, onPostExecute or
 * onCancelled on the UI thread. Each of those callbacks is passed on to the optional delegate.
 */
package com.belmetix.mobile.webview.utilities;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpAsyncTask extends AsyncTask<Object, Void, Integer> {

	public interface HttpAsyncTaskDelegate{
		public void onPreExecute();
		public void onCancelled();
		public void onPostExecute(int result);
	}
	
	/**
	 * May be null, in which case lifecycle callbacks are silently dropped.
	 */
	private HttpAsyncTaskDelegate delegate;
	
	public HttpAsyncTask(HttpAsyncTaskDelegate delegate) {
		this.delegate = delegate;
	}
	
	@Override
	protected void onCancelled() {
		if (delegate != null) {
			delegate.onCancelled();
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if (delegate != null) {
			delegate.onPostExecute(result);
		}
	}

	@Override
	protected void onPreExecute() {
		if (delegate != null) {
			delegate.onPreExecute();
		}
	}

	/**
	 * Expects the url, a Boolean telling whether to use GET (otherwise POST) and a header map.
	 */
	@Override
	protected Integer doInBackground(Object... args) {
		
		// The arguments must be passed in this exact order. A missing element or a wrong type
		// throws, and a null Boolean fails when it is unboxed.
		String url = (String)args[0];
		boolean isGet = (Boolean) args[1];
		Map<String, String> headers = (Map<String, String>)args[2];

		// Stays 0 when the request throws, so a delegate seeing 0 knows no response was received.
		int code = 0;
		
		// Create a new HttpClient and request
		HttpParams params = new BasicHttpParams();
		// A new client is built for each call and closed in the finally block, so no connections
		// outlive the task.
		DefaultHttpClient httpclient = new DefaultHttpClient(params);
			
		HttpRequestBase request = null;
		if (isGet) {
		    request = new HttpGet(url);
		}
		else {
			request = new HttpPost(url);
		}
		
		if (headers != null) {
			for (String key : headers.keySet()) {
				// addHeader appends rather than replaces, so each map entry becomes one header
				// line.
				request.addHeader(key, headers.get(key));
			}
		}
		
		// Execute HTTP request
		HttpResponse response;
		try {
			response = httpclient.execute(request);
			code = response.getStatusLine().getStatusCode();

			Log.d("Belmetix SDK", "Posted request to "+url+" Headers are " + headers+ " Response is "+response.getStatusLine());
			
		} catch (ClientProtocolException e) {
			Log.e("Belmetix SDK", "Unknow http request client protocol", e);
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Error posting http request", e);
		} finally {
			// Runs on both success and failure, releasing the connection even when execute throws.
			httpclient.getConnectionManager().shutdown();
		}
		
		
		return code;
	}


}
