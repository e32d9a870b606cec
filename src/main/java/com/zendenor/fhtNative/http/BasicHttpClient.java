/*
 * Provides a shared Apache DefaultHttpClient that runs on a thread-safe pooled connection manager.
 * It is built on the first getHttpClient call, and clearHttpClient drops it so the next call
 * builds a new one.
 */
package com.zendenor.fhtNative.http;

import android.util.Log;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BasicHttpClient {
	private static final int CONNECT_TIMEOUT = 15000;
	private static DefaultHttpClient hc = null;

	public static DefaultHttpClient getHttpClient() {
		if (null == hc) {
			hc = BasicHttpClient.getClient();
		}
		Log.d("myhc", "hc: " + hc);
		return hc;
	}
	/**
	 * Each call builds an independent client with its own pool; only getHttpClient caches the
	 * result.
	 */
	public static DefaultHttpClient getClient() {
		HttpParams params = new BasicHttpParams();
		// Turn off stale checking. Our connections break all the time anyway,
		// and it's not worth it to pay the penalty of checking every time.
		ConnPerRoute connPerRoute = new ConnPerRouteBean(100);
		// Allows up to 100 pooled connections per route and 100 in total.
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		ConnManagerParams.setMaxTotalConnections(params, 100);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		SchemeRegistry supportedSchemes = new SchemeRegistry();

		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = CONNECT_TIMEOUT;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 100000;// 100秒无响应，断开连接
		// Reads wait up to 100 seconds for data, while connecting gives up after 15 seconds.
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Register the HTTP scheme
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		// Only the http scheme on port 80 is registered with this connection manager.
		supportedSchemes.register(new Scheme("http", sf, 80));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				supportedSchemes);
		DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
		return httpClient;
	}
	
	public static void clearHttpClient(){
		if(null != hc){
			hc = null;
		}
	}
}
