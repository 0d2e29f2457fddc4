package com.elririo.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were added; sent as a query string or a form body.
 */
public class ParameterMap extends LinkedHashMap<String, Object>
{
	public void add(String key, Object value)
	{
		put(key, value);
	}

	public String urlEncode()
	{
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				Object value = entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public byte[] urlEncodedBytes()
	{
		return urlEncode().getBytes(StandardCharsets.UTF_8);
	}
}
