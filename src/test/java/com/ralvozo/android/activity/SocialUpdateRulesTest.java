/*
 * Signs in with token-ben (u2 in the server data), opens a post from event e1's feed, and checks
 * its like and comment rules against LocalServer. Likes and comments are read straight from the
 * stored update up11. The valid_token flag on u2's linked account a4 is flipped so the server
 * first refuses a comment and then accepts it. find returns the first element whose key matches,
 * or null.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

/** Rules of a post's actions (job 11): like toggles, a comment needs text and a linked account the server accepts. */
public class SocialUpdateRulesTest extends AppTest {

	@Test
	public void likeTogglesAndCommentNeedsTextAndALinkedAccount() throws Exception {
		signIn("token-ben");
		loadMe();
		// The feed is opened directly with a SocialEvent that carries only the id e1.
		Activity feed = open(new Intent(app, EventFeedActivity.class).putExtra("extra.place", new SocialEvent().setId("e1")));
		scrollToRow((ListView) feed.findViewById(R.id.event_feed_list), "Crowd at the water stage");
		Activity post = open(nextStartedActivity());
		// The post's own load re-renders its buttons with the server's like state: wait for it first.
		final View spinner = post.findViewById(R.id.loading_view);
		assertTrue(idleUntil(() -> spinner.getVisibility() == View.GONE));
		// The stored object is held by reference, so later waits see the server's changes to it.
		JsonObject crowd = find(LocalServer.data().getAsJsonArray("updates"), "id", "up11");
		// Each heart click adds or removes one like, so two clicks bring the count back to zero.
		post.findViewById(R.drawable.btn_social_heart).performClick();
		assertTrue(idleUntil(() -> crowd.getAsJsonArray("_likes").size() == 1));
		post.findViewById(R.drawable.btn_social_heart).performClick();
		assertTrue(idleUntil(() -> crowd.getAsJsonArray("_likes").size() == 0));

		post.findViewById(R.drawable.btn_social_comment).performClick();
		Activity comment = open(nextStartedActivity());
		// Posting with no text first; idling the looper lets any reaction run before the account
		// is changed.
		comment.findViewById(R.id.post_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		JsonObject instagram = find(find(LocalServer.data().getAsJsonArray("users"), "id", "u2").getAsJsonArray("accounts"), "id", "a4");
		// Marking the linked account invalid makes the next comment fail with the general error
		// toast.
		instagram.addProperty("valid_token", false);
		((EditText) comment.findViewById(R.id.edit_text)).setText("So close!");
		comment.findViewById(R.id.post_button).performClick();
		assertTrue(idleUntil(() -> app.getString(R.string.general_error).equals(latestToast())));
		instagram.addProperty("valid_token", true);
		// Idling lets the failed attempt finish before the retry is sent.
		shadowOf(Looper.getMainLooper()).idle();
		comment.findViewById(R.id.post_button).performClick();
		assertTrue(idleUntil(comment::isFinishing));
		// Everything from created_at on is cut away, so the check covers the user and text of the
		// single stored comment.
		assertEquals("[{\"user_id\":\"u2\",\"text\":\"So close!\"", crowd.getAsJsonArray("_comments").toString().replaceFirst(",\"created_at.*", ""));
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement o : list) {
			if (value.equals(o.getAsJsonObject().get(key).getAsString())) {
				return o.getAsJsonObject();
			}
		}
		// With no match the result is null, so a wrong id makes the caller throw on first use.
		return null;
	}
}
