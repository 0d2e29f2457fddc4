/*
 * Builds a status request that posts a comment on a Facebook update through the relative path
 * facebook/comment.
 */
package com.ralvozo.android.api.facebook;

import android.text.TextUtils;

import com.ralvozo.android.api.StatusRequest;

public class FacebookCommentRequest extends StatusRequest {
           public FacebookCommentRequest(String text, String updateId) {
                   mUrl = "facebook/comment";
                   // Null or empty arguments are left out of the parameters rather than sent
                   // blank, so either field may be missing from the request.
                   if (!TextUtils.isEmpty(text)) {
                           setParameter("text", text);
                   }
                   if (!TextUtils.isEmpty(updateId)) {
                           setParameter("update_id", updateId);
                 }
           }
  }
