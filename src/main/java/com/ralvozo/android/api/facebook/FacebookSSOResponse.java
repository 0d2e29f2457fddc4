/*
 * Holds the result of the Facebook sign-in exchange: an auth token, error messages and a merge
 * error URL read from JSON. After parsing, doAfterParsing takes any Set-Cookie headers, cuts each
 * one down to its name=value pair and joins them into one string. That string is saved in the
 * prefs.oauth shared preferences under prefs.oauth.cookies.
 */
package com.ralvozo.android.api.facebook;

import android.content.Context;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.api.AbstractResponse;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class FacebookSSOResponse extends AbstractResponse {

	@JsonProperty("auth_token")
	private String mAuthToken;
	
	/**
	 * Only the first entry is exposed, through getErrorMessage.
	 */
	@JsonProperty("errors")
	private String[] mErrorMessage;
	
	@JsonProperty("merge_error_url")
	private String mErrorUrl;
	
	public FacebookSSOResponse(){
		super();
	}

	public String getAuthToken() {
		return mAuthToken;
	}
	
	public String getErrorUrl()
	{
		return mErrorUrl;
	}
	
	/**
	 * Returns an empty string rather than null when the errors array is missing or empty.
	 */
	public String getErrorMessage()
	{
		if(mErrorMessage != null && mErrorMessage.length > 0)
		{
			return mErrorMessage[0];
		}
		return "";
	}
	
	@Override
	protected void doAfterParsing(Map<String, List<String>> headers) {
		// Runs only when a Set-Cookie header is present in either casing. Otherwise nothing is
		// written and any cookies stored earlier stay as they are.
		if (headers != null 
				&& (headers.containsKey("set-cookie") || headers.containsKey("Set-Cookie"))) {
			LoggerUtils.d(getClass().getSimpleName(), "setting cookies from response");
			Context context = BanjoApplication.getContext();
			List<String> cookies = null;
			// The header name's case differs between platform versions
			if(headers.containsKey("set-cookie"))
			{
				cookies = headers.get("set-cookie");
			}
			else if(headers.containsKey("Set-Cookie"))
			{
				cookies = headers.get("Set-Cookie");
			}
			StringBuilder builder = new StringBuilder();
			for (String value : cookies) {
				// Keeps only the part before the first semicolon, which drops the attributes. For
				// example, headers a=1; Path=/ and b=2; HttpOnly give a=1; b=2.
				String[] splitCookie = value.split(";");
				builder.append(splitCookie[0]);
				builder.append("; ");
				LoggerUtils.d(getClass().getSimpleName(), "cookie received");
			}
			// Get rid of the trailing semi-colon
			if (builder.length() >= 2) {
				builder.delete(builder.length() - 2, builder.length());
			}
			// An empty header list gives an empty string, and that still overwrites any stored
			// cookies.
			String rawRequestCookie = builder.toString();
			LoggerUtils.d(getClass().getSimpleName(), "cookie string built");
			// commit() writes synchronously, so the cookies are stored before this method returns.
			context.getSharedPreferences("prefs.oauth", Context.MODE_PRIVATE).edit()
					.putString("prefs.oauth.cookies", rawRequestCookie).commit();
		}
	}
	
}
