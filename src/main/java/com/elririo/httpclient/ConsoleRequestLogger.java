package com.elririo.httpclient;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Prints each request and response to the console while logging is enabled.
 */
public class ConsoleRequestLogger
{
	public boolean isLoggingEnabled()
	{
		return true;
	}

	public void logRequest(HttpURLConnection connection, byte[] content)
	{
		log(connection.getRequestMethod() + " " + connection.getURL() + " " + connection.getRequestProperties());
		if (content != null)
			log(new String(content, StandardCharsets.UTF_8));
	}

	public void logResponse(HttpResponse response)
	{
		log(response.getStatus() + " " + response.getHeaders());
		log(new String(response.getBody(), StandardCharsets.UTF_8));
	}

	private void log(String message)
	{
		System.out.println(message);
	}
}
