/*
 * Draws social update posts as pins on a Google Maps MapView, merging nearby posts into group pins
 * that show up to two small faces and a count, and single pins that show the poster's face.
 * updatePosts and regroupMap feed post lists to GroupingState.group. Its draw map (master post to
 * the posts merged under it), anim map and face map (image url to master index) are swapped in by
 * populatePins, which then builds one SocialOverlayMarkerItem per master for draw and onTouchEvent
 * to walk. Face images arrive from ImageCache; notifyImageLoaded and each item's callback store
 * them in two byte-sized LRU caches and invalidate just the pin area, so the next draw shows them.
 * Taps on pins, and pans that leave every pin off screen, are reported to the SocialMapListener,
 * which must be set before touch events arrive.
 */
package com.ralvozo.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.fragment.places.PlacesMapFragment;
import com.ralvozo.android.listener.SocialMapListener;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageLoadListener;
import com.ralvozo.android.network.imagecache.ImageOperation;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * regroupMap is the RegroupEventListener entry point; draw and onTouchEvent override Overlay.
 */
public class SocialUpdateOverlay extends Overlay implements RegroupEventListener {

    /**
     * Byte budgets for the full-size and small face caches, set in the static block from the
     * memory class.
     */
    private static final int MAX_CACHED_DRAWABLES;
    private static final int MAX_TINY_CACHED_DRAWABLES;
    /**
     * Delay in ms before regroupMap regroups, giving a zoom time to settle.
     */
    private static final long ZOOM_LATENCY = 500;
    // offsets that make latitude / longitude E6 values non-negative
    private static final int LAT_MARGIN = 90000000;
    private static final int LON_MARGIN = 180000000;
    /**
     * Delay in ms after a new grouping is swapped in before the grouping flag clears and the map
     * redraws.
     */
    private static final long DELAY_AFTER_GROUP = 150;

    private static final String TAG = SocialUpdateOverlay.class.getSimpleName();
    /**
     * Animation directions passed to doGrouping. Only ANIM_NONE changes its behaviour there: it
     * lets an empty post list through, so all pins can be cleared.
     */
    private static final int ANIM_NONE = 0;
    private static final int ANIM_ZOOMOUT = -1;
    private static final int ANIM_ZOOMIN = 1;

    private Context mContext;
    /**
     * Sizes both caches in the static block below.
     */
    static final int memClass = BanjoApplication.getMemoryClass();

    /**
     * Markers rebuilt by buildDrawableMarkers on each grouping, in mMasters order; draw,
     * isOffScreen and onTouchEvent iterate them.
     */
    private ArrayList<SocialOverlayMarkerItem> mSocialMarkers;
    /**
     * Master posts of the current draw map in its key order; the integers in mFaceMap index into
     * this list.
     */
    private List<SocialUpdate> mMasters;

    /**
     * Markers of an earlier grouping whose images recycleLastSocialMarkerImages may free; it is
     * reset to null after a pass.
     */
    private ArrayList<SocialOverlayMarkerItem> mLastSocialMarkers;

    /**
     * Geo position of the view's top-left pixel at ACTION_DOWN, compared on ACTION_UP to tell a
     * pan from a tap.
     */
    private GeoPoint mLastKnownLatLon;

    /**
     * Drawable form of the default pin, used for its intrinsic height and handed to the grouping;
     * draw paints the bitmap fields below instead.
     */
    private Drawable mDefaultMarker;
    private Map<String, Integer> mFaceMap; // user thumbnail image url -> position in mMasters

    private Bitmap mDefaultMarkerBitmap;
    private Bitmap mDefaultCurlBitmap;
    private Bitmap mFriendsMarkerBitmap;
    private Bitmap mFriendsCurlBitmap;
    private Bitmap mBanjoCurlBitmap;
    private Bitmap mBanjoIcon;

    /**
     * Full-size faces for single pins and small faces for group pins, keyed by thumbnail url and
     * sized in bytes.
     */
    private BitmapDrawableLruCache mFaceDrawables;
    private BitmapDrawableLruCache mSmallFaces;
    // the height of the map pin drawable
    private int mPinHeight;
    /**
     * Inset in pixels between the pin outline and the face drawn inside it, used in every face
     * rectangle.
     */
    private int mPinEdge;
    /**
     * Vertical offset added to the group count baseline: 10 dip converted to pixels.
     */
    private int mTextOffset;
    private MapView mMapView;

    /**
     * Scratch point reused by the invalidation paths to hold a pin's pixel position.
     */
    Point mInvalidatePoint;
    /**
     * Scratch rectangle reused by draw to measure and place the group count text.
     */
    private Rect mBoundRect;
    private TextPaint paintText;

    /**
     * Checked only when no face map exists, to redraw the whole map after a face loads.
     */
    private SocialUpdate mSinglePost;
    private SocialMapListener mMapListener;
    /**
     * Current grouping: each master post mapped to the posts merged under it, in insertion order.
     */
    private LinkedHashMap<SocialUpdate, List<SocialUpdate>> mCurrDrawMap;
    /**
     * The keys of this map are the posts that regroupMap hands back to the grouping.
     */
    private Map<SocialUpdate, SocialUpdate> mCurrAnimMap;

