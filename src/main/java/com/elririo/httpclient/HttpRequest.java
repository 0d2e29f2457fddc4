package com.elririo.httpclient;

/**
 * One call: method, path under the client's base URL, query parameters, and the body with its type.
 */
public class HttpRequest
{
	final String method;
	final String path;
	final ParameterMap params;
	final String contentType;
	final byte[] content;

	HttpRequest(String method, String path, ParameterMap params, String contentType, byte[] content)
	{
		this.method = method;
		this.path = path;
		this.params = params;
		this.contentType = contentType;
		this.content = content;
	}
}
