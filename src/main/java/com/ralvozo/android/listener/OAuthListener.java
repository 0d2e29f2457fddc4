/*
 * Reports the outcome of an auth attempt, either success or an exception.
 */
package com.ralvozo.android.listener;

/**
 * Callbacks for auth.
*/ 
public interface OAuthListener {
	
    public void onError(Exception e);
    
    public void onSuccess();
 
}