    /**
     * mCleaning is true while recycleLastSocialMarkerImages runs and is exposed by isCleaning;
     * mIsGrouping is set by doGrouping and cleared DELAY_AFTER_GROUP ms after populatePins.
     */
    private AtomicBoolean mCleaning;
    private AtomicBoolean mIsGrouping;

    /**
     * Pixel widths of a single-pin face and a group face, plus the horizontal inset of each group
     * face, all set by setupMarker.
     */
    private int mFaceWidth;
    private int mSmallFaceWidth;
    private int mSmallFacePadding;

    /**
     * Geo position of the top-left pixel at ACTION_UP.
     */
    private GeoPoint mCurrLatLon;

    /**
     * Receives the full-size face loads started by loadFace(String).
     */
    private ImageLoadListener mLoadListener = new ImageLoadListener() {
        @Override
        public void onImageLoaded(ImageOperation operation, Bitmap bitmap) {
            notifyImageLoaded(operation.url, bitmap);
        }
    };

    static {
        // Integer division by 16, then scaling to bytes. Example: memClass 64 gives 4 * 1048576 =
        // 4 MiB per cache, memClass 24 gives 1 MiB, and anything below 16 gives 0.
        MAX_CACHED_DRAWABLES = (memClass / 16) * (1024 * 1024);
        MAX_TINY_CACHED_DRAWABLES = (memClass / 16) * (1024 * 1024);
    }

