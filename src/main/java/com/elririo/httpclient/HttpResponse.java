package com.elririo.httpclient;

import java.util.List;
import java.util.Map;

/**
 * Status, headers (names matched without regard to case) and body of a reply, error statuses
 * included.
 */
public class HttpResponse
{
	private final int status;
	private final Map<String, List<String>> headers;
	private final byte[] body;

	HttpResponse(int status, Map<String, List<String>> headers, byte[] body)
	{
		this.status = status;
		this.headers = headers;
		this.body = body;
	}

	public int getStatus()
	{
		return status;
	}

	public Map<String, List<String>> getHeaders()
	{
		return headers;
	}

	public byte[] getBody()
	{
		return body;
	}
}
