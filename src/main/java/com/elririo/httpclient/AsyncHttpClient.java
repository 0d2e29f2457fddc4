package com.elririo.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends requests to paths under a base URL over HttpURLConnection, with the headers set on the
 * client, its timeouts and retries. A subclass decides where asynchronous requests run.
 */
public abstract class AsyncHttpClient
{
	private final String baseUrl;
	private final RequestHandler requestHandler;
	private final Map<String, String> requestHeaders = new HashMap<String, String>();
	private ConsoleRequestLogger requestLogger;
	private int connectionTimeout;
	private int readTimeout;
	private int maxRetries;

	public AsyncHttpClient(String baseUrl, RequestHandler requestHandler)
	{
		this.baseUrl = baseUrl;
		this.requestHandler = requestHandler;
	}

	protected abstract void executeAsync(HttpRequest request, AsyncCallback callback);

	public ParameterMap newParams()
	{
		return new ParameterMap();
	}

	public void get(String path, ParameterMap params, AsyncCallback callback)
	{
		executeAsync(new HttpGet(path, params), callback);
	}

	public void post(String path, String contentType, byte[] data, AsyncCallback callback)
	{
		executeAsync(new HttpRequest("POST", path, null, contentType, data), callback);
	}

	public void put(String path, String contentType, byte[] data, AsyncCallback callback)
	{
		executeAsync(new HttpRequest("PUT", path, null, contentType, data), callback);
	}

	public void delete(String path, ParameterMap params, AsyncCallback callback)
	{
		executeAsync(new HttpRequest("DELETE", path, params, null, null), callback);
	}

	/**
	 * Returns null when no attempt got a reply.
	 */
	public HttpResponse execute(HttpRequest request)
	{
		try {
			return tryMany(request);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Tries once plus maxRetries times while the connection fails; any status is a reply.
	 */
	public HttpResponse tryMany(HttpRequest request) throws IOException
	{
		IOException error = null;
		for (int attempt = 0; attempt <= maxRetries; attempt++) {
			try {
				return doHttpMethod(request);
			} catch (IOException e) {
				error = e;
			}
		}
		throw error;
	}

	private HttpResponse doHttpMethod(HttpRequest request) throws IOException
	{
		String url = baseUrl + request.path;
		if (request.params != null && !request.params.isEmpty())
			url += "?" + request.params.urlEncode();
		HttpURLConnection connection = requestHandler.openConnection(url);
		try {
			connection.setConnectTimeout(connectionTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod(request.method);
			synchronized (requestHeaders) {
				for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
					if (header.getValue() != null)
						connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			byte[] content = request.content;
			boolean hasBody = "POST".equals(request.method) || "PUT".equals(request.method);
			if (hasBody) {
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(content == null ? 0 : content.length);
				if (request.contentType != null)
					connection.setRequestProperty("Content-Type", request.contentType);
			}
			boolean logging = requestLogger != null && requestLogger.isLoggingEnabled();
			if (logging)
				requestLogger.logRequest(connection, content);
			if (hasBody) {
				OutputStream out = connection.getOutputStream();
				if (content != null)
					out.write(content);
				out.close();
			}

			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			byte[] body = in == null ? new byte[0] : requestHandler.readStream(in);
			Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null)
					headers.put(header.getKey(), header.getValue());
			}
			HttpResponse response = new HttpResponse(status, headers, body);
			if (logging)
				requestLogger.logResponse(response);
			return response;
		} finally {
			connection.disconnect();
		}
	}

	public void addHeader(String name, String value)
	{
		synchronized (requestHeaders) {
			requestHeaders.put(name, value);
		}
	}

	public void clearHeader(String name)
	{
		synchronized (requestHeaders) {
			requestHeaders.remove(name);
		}
	}

	public void clearHeaders()
	{
		synchronized (requestHeaders) {
			requestHeaders.clear();
		}
	}

	public void setConnectionTimeout(int milliseconds)
	{
		connectionTimeout = milliseconds;
	}

	public void setReadTimeout(int milliseconds)
	{
		readTimeout = milliseconds;
	}

	public void setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
	}

	public void setRequestLogger(ConsoleRequestLogger requestLogger)
	{
		this.requestLogger = requestLogger;
	}
}
