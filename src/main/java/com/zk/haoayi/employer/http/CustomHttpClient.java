/*
 * Builds one shared HTTP client for the whole process. The first call to getClientInstance
 * configures timeouts and the http and https schemes, then wraps them in a thread-safe connection
 * manager so several threads can issue requests through the same instance.
 */
package com.zk.haoayi.employer.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomHttpClient extends DefaultHttpClient{
	
	
	/**
	 * Created lazily by getClientInstance and kept for the life of the process.
	 */
	private static CustomHttpClient client;

	
	/**
	 * Synchronized so concurrent first calls cannot build two clients; later calls return the
	 * cached instance.
	 */
	public static synchronized CustomHttpClient getClientInstance(){
		if(client==null){
			HttpParams httpParams = new BasicHttpParams();
			// Both the connect timeout and the socket read timeout are 60 000 milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			client=new 	CustomHttpClient(new ThreadSafeClientConnManager(httpParams, registry), httpParams);

		}
		return client;
	}
	
	/**
	 * Constructors are private, so getClientInstance is the only way to obtain a client.
	 */
	private 	CustomHttpClient(){super();}
	
	private	CustomHttpClient(HttpParams params) {
		super(params);
	}
	
	private CustomHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
	}
}
