/*
 * Follows the path from the dashboard to an event feed, a headline, the first-time introduction
 * and a rewind replay, then checks the replay's posts and where tapping one leads. Each screen is
 * opened from the intent the previous step started, read with nextStartedActivity, so the steps
 * must stay in this order. The posts helper keeps only SocialUpdate items and skips every other
 * kind of row.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 25: rewind, from an event feed's headline through its editorials, with its first-time introduction. */
public class RewindJobTest extends AppTest {

	@Test
	public void replaysTheFeedAroundAnEditorial() throws Exception {
		signIn("token-ann");
		loadMe();
		final ListView tiles = (ListView) open(new Intent(app, DashboardActivity.class)).findViewById(R.id.list);
		// Waits for all six tiles so the click at position 1 hits a loaded row.
		idleUntil(() -> tiles.getAdapter().getCount() == 6);
		tiles.performItemClick(null, 1, 1);
		assertTrue(scrollToRow((ListView) open(nextStartedActivity()).findViewById(R.id.event_feed_list), "Gates open at noon"));

		Activity headlines = open(nextStartedActivity());
		// Opening the headline starts the introduction right away, before anything in the headline
		// is tapped.
		Intent intro = nextStartedActivity();
		assertEquals(RewindFirstExperienceActivity.class.getName(), intro.getComponent().getClassName());
		Activity introduction = open(intro);
		introduction.findViewById(R.id.done).performClick();
		// Done finishes the introduction, and the headline screen opened earlier is used for the
		// next step.
		assertTrue(introduction.isFinishing());

		assertTrue(scrollToRow(findView(headlines.getWindow().getDecorView(), ListView.class), "Day one recap"));
		final Activity rewind = open(nextStartedActivity());
		final ListView replay = findView(rewind.getWindow().getDecorView(), ListView.class);
		assertTrue(idleUntil(() -> posts(replay).size() == 4));
		// The list's toString is compared, so both the texts and their order must match.
		assertEquals("[Lines at gate B are short, Crowd at the water stage, Sunset set was amazing, Main stage is packed #harborfest]", posts(replay).toString());
		assertTrue(textOf(rewind.getWindow().getDecorView()).endsWith("Ralvozo Rewind\nHarbor Music Festival\n"));
		assertTrue(scrollToRow(replay, "Main stage is packed"));
		// The tapped post's activity receives its SocialUpdate under extra.social.update.
		assertEquals("up1", ((SocialUpdate) nextStartedActivity().getParcelableExtra("extra.social.update")).getId());
	}

	/** The posts the list holds, top to bottom: the page at the editorial's time, with the newer page loaded above it. */
	private static List<String> posts(ListView list) {
		List<String> texts = new ArrayList<>();
		// getCount and getItemAtPosition walk every adapter position, not just the rows laid out
		// on screen.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof SocialUpdate) {
				texts.add(((SocialUpdate) list.getItemAtPosition(i)).getText());
			}
		}
		return texts;
	}
}
