/*
 * Supplies photo updates for a screensaver from a list of social events that subclasses load
 * through refreshEvents. setEvents stores that list and wraps it in a Randomizer.
 * requestNextUpdate takes the next event from the Randomizer and asks for a photo update before a
 * random time inside the event's window. Responses come back to this object and are forwarded to
 * the DreamUpdatesListener as success or failure, and destroy drops the listener so late responses
 * are ignored.
 */
package com.ralvozo.android.service.dream;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.updates.EventPhotoUpdatesRequest;
import com.ralvozo.android.http.updates.PhotoUpdatesResponse;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;

import java.util.List;

public abstract class DreamUpdatesProvider implements OnResponseListener<PhotoUpdatesResponse> {

    private DreamUpdatesListener mListener;

    private List<SocialEvent> mEvents;
    private Randomizer<SocialEvent> mEventQueue;

    public DreamUpdatesProvider(DreamUpdatesListener listener) {
        mListener = listener;
        ((BanjoApplication) BanjoApplication.getContext()).inject(this);
        // refreshEvents is abstract and runs from this constructor, before the subclass's own
        // field initializers and constructor body have run.
        initialize();
    }

    public void destroy() {
        mEventQueue = null;
        mEvents = null;
        mListener = null;
    }

    /**
     * Does nothing until a non-empty event list has been set, or after destroy.
     */
    public void requestNextUpdate() {
        if (mEventQueue != null) {
            SocialEvent event = mEventQueue.next();
            if (event == null) {
                return;
            }

            long startTime = event.getStartsAt().getTime();
            long endTime = event.getEndsAt().getTime();
            // For an event already under way the window ends now, so no future time is requested.
            // Example: start 1,000, end 5,000 and now 3,000 give a range of 2,000 and a timestamp
            // in [1,000, 3,000). An event that has not started keeps its full start-to-end range.
            if (System.currentTimeMillis() > startTime) {
                endTime = Math.min(endTime, System.currentTimeMillis());
            }
            long timeRange = endTime - startTime;
            long randomBeforeTimestamp = (long) (Math.random() * timeRange + startTime);

            new EventPhotoUpdatesRequest(event.getId(), 0, 1)
                    .setBefore(randomBeforeTimestamp)
                    .putReferrer(TrendingDreamService.TAG)
                    .get(this);
        }
    }

    protected List<SocialEvent> getEvents() {
        return mEvents;
    }

    protected void setEvents(List<SocialEvent> events) {
        // The listener hears the result before the queue is replaced. A failed refresh keeps the
        // previous events and queue.
        boolean success = CollectionUtils.isNotEmpty(events);
        if (mListener != null) {
            notifyListenerEventsUpdated(success);
        }

        if (success) {
            mEvents = events;
            mEventQueue = new Randomizer<SocialEvent>(mEvents);
        }
    }

    protected void notifyListenerEventsUpdated(boolean success) {
        if (mListener != null) {
            if (success) {
                mListener.onEventsUpdated();
            }
            else {
                mListener.onEventsFailed();
            }
        }
    }

    private void initialize() {
        refreshEvents();
    }

    public abstract void refreshEvents();

    // Response methods
    @Override
    public void onResponseSuccess(PhotoUpdatesResponse response) {
        if (mListener != null) {
            List<SocialUpdate> updates = response.getUpdates();
            SocialEvent event = (SocialEvent) response.getPlace();

            boolean containsGraphicContent = StringUtils.isNotEmpty(event.getContentWarning());

            // An event flagged with a content warning leaves the rotation for good, and this
            // attempt counts as a failure.
            if (containsGraphicContent) {
                mEventQueue.remove(event);
            }

            if (containsGraphicContent || CollectionUtils.isEmpty(updates)) {
                // notify error
                mListener.onUpdateFailed();
            }
            else {
                // notify success and pass update
                mListener.onUpdateAvailable(updates.get(0));
            }
        }
    }

    @Override
    public void onResponseError(PhotoUpdatesResponse error) {
        if (mListener != null) {
            mListener.onUpdateFailed();
        }
    }

    public interface DreamUpdatesListener {
        public void onEventsUpdated();

        public void onEventsFailed();

        public void onUpdateAvailable(SocialUpdate update);

        public void onUpdateFailed();
    }
}
