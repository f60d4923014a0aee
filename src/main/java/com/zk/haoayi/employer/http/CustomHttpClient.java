package com.zk.haoayi.employer.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomHttpClient extends DefaultHttpClient{
	
	
	private static CustomHttpClient client;

	
	public static CustomHttpClient getClientInstance(){
		if(client==null){
			client=new 	CustomHttpClient();
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
			client.setParams(httpParams);

		}
		return client;
	}
	
	private 	CustomHttpClient(){super();}
	
	private	CustomHttpClient(HttpParams params) {
		super(params);
	}
	
	private CustomHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
	}
}
