package com.ralvozo.android.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
* Represents the current state of points after grouping is performed.
*/
public class GroupingState {
	/** 
	 * A mapping of original points to the points needed to build animation frames.
	 */
	public Map<SocialUpdate, SocialUpdate> animMap;
	/** 
	 * A mapping of the grouped points to their individual members.  If the point
	 * is not a group, a null value is used.
	 */
	public LinkedHashMap<SocialUpdate, List<SocialUpdate>> drawMap;
	/**
	 * Mapping of the thumbnail url of each individual point to its position in the draw map
	 */
	public Map<String, Integer> faceMap;
	
		
    /**
     * Buckets projected points into grid cells about 1.5 markers in size. A cell holding several
     * pins becomes one group keyed by its last pin. Single pins and pins outside the padded grid
     * are drawn alone.
     */
    public static GroupingState group(ArrayList<SocialUpdate> selected, MapView mapView,
            Drawable baseDrawable) {

        // Clamped to 1 so the bin divisions below cannot divide by zero before the view is laid
        // out.
        int mapViewWidth = Math.max(mapView.getWidth(), 1);
        int mapViewHeight = Math.max(mapView.getHeight(), 1);
        // We use a discrete grid of buckets to catagorize points.  The goal
        // is to group points that are too close together at the current
        // zoom by adding them to the same bucket so they can be merged.  The size of the grid is
        // dynamically based on a multiplier of the intrinsic width & height of the base.
        // Typically this will be way smaller than the screen.
        int markerSize = baseDrawable.getIntrinsicWidth();
        // Cells are 1.5 times the marker, e.g. a 40 px wide marker gives 60 px columns.
        int sizeW = markerSize + markerSize / 2;
        markerSize = baseDrawable.getIntrinsicHeight();
        int sizeH = markerSize + markerSize / 2;

        // Example: an 800 px high view with 60 px cells gives 800/60+1 = 14 rows. That is made odd
        // as 15, so gridN is 45.
        int binsY = mapViewHeight / sizeH + 1;
        // if its an even number, make it odd
        if (binsY % 2 == 0) {
        	binsY++;
        }
        // we do *3 to give it padding on each side
        int gridN = binsY * 3;
        int binsX = mapViewWidth / sizeW + 1;
        // if its an even number, make it odd
        if (binsX % 2 == 0) {
        	binsX++;
        }
        // we do *3 to give it padding on each side
        int gridM = binsX * 3;

        // Compute some guestimates for how large to initialize the map collections.
        int numBins = binsX * binsY;
        // Average the number of points in a group so we can set each bin's allocation size.
        // Low end at 1
        final int expectedGroupSize = Math.max(1, selected.size() / numBins);
        // Zero when there are fewer points than bins. It is only used as an initial capacity.
        final int expectedNumGroups = selected.size() / numBins;

        // Create our bins.
        ArrayList<SocialUpdate>[][] slots;
        ArrayList<SocialUpdate> outOfBounds = null;
        {
            final Projection projection = mapView.getProjection();
            final Point scratchPoint = new Point();
            // Java cannot create a generic array directly, hence the reflective call. Cells stay
            // null until a pin lands in them.
            slots = (ArrayList<SocialUpdate>[][]) Array.newInstance(ArrayList.class, gridN, gridM);

            // Populate each bin with entries that are inside it.
            for (SocialUpdate selectedPin : selected) {
                projection.toPixels(selectedPin.getGeoPoint(), scratchPoint);
                // Shift the point up by half the marker height.
                int projectedX = scratchPoint.x;
                // markerSize now holds the intrinsic height, so the point is shifted up by half
                // the marker height.
                int projectedY = scratchPoint.y - markerSize / 2;

                // Get bin indices.
                int binX = (int) Math.floor((double) binsX * projectedX / mapViewWidth);
                int binY = (int) Math.floor((double) binsY * projectedY / mapViewHeight);

                // Add padding by offsetting.
                binX += binsX;
                // Offsetting by one screen's worth of bins puts the visible area in the middle
                // third. Points up to one screen away on each side are still grouped.
                binY += binsY;

                // Resolve the correct bin.
                if (binX >= 0 && binX < gridM && binY >= 0 && binY < gridN) {
                    // We have an inner bin that needs adding the entry to.
                    if (slots[binY][binX] == null) {
                        // Cells are allocated lazily, so most of the grid stays null.
                        slots[binY][binX] = new ArrayList<SocialUpdate>(expectedGroupSize);
                    }
                    slots[binY][binX].add(selectedPin);
                } else {
                    // We have an outer bin to resolve.
                    if (outOfBounds == null) {
                        outOfBounds = new ArrayList<SocialUpdate>();
                    }
                    //Add the point to the list of out of bounds ones
                    outOfBounds.add(selectedPin);
                }
            }
        }

        // Start to build the output collections.
        // All selected points are in this map as the animation map
        Map<SocialUpdate, SocialUpdate> scratchOutputAnimKeys
                = new LinkedHashMap<SocialUpdate, SocialUpdate>(selected.size());
        LinkedHashMap<SocialUpdate, List<SocialUpdate>> scratchOutputDrawablePins
                = new LinkedHashMap<SocialUpdate, List<SocialUpdate>>(expectedNumGroups);

        int numIndPoints = 0;

        // Walk the grid column by column.
        for (int x = 0; x < gridM; x++) {
            for (int y = 0; y < gridN; y++) {
                ArrayList<SocialUpdate> pinsInBin = slots[y][x];
                if (CollectionUtils.isNotEmpty(pinsInBin)) {
                    if (pinsInBin.size() == 1) {
                        // Output this as a singular point.
                        SocialUpdate pin = pinsInBin.get(0);
                        // A null value marks a single, ungrouped point in both maps.
                        scratchOutputAnimKeys.put(pin, null);
                        scratchOutputDrawablePins.put(pin, null);
                        numIndPoints++;
                    } else {
                        // Morph to the last entry in the list.
                        int pinsInBinSize = pinsInBin.size();
                        // Every member, including the key pin itself, maps to the last pin added
                        // to the cell.
                        SocialUpdate bottomEntry = pinsInBin.get(pinsInBinSize - 1);
                        for (SocialUpdate entry : pinsInBin) {
                            scratchOutputAnimKeys.put(entry, bottomEntry);
                        }

                        // Add an entry to the listing.
                        scratchOutputDrawablePins.put(bottomEntry, pinsInBin);
                    }
                }
            }
        }

        // Finally ensure the out of bounds points are put into the final collection
        // as individual points.
        if (outOfBounds != null) {
            // Points outside the padded grid are never grouped.
            for (SocialUpdate selectedPin : outOfBounds) {
                scratchOutputAnimKeys.put(selectedPin, null);
                scratchOutputDrawablePins.put(selectedPin, null);
                numIndPoints++;
            }
        }

        // Map the thumbnail of each individual point to its position in the draw map
        Map<String, Integer> faceFrameworkOutputMapping =
                new LinkedHashMap<String, Integer>(numIndPoints);
        // count is the position among all draw-map entries, groups included. For [single, group,
        // single] the faces map to 0 and 2. A repeated thumbnail URL keeps the later position.
        int count = 0;
        for (SocialUpdate pin : scratchOutputDrawablePins.keySet()) {
            if (scratchOutputDrawablePins.get(pin) == null) {
                // Every single point must have a user.
                faceFrameworkOutputMapping.put(pin.getUser().getImageThumbUrl(), count);
            }
            count++;
        }

        // Once all the output scratch collections are built, create the grouping.
        final GroupingState results = new GroupingState();
        results.animMap = scratchOutputAnimKeys;
        results.drawMap = scratchOutputDrawablePins;
        results.faceMap = faceFrameworkOutputMapping;

        return results;
    }

	/**
	 * Determines if this post should be rendered during any of the animations.
	 * Always returns false.
	 */
    public static boolean isVisibleDuringAnim(SocialUpdate p,
            SocialUpdate master,
            SocialUpdate animMaster, List<SocialUpdate> slaves) {
            return false;
    }
}
