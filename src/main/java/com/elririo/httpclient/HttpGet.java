package com.elririo.httpclient;

public class HttpGet extends HttpRequest
{
	public HttpGet(String path, ParameterMap params)
	{
		super("GET", path, params, null, null);
	}
}
