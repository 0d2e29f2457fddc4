package com.elririo.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a client's connections and reads the replies.
 */
public class RequestHandler
{
	public HttpURLConnection openConnection(String url) throws IOException
	{
		return (HttpURLConnection) new URL(url).openConnection();
	}

	public byte[] readStream(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		try {
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
