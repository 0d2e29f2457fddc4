/*
 * Drives the trending home-screen widget end to end under Robolectric. A signed-in user whose
 * dashboard tiles are loaded places the widget and picks a category in its configure activity. The
 * test then does the home screen's work: it binds the collection service, builds the first item
 * off the main thread and lays it out in the widget's stack view. A tap on the item's image must
 * pass through ExternalSourceActivity to EventFeedActivity, carrying the chosen event as its
 * place.
 */
package com.ralvozo.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.StackView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.ExternalSourceActivity;
import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TrendingWidgetJobTest extends AppTest {

	@Test
	public void widgetShowsTheChosenCategoryAndOpensItsEvent() throws Exception {
		signIn("token-ann");
		loadMe();
		DashboardTiles.get().refresh();
		// The configure chooser offers the dashboard tiles, so the test waits for the refresh to
		// fill them before the widget is created.
		idleUntil(() -> !DashboardTiles.get().getTiles().isEmpty());
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(TrendingWidgetProvider.class, R.layout.widget_trending);

		// The home screen opens the configure activity that the widget's provider info names.
		XmlResourceParser info = app.getPackageManager().getReceiverInfo(new ComponentName(app, TrendingWidgetProvider.class),
				PackageManager.GET_META_DATA).loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// The loop has no body because next() itself advances, skipping past the document start to
		// the root provider element, whose attributes hold the configure activity's class name.
		while (info.next() != XmlResourceParser.START_TAG) {
		}
		Activity config = launch(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClassName(app, info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(chooser).clickOnItem(1); // the Music tile
		// Idling lets the dialog's click handler run, so the activity has set its result and
		// finished before the asserts read them.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(config.isFinishing());
		// RESULT_OK is how the configure activity tells the host that the widget was set up.
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

		// The home screen binds the widget's collection service (its view has no host to bind it here).
		StackView stack = shadowOf(manager).getViewFor(id).findViewById(R.id.stack_view);
		// The same widget id goes in the intent, because the factory receives this intent through
		// onGetViewFactory and can only tell which widget it serves from it.
		Intent adapter = new Intent(app, TrendingWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(TrendingWidgetService.class, adapter).create().get()
				.onGetViewFactory(adapter);
		RemoteViews[] item = new RemoteViews[1];
		// The factory's callbacks run on their own thread while idleUntil keeps turning the main
		// looper, so any work they wait for that needs the main looper can complete.
		Thread binder = new Thread(() -> {
			factory.onCreate();
			factory.onDataSetChanged();
			item[0] = factory.getViewAt(0);
		});
		binder.start();
		idleUntil(() -> !binder.isAlive());
		// getCount is read only after the thread has ended, so it reflects what onDataSetChanged
		// loaded.
		assertEquals(1, factory.getCount());

		// The home screen shows the item in the widget's stack, as its collection adapter does, and the user taps its image.
		item[0].addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		// The adapter's one string entry only gives it a count of one; getView inflates the
		// factory's item whatever the position.
		stack.setAdapter(new ArrayAdapter<String>(app, 0, new String[] {""}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return item[0].apply(app, parent);
			}
		});
		// Measure and layout make the stack ask its adapter for a child, so the title and image
		// views exist to be found.
		stack.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		stack.layout(0, 0, 480, 480);
		assertEquals("Harbor Music Festival", ((TextView) stack.findViewById(R.id.title)).getText().toString());
		stack.findViewById(R.id.dashboard_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The image's click starts ExternalSourceActivity first; that activity, once launched,
		// must start the event feed in turn.
		Intent click = nextStartedActivity();
		assertEquals(ExternalSourceActivity.class.getName(), click.getComponent().getClassName());
		launch(click);
		Intent feed = nextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), feed.getComponent().getClassName());
		// "e1" is expected to be the event whose title was checked above.
		assertEquals("e1", ((Place) feed.getParcelableExtra("extra.place")).getId());
	}
}