    /**
     * Decodes every pin, curl and icon bitmap once and sets up the text paint, so draw only has to
     * position them. mapView must be non-null, since it is read here for display metrics.
     */
    public SocialUpdateOverlay(Context ctx, MapView mapView, int defaultMarkerResId) {
        mContext = ctx;
        mDefaultMarker = mContext.getResources().getDrawable(defaultMarkerResId);
        mDefaultMarkerBitmap = BitmapFactory.decodeResource(mContext.getResources(), defaultMarkerResId);
        mDefaultCurlBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.map_pin_curl);
        mFriendsMarkerBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.map_pin_friends);
        mFriendsCurlBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.map_pin_curl_friends);
        mBanjoCurlBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.map_pin_curl_banjo);
        mBanjoIcon = BitmapFactory.decodeResource(mContext.getResources(), Provider.BANJO.getSmallIconId());

        mFaceDrawables = new BitmapDrawableLruCache(MAX_CACHED_DRAWABLES);
        mSmallFaces = new BitmapDrawableLruCache(MAX_TINY_CACHED_DRAWABLES);

        // Example: at density 2.0, 10 dip becomes 20 px.
        mTextOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mapView
            .getResources().getDisplayMetrics());

        mMapView = mapView;
        // Must run before any face rectangle is computed, because it sets the pin height, the edge
        // inset and the face widths.
        setupMarker(ctx, mDefaultMarker);

        mInvalidatePoint = new Point();
        mBoundRect = new Rect();
        paintText = new TextPaint();

        // White, bold, centred text, so the x passed to drawText is the middle of the count label.
        int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.group_pin_num);

        paintText.setTextSize(textSize);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setColor(Color.WHITE);
        paintText.setAntiAlias(true);

        mCleaning = new AtomicBoolean(false);
        mIsGrouping = new AtomicBoolean(false);
    }

    /**
     * A null list keeps the current pins but still redraws; an empty list regroups to no pins,
     * because ANIM_NONE lets it through.
     */
    public void updatePosts(ArrayList<SocialUpdate> posts) {
        if (posts != null) {
            doGrouping(posts, ANIM_NONE);
        }
        mMapView.postInvalidate();
    }

    private void doGrouping(ArrayList<SocialUpdate> posts, int animatingDirection) {
        // An animated regroup with no posts is ignored, so the pins already on screen stay.
        if (posts != null && (!posts.isEmpty() || animatingDirection == ANIM_NONE)) {

            mIsGrouping.set(true);
            // The face map's positions refer to the master order of this same grouping, which
            // populatePins copies into mMasters.
            GroupingState groupstate = GroupingState.group(posts, mMapView, mDefaultMarker);
            mFaceMap = groupstate.faceMap;
            populatePins(groupstate);
        }
    }

    /**
     * Waits ZOOM_LATENCY ms, then regroups the posts of the current anim map for the new zoom
     * level. Before any grouping the list is null and nothing happens.
     */
    @Override
    public void regroupMap(final boolean isZoomIn) {
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                doGrouping(getCurrPostList(), (isZoomIn ? ANIM_ZOOMIN : ANIM_ZOOMOUT));
            }
        }, ZOOM_LATENCY);
    }

    /**
     * Empties both caches and every marker's tiny faces without recycling any bitmaps. The next
     * draw rebuilds group faces through buildSmallFaces and reloads single-pin faces that are near
     * the screen.
     */
    public void clearImages() {
        mSmallFaces.evictAll();
        mFaceDrawables.evictAll();
        if (mSocialMarkers != null) {
            for (SocialOverlayMarkerItem marker : mSocialMarkers) {
                if (marker.mTinyFaces != null) {
                    marker.mTinyFaces.clear();
                }
            }
        }
    }

    /**
     * Null until a grouping has set the anim map.
     */
    private Set<SocialUpdate> getCurrPosts() {
        return mCurrAnimMap == null ? null : mCurrAnimMap.keySet();
    }

    private ArrayList<SocialUpdate> getCurrPostList() {
        Set<SocialUpdate> currPosts = getCurrPosts();
        // Copies the keys so the grouping works on a list detached from the map it replaces.
        return currPosts == null ? null : new ArrayList<SocialUpdate>(currPosts);
    }

    /**
     * The delayed flag reset and redraw run later from the map view's queue, while
     * buildDrawableMarkers runs at once, so the markers are in place before that redraw.
     */
    private void populatePins(final GroupingState groupstate) {

        // swap in the new grouping
        mCurrDrawMap = groupstate.drawMap;
        // LinkedHashMap keys keep the grouping's order, so index i here matches the positions
        // stored in the face map.
        mMasters = new ArrayList<SocialUpdate>(mCurrDrawMap.keySet());
        mCurrAnimMap = groupstate.animMap;

        // clear the grouping flag a little later, then redraw
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsGrouping.set(false);
            }
        }, DELAY_AFTER_GROUP);
        mMapView.postInvalidateDelayed(DELAY_AFTER_GROUP);
        buildDrawableMarkers();
    }

    /**
     * Creates one marker per master in mMasters order, pairing each with its list from the draw
     * map; a master whose list is null or empty becomes a single pin.
     */
    private void buildDrawableMarkers() {
        mSocialMarkers = new ArrayList<SocialOverlayMarkerItem>();

        int length = mCurrDrawMap == null ? 0 : mCurrDrawMap.size();
        SocialUpdate master;
        for (int i = 0; i < length; i++) {
            // Fallback for a single-entry draw map when no master list exists: it takes the map's
            // only key.
            if (i == 0 && mMasters == null && mCurrDrawMap.size() == 1) {
                master = (mCurrDrawMap.keySet().toArray(new SocialUpdate[1]))[0];
            } else {
                master = mMasters.get(i);
            }
            List<SocialUpdate> slaves = mCurrDrawMap.get(master);
            SocialOverlayMarkerItem item = new SocialOverlayMarkerItem(master, slaves);
            mSocialMarkers.add(item);
        }
    }

    /**
     * Uses a 100 pixel margin so faces just off screen start loading before they scroll into view.
     */
    private boolean isPointInViewableArea(GeoPoint pt) {
        return isPointInViewableArea(pt, 100);
    }

    /**
     * Works in screen pixels through the current projection. Example: a drawing rect of
     * 0,0,480,800 with padding 100 accepts x from -100 to 579 and y from -100 to 899, because
     * Rect.contains excludes the right and bottom edges.
     */
    private boolean isPointInViewableArea(GeoPoint pt, int padding) {
        Rect currentMapBoundsRect = new Rect();
        Point pos = new Point();

        mMapView.getDrawingRect(currentMapBoundsRect);

        // add some padding so we load images that are just off screen
        int viewablePadding = padding;
        currentMapBoundsRect.top -= viewablePadding;
        currentMapBoundsRect.left -= viewablePadding;
        currentMapBoundsRect.right += viewablePadding;
        currentMapBoundsRect.bottom += viewablePadding;

        mMapView.getProjection().toPixels(pt, pos);
        return currentMapBoundsRect.contains(pos.x, pos.y);
    }

    /**
     * Reads pin and face sizes from resources. Example: a small face width of 40 px gives a 4 px
     * inset for each group face.
     */
    private void setupMarker(Context context, Drawable defaultPin) {
        mPinHeight = defaultPin.getIntrinsicHeight();

        mPinEdge = context.getResources().getDimensionPixelSize(R.dimen.map_pin_edge);
        mFaceWidth = context.getResources().getDimensionPixelSize(R.dimen.map_pin_face);
        mSmallFaceWidth = context.getResources().getDimensionPixelSize(R.dimen.map_group_face);

        mSmallFacePadding = mSmallFaceWidth / 10;
    }

    /**
     * Paints only on the non-shadow pass. For each marker it picks the pin and curl bitmaps and
     * draws the pin at the post's position. A group then gets two small faces, the curl and its
     * slave count; a single pin gets the poster's face and an optional active icon. Missing or
     * recycled faces are requested here, so images fill in on later passes.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        if (!shadow && mSocialMarkers != null && mSocialMarkers.size() != 0) {
            Point pt = new Point();
            for (SocialOverlayMarkerItem marker : mSocialMarkers) {
                // A friend master, or any friend among the slaves, selects the friends pin and
                // curl; otherwise an active slave user selects the alternate curl. The slave loop
                // stops at the first friend, and the master's own activity is not checked here.
                boolean hasFriends = false;
                boolean hasActive = false;
                if (marker.mMaster.isFriend()) {
                    hasFriends = true;
                }
                else if (marker.mSlaves != null) {
                    for (SocialUpdate update : marker.mSlaves) {
                        if (update.isFriend()) {
                            hasFriends = true;
                            break;
                        }
                        else if (update.getUser().isActive()) {
                            hasActive = true;
                        }
                    }
                }

                // pick the pin and curl images
                Bitmap markerBitmap;
                // Pin bitmaps are drawn centred horizontally with their bottom edge on the post's
                // pixel position, so the bottom centre is the tip. Example: a 40 by 60 pin at
                // point (100, 200) covers x 80 to 120 and y 140 to 200.
                if (hasFriends) {
                    markerBitmap = mFriendsMarkerBitmap;
                }
                else {
                    markerBitmap = mDefaultMarkerBitmap;
                }
                Bitmap curlBitmap;
                if (hasFriends) {
                    curlBitmap = mFriendsCurlBitmap;
                }
                else if (hasActive) {
                    curlBitmap = mBanjoCurlBitmap;
                }
                else {
                    curlBitmap = mDefaultCurlBitmap;
                }
                // populate marker coordinates relative to this map view position
                marker.populatePoint(pt);

                // draw pin pointer
                canvas.drawBitmap(markerBitmap, pt.x - markerBitmap.getWidth() / 2, pt.y - markerBitmap.getHeight(), null);

                // if it is a group
                if (marker.isGroup()) {
                    // draw the face(s)
                    if (marker.mTinyFaces != null && !marker.mTinyFaces.isEmpty()) {
                        // Values are copied in insertion order, so the first two faces added by
                        // buildSmallFaces become the left and right faces.
                        ArrayList<BitmapDrawable> tinyFaces = new ArrayList<BitmapDrawable>(
                            marker.mTinyFaces.values());

                        // draw first face
                        if (!tinyFaces.get(0).getBitmap().isRecycled()) {
                            // drawAt translates the drawable to the given point, so face bounds
                            // set relative to the pin tip land inside the pin head. Example: with
                            // width 40 and inset 4, the left face sits 16 px left of the tip and
                            // the right face 16 px right of it.
                            drawAt(canvas, tinyFaces.get(0), pt.x + mSmallFacePadding - mSmallFaceWidth / 2,
                                pt.y, false);
                        }
                        else {
                            // A recycled bitmap means the image was freed elsewhere, possibly
                            // through a bitmap shared with another drawable, so the faces are
                            // rebuilt.
                            marker.buildSmallFaces();
                        }

                        // draw second face
                        if (tinyFaces.size() > 1) {
                            if (!tinyFaces.get(1).getBitmap().isRecycled()) {
                                drawAt(canvas, tinyFaces.get(1), pt.x - mSmallFacePadding + mSmallFaceWidth / 2,
                                    pt.y, false);
                            }
                            else {
                                marker.buildSmallFaces();
                            }
                        }
                        else {
                            // Only one face so far, so it tries again for a second.
                            marker.buildSmallFaces();
                        }
                    }
                    else {
                        marker.buildSmallFaces();
                    }

                    // draw the curl slices
                    canvas.drawBitmap(curlBitmap, pt.x - curlBitmap.getWidth() / 2, pt.y - curlBitmap.getHeight(), null);

                    // setup paint for number of group items text
                    String label = Integer.toString(marker.getGroupSize());
                    // Measures the count text, then moves its box so its left edge is the tip x
                    // and its top is half a pin height above the tip. With centred alignment, the
                    // number is centred over the tip.
                    paintText.getTextBounds(label, 0, label.length(), mBoundRect);
                    mBoundRect.offsetTo(pt.x, pt.y - mPinHeight / 2);

                    // draw the number of items in the fold
                    canvas.drawText(label, mBoundRect.left, mBoundRect.top + mTextOffset, paintText);
                }
                else {
                    // Single pin: the face is requested only when it is missing or recycled and
                    // the pin lies within 100 px of the view; otherwise the cached face is drawn
                    // at the tip.
                    boolean isActive = marker.mMaster.getUser().isActive();
                    BitmapDrawable face = marker.getImageUrl() == null ? null : mFaceDrawables.get(marker.getImageUrl());
                    if (face == null || face.getBitmap() == null || face.getBitmap().isRecycled()) {
                        if (isPointInViewableArea(marker.getPoint())) {
                            loadFace(marker.getImageUrl());
                        }
                    }
                    else {
                        drawAt(canvas, face, pt.x, pt.y, false);
                    }

                    // draw the active user icon
                    if (isActive) {
                        // One dip rounded to pixels. Example: density 1.5 gives (int) 2.0 = 2.
                        int padding = (int) (1 * mContext.getResources().getDisplayMetrics().density + 0.5);
                        // The icon is drawn just right of the tip, half a pin height up.
                        canvas.drawBitmap(mBanjoIcon, pt.x + (mBanjoIcon.getWidth() / 2 - padding), pt.y - mPinHeight / 2, null);
                    }
                }
            }
        }
    }

    /**
     * Returns false when the overlay is not attached to the map and true when there are no
     * markers. Otherwise it is true only if every marker lies outside the visible latitude and
     * longitude half-spans around the map center; the loop stops at the first marker inside.
     */
    public boolean isOffScreen() {
        boolean result = false;
        if (mMapView.getOverlays().contains(this)) {
            if (mSocialMarkers == null || mSocialMarkers.size() == 0) {
                result = true;
            }
            else {
                int maxLatDelta = mMapView.getLatitudeSpan() / 2;
                int maxLonDelta = mMapView.getLongitudeSpan() / 2;
                GeoPoint centerPt = mMapView.getMapCenter();
                for (SocialOverlayMarkerItem currItem : mSocialMarkers) {
                    GeoPoint currPt = currItem.getPoint();
                    if (isPointWithinBounds(currPt, centerPt, maxLatDelta, maxLonDelta)) {
                        result = false;
                        break;
                    }
                    else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Compares E6 degree differences from the center against the half-span on each axis, with both
     * limits inclusive. Example: center latitude 37000000, point 37008000 and half-span 10000 give
     * a difference of 8000, so the latitude test passes.
     */
    public boolean isPointWithinBounds(GeoPoint currPt, GeoPoint centerPt, int maxLatDiff, int maxLonDiff) {
        boolean result = false;

        int currLatNoNeg = currPt.getLatitudeE6() + LAT_MARGIN;
        int currLonNoNeg = currPt.getLongitudeE6() + LON_MARGIN;
        int centerLatNoNeg = centerPt.getLatitudeE6() + LAT_MARGIN;
        int centerLonNoNeg = centerPt.getLongitudeE6() + LON_MARGIN;

        int latDiff = Math.abs(currLatNoNeg - centerLatNoNeg);
        if (latDiff <= maxLatDiff) {
            int lonDiff = Math.abs(currLonNoNeg - centerLonNoNeg);
            if (lonDiff <= maxLonDiff) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Tells a pan from a tap by comparing the geo point under the top-left pixel at ACTION_DOWN
     * and at ACTION_UP. A pan asks the listener to load updates for the new center when no pin
     * remains visible. A tap acts on the first marker whose pin rectangle contains the touch.
     * mMapListener must be set before this runs, and returning false lets the map and other
     * overlays handle the event too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastKnownLatLon = mapView.getProjection().fromPixels(0, 0);
                break;
            case MotionEvent.ACTION_UP:
                mCurrLatLon = mapView.getProjection().fromPixels(0, 0);

                // if the user panned away from all pins, load updates for the
                // new map center
                if (!mCurrLatLon.equals(mLastKnownLatLon)) {
                    if (isOffScreen()) {
                        mMapListener.loadFromNewUpdatesLocation(mMapView.getMapCenter());
                    }
                }
                // if the touched point is one of the icons or merged pins, do
                // the appropriate action
                else {
                    if (CollectionUtils.isNotEmpty(mSocialMarkers)) {
                        for (SocialOverlayMarkerItem mSocialMarker : mSocialMarkers) {
                            // Hit testing walks the markers in list order and stops at the first
                            // hit, so overlapping pins resolve to the earlier marker.
                            if (mSocialMarker.getBoundRect().contains((int) e.getX(), (int) e.getY())) {
                                if (mSocialMarker.isGroup()) {
                                    // The listener gets its own copy of the slave list.
                                    mMapListener.onSocialUpdateGroupClicked(new ArrayList<SocialUpdate>(
                                        mSocialMarker.mSlaves));
                                }
                                else {
                                    BanjoAnalytics.tagEvent(PlacesMapFragment.class.getSimpleName(),
                                        "Update Click");
                                    mMapListener.onSocialUpdateClicked(mSocialMarker.mMaster);
                                }

                                break;
                            }
                        }
                    }
                }
                break;
        }
        return false;
    }

    public void refresh() {
        mMapView.postInvalidate();
    }

    /**
     * The center is converted from E6 integers to degrees. Example: 37422000 becomes 37.422.
     */
    public void zoomToPctOfPosts(ArrayList<SocialUpdate> posts, float pct) {
        GeoPoint gp = mMapView.getMapCenter();
        float lat = ((float) gp.getLatitudeE6() / 1000000);
        float lon = ((float) gp.getLongitudeE6() / 1000000);

        int[] spans = getLatLonSpans(posts, pct, lat, lon);
        setZoomSpan(spans[0], spans[1]);
    }

    private void setZoomSpan(int latSpan, int lonSpan) {
        mMapView.getController().zoomToSpan(latSpan, lonSpan);
    }

    /**
     * Finds the largest latitude and longitude distance from the given center among the first
     * pctofpins share of posts, in list order, then doubles it so the span covers that distance on
     * both sides. The result is in E6 units for MapController.zoomToSpan; an empty or null list
     * gives 50000 on each axis.
     */
    public int[] getLatLonSpans(ArrayList<SocialUpdate> posts, float pctofpins, float centerLat,
        float centerLon) {
        int[] result = new int[2];

        if (CollectionUtils.isEmpty(posts)) {
            result[0] = 50000;
            result[1] = 50000;
        }
        else {
            int numPosts = posts.size();
            // Example: 10 posts at 0.5 count the first 5. A share that rounds down to 0, or one
            // that exceeds the list size, counts all posts.
            int pinstocount = (int) (numPosts * pctofpins);

            if (pinstocount > numPosts || pinstocount == 0) {
                pinstocount = Math.max(numPosts, 0);
            }

            float poslatctr = centerLat + 90;
            float poslonctr = centerLon + 180;
            SocialUpdate curr;
            float maxdlat = 0;
            float maxdlon = 0;

            for (int i = 0; i < pinstocount; i++) {
                curr = posts.get(i);
                float poslat = curr.getLatitude() + 90;
                float poslon = curr.getLongitude() + 180;

                float dlat = Math.abs(poslatctr - poslat);
                maxdlat = Math.max(maxdlat, dlat);

                float dlon = Math.abs(poslonctr - poslon);
                maxdlon = Math.max(maxdlon, dlon);
            }

            // Example: center latitude 40.0 with posts at 40.01 and 39.98 gives a largest distance
            // of 0.02 and a span of 0.04, so the result is roughly 40000; float rounding can shift
            // the last digits.
            float latspan = 2 * maxdlat;
            float lonspan = 2 * maxdlon;

            result[0] = (int) (latspan * 1000000);
            result[1] = (int) (lonspan * 1000000);
        }

        return result;
    }

    public void setMapListener(SocialMapListener listener) {
        mMapListener = listener;
    }

    /**
     * Starts a full-size face load for each post's user thumbnail.
     */
    private void loadImages(ArrayList<SocialUpdate> posts) {
        for (SocialUpdate post : posts) {
            loadFace(post);
        }
    }

    private void loadFace(SocialUpdate post) {
        String uriStr = post.getUser().getImageThumbUrl();
        loadFace(uriStr);
    }

    /**
     * Null or empty urls are skipped; a finished load reaches notifyImageLoaded through
     * mLoadListener.
     */
    private void loadFace(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageCache.loadUrl(url).imageType(ImageType.PROFILE).into(mLoadListener);
        }
    }

    /**
     * Wraps the loaded bitmap, bounds it to the face area relative to the pin tip, caches it under
     * its url and redraws only that pin's area. A null bitmap is ignored.
     */
    private void notifyImageLoaded(String url, Bitmap bitmap) {
        if (bitmap != null) {
            // bound the face so it fits inside the pin frame
            BitmapDrawable faceDrawable = new BitmapDrawable(mContext.getResources(), bitmap);

            // Example: face width 60, edge 4 and pin height 80 give left -26, top -76, right 26
            // and bottom -24, a 52 px square above the tip.
            Rect faceRect = new Rect(-mFaceWidth / 2 + mPinEdge, mPinEdge - mPinHeight, mFaceWidth
                / 2
                - mPinEdge, mFaceWidth - mPinHeight - mPinEdge);

            faceDrawable = boundPinFrame(faceDrawable, faceRect);
            mFaceDrawables.put(url, faceDrawable);

            // refresh the marker
            invalidatePinFor(url, faceRect);
        }
    }

    /**
     * Invalidates the area of the pin showing the given image, if that pin is on screen.
     */
    private void invalidatePinFor(final String imgStr, Rect boundRect) {

        // With no face map, the whole map redraws only when a single post is set.
        if (mFaceMap == null) {
            if (mSinglePost != null) {
                mMapView.postInvalidate();
            }
        }
        else {
            Integer pinPos = mFaceMap.get(imgStr);
            // The index is checked against the current list size, and the rectangle is shifted
            // from tip-relative offsets to screen pixels before the partial invalidate.
            if (pinPos != null && mMasters != null && mMasters.size() > pinPos) {
                SocialUpdate pin = mMasters.get(pinPos);
                if (isPointInViewableArea(pin.getGeoPoint())) {
                    mMapView.getProjection().toPixels(pin.getGeoPoint(), mInvalidatePoint);
                    boundRect.offset(mInvalidatePoint.x, mInvalidatePoint.y);
                    mMapView.postInvalidate(boundRect.left, boundRect.top, boundRect.right,
                        boundRect.bottom);
                }
            }
        }
    }

    /**
     * Fixes the image so that it fits inside the drawn pin marker frame.
     */
    private BitmapDrawable boundPinFrame(BitmapDrawable face, Rect boundRect) {
        // Sets the bounds on the drawable it was given and returns that same object.
        face.setBounds(boundRect);
        return face;
    }

    public boolean isCleaning() {
        return mCleaning.get();
    }

    /**
     * Frees face images of the previous markers after a regroup, holding mCleaning true while it
     * runs. A marker that is out of the current view, or on zoom out one whose url is missing from
     * the new face map, has its images removed from both caches and its bitmaps recycled and
     * counted. A visible marker on zoom in keeps everything. Otherwise its children are freed as
     * well: all of them on zoom in, only those missing from the face map on zoom out. On zoom out,
     * mFaceMap must be non-null.
     */
    private void recycleLastSocialMarkerImages(boolean isZoomOut) {
        if (mLastSocialMarkers != null) {
            mCleaning.set(true);

            int recycled = 0;

            boolean isMarkerInView;
            int maxLatDelta = mMapView.getLatitudeSpan() / 2;
            int maxLonDelta = mMapView.getLongitudeSpan() / 2;
            GeoPoint centerPt = mMapView.getMapCenter();

            for (SocialOverlayMarkerItem item : mLastSocialMarkers) {
                if (item != null) {
                    String imageUrl = item.getImageUrl();
                    isMarkerInView = isPointWithinBounds(item.getPoint(), centerPt, maxLatDelta,
                        maxLonDelta);

                    if (!isMarkerInView || (isZoomOut && !mFaceMap.containsKey(imageUrl))) {
                        BitmapDrawable smallFace = mSmallFaces.remove(imageUrl);
                        if (smallFace != null && !smallFace.getBitmap().isRecycled()) {
                            recycled++;
                            // Recycling frees the pixel memory of a bitmap that other drawables
                            // may also wrap, which is why draw checks isRecycled before using a
                            // face.
                            smallFace.getBitmap().recycle();
                        }
                        BitmapDrawable face = mFaceDrawables.remove(imageUrl);
                        if (face != null && !face.getBitmap().isRecycled()) {
                            recycled++;
                            face.getBitmap().recycle();
                        }
                        item.mTinyFaces.remove(imageUrl);
                    }
                    else if (!isZoomOut) {
                        // visible marker on zoom in: keep its images and its children's
                        continue;
                    }
                    List<SocialUpdate> childen = item.getChildren();
                    if (childen != null) {
                        for (SocialUpdate child : item.getChildren()) {
                            imageUrl = child.getUser().getImageThumbUrl();
                            if (!isZoomOut || !mFaceMap.containsKey(imageUrl)) {
                                BitmapDrawable smallFace = mSmallFaces.remove(imageUrl);
                                if (smallFace != null && !smallFace.getBitmap().isRecycled()) {
                                    recycled++;
                                    smallFace.getBitmap().recycle();
                                }
                                BitmapDrawable face = mFaceDrawables.remove(imageUrl);
                                if (face != null && !face.getBitmap().isRecycled()) {
                                    recycled++;
                                    face.getBitmap().recycle();
                                }
                                item.mTinyFaces.remove(imageUrl);
                            }
                        }
                    }
                }
            }

            LoggerUtils.i(
                TAG,
                String.format("recycled %d images on zoom %s", recycled,
                    (isZoomOut ? "out" : "in")));

            // Cleared so a repeat call returns at once.
            mLastSocialMarkers = null;

            mCleaning.set(false);
        }
    }

    /**
     * One pin on the map: a master post plus the posts merged under it. It reads the overlay's
     * caches and sizes, and keeps up to two small faces for group display.
     */
    public class SocialOverlayMarkerItem implements DrawAsMarker {

        SocialUpdate mMaster;
        List<SocialUpdate> mSlaves;

        /**
         * Synchronized wrapper, so each single call is atomic; insertion order decides which faces
         * are drawn left and right.
         */
        Map<String, BitmapDrawable> mTinyFaces = Collections
            .synchronizedMap(new LinkedHashMap<String, BitmapDrawable>(2));

        public SocialOverlayMarkerItem(SocialUpdate master, List<SocialUpdate> slaves) {
            mMaster = master;
            mSlaves = slaves;
        }

        @Override
        public boolean isGroup() {
            // A null or empty slave list makes a single pin.
            return (CollectionUtils.isNotEmpty(mSlaves));
        }

        @Override
        public int getGroupSize() {
            // Counts slaves only; a single pin reports 0.
            return isGroup() ? mSlaves.size() : 0;
        }

        @Override
        public String getImageUrl() {
            return mMaster.getUser().getImageThumbUrl();
        }

        public GeoPoint getPoint() {
            return mMaster.getGeoPoint();
        }

        public List<SocialUpdate> getChildren() {
            return mSlaves;
        }

        @Override
        public boolean isAnimating() {
            return false;
        }

        /**
         * Converts the master's geo point to pixels with the projection current at call time, so
         * the result changes as the map moves.
         */
        @Override
        public void populatePoint(Point p) {
            Projection proj = mMapView.getProjection();
            proj.toPixels(mMaster.getGeoPoint(), p);
        }

        /**
         * Hit rectangle in screen pixels, sized from the default pin bitmap even where a friends
         * pin is drawn. Example: a 30 by 50 pin at (50, 300) gives (35, 250, 65, 300).
         */
        public Rect getBoundRect() {
            Point pt = new Point();
            populatePoint(pt);

            return new Rect(pt.x - mDefaultMarkerBitmap.getWidth() / 2, pt.y - mDefaultMarkerBitmap.getHeight(),
                pt.x + mDefaultMarkerBitmap.getWidth() / 2, pt.y);
        }

        /**
         * Collects up to two small faces from the slaves for the group pin. For each slave with a
         * url, the first pass takes a valid cached small face, or else wraps the cached full-size
         * bitmap in a new drawable; it gives the face small bounds relative to the tip and stores
         * it in both maps. If the marker still has fewer than two faces, a second pass reuses
         * valid small faces or starts loads for urls not cached at all, counting each toward the
         * two needed. Otherwise it redraws the pin area. A null slave list does nothing.
         */
        public void buildSmallFaces() {
            if (mSlaves != null) {
                int faceCount = 0;
                BitmapDrawable tinyFace = null;
                String imgUrl = "";
                Rect faceRect = null;

                for (SocialUpdate post : mSlaves) {
                    imgUrl = post.getUser().getImageThumbUrl();
                    if (faceCount < 2 && imgUrl != null) {
                        // first lets see if this one is here
                        tinyFace = mSmallFaces.get(imgUrl);
                        if (tinyFace == null || tinyFace.getBitmap() == null
                            || tinyFace.getBitmap().isRecycled()) {
                            // if not lets try to see if we already have a regular version
                            tinyFace = mFaceDrawables.get(imgUrl);
                            if (tinyFace != null && tinyFace.getBitmap() != null
                                && !tinyFace.getBitmap().isRecycled()) {
                                // Wraps the same bitmap as the full-size face, so recycling
                                // through either drawable affects both.
                                tinyFace = new BitmapDrawable(mContext.getResources(), mFaceDrawables
                                    .get(imgUrl).getBitmap());
                            }
                        }
                        if (tinyFace != null) {
                            // Same layout as the full-size face rectangle, but with the small face
                            // width.
                            faceRect = new Rect(-mSmallFaceWidth / 2 + mPinEdge, mPinEdge - mPinHeight,
                                mSmallFaceWidth / 2
                                - mPinEdge, mSmallFaceWidth - mPinHeight - mPinEdge);

                            tinyFace.setBounds(faceRect);

                            mSmallFaces.put(post.getUser().getImageThumbUrl(), tinyFace);
                            mTinyFaces.put(post.getUser().getImageThumbUrl(), tinyFace);
                            faceCount++;

                            if (faceCount >= 2) {
                                // if we've got 2, break
                                break;
                            }
                        }
                    }
                }

                // draw 2 faces if we can otherwise just whatever
                if (mTinyFaces.size() < 2) {
                    // load the faces and wait to draw
                    int imagesNeeded = 2 - mTinyFaces.size();
                    // Urls already in mTinyFaces are skipped, and a small face whose bitmap is
                    // recycled is neither reused nor reloaded here.
                    for (SocialUpdate post : mSlaves) {
                        imgUrl = post.getUser().getImageThumbUrl();
                        if (imagesNeeded == 0) {
                            break;
                        }
                        else if (imgUrl != null && mTinyFaces.get(imgUrl) == null) {
                            tinyFace = mSmallFaces.get(imgUrl);

                            if (tinyFace != null && tinyFace.getBitmap() != null && !tinyFace.getBitmap().isRecycled()) {
                                mTinyFaces.put(imgUrl, mSmallFaces.get(imgUrl));
                                imagesNeeded--;
                            }
                            else if (imagesNeeded > 0 && mSmallFaces.get(imgUrl) == null) {
                                // The result arrives in mCallback, which adds it to this marker's
                                // tiny faces.
                                ImageCache.loadUrl(imgUrl).imageType(ImageType.PROFILE).into(mCallback);
                                imagesNeeded--;
                            }
                        }
                    }
                }
                else {
                    // Redraws the pin area, using the full-size face rectangle shifted to the
                    // pin's pixel position.
                    if (faceCount > 0) {
                        // invalidate the pin area so the faces get drawn
                        faceRect = new Rect(-mFaceWidth / 2 + mPinEdge, mPinEdge - mPinHeight, mFaceWidth
                            / 2
                            - mPinEdge, mFaceWidth - mPinHeight - mPinEdge);

                        mMapView.getProjection().toPixels(getPoint(), mInvalidatePoint);
                        faceRect.offset(mInvalidatePoint.x, mInvalidatePoint.y);
                        mMapView.postInvalidate(faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);
                    }
                }
            }

        }

        /**
         * Caches a loaded small face under its url and adds it to this marker's faces only while
         * the marker holds at most one, then redraws the pin area. A null bitmap is ignored.
         */
        private ImageLoadListener mCallback = new ImageLoadListener() {
            @Override
            public void onImageLoaded(ImageOperation operation, Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable tinyFace = new BitmapDrawable(mContext.getResources(), bitmap);
                    Rect faceRect = new Rect(-mSmallFaceWidth / 2 + mPinEdge, mPinEdge - mPinHeight,
                        mSmallFaceWidth / 2
                        - mPinEdge, mSmallFaceWidth - mPinHeight - mPinEdge);

                    tinyFace.setBounds(faceRect);

                    mSmallFaces.put(operation.url, tinyFace);
                    if (mTinyFaces.size() <= 1) {
                        mTinyFaces.put(operation.url, tinyFace);
                    }

                    // invalidate the pin area so the new face gets drawn
                    Rect rect = new Rect(-mFaceWidth / 2 + mPinEdge, mPinEdge - mPinHeight, mFaceWidth / 2
                        - mPinEdge, mFaceWidth - mPinHeight - mPinEdge);
                    mMapView.getProjection().toPixels(getPoint(), mInvalidatePoint);
                    rect.offset(mInvalidatePoint.x, mInvalidatePoint.y);
                    mMapView.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
                }
            }
        };
    }

    /**
     * LRU cache of face drawables keyed by url, with each entry's size counted in bitmap bytes, so
     * the limit is a byte budget.
     */
    public class BitmapDrawableLruCache extends LruCache<String, BitmapDrawable> {

        public BitmapDrawableLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            // Example: a 100 by 100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40000.
            int size = value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
            return size;
        }

        /**
         * Does nothing, so an evicted bitmap is only dropped from the cache, not recycled.
         */
        @Override
        protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
            BitmapDrawable newValue) {
        }

    }
}
