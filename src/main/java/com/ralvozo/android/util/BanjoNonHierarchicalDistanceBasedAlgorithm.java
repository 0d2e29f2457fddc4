/*
 * Groups map items into clusters for a zoom level. Items go into both an ordered list and a quad
 * tree under one lock. getClusters walks the list in insertion order and searches the tree for a
 * square of neighbours around each unvisited item. It returns either the item itself as a cluster
 * of one or a new StaticCluster, and an item moves from an earlier cluster when a later centre is
 * at least as close.
 */
package com.ralvozo.android.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.StaticCluster;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * android-maps-utils' NonHierarchicalDistanceBasedAlgorithm with the cluster distance given to the
 * constructor instead of the fixed 100: items closer than that many dp at the current zoom share
 * a cluster centred on the first of them; an item alone in its span stays single.
 */
public class BanjoNonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    /**
     * A world width of 1 maps every position into the unit square, which matches the quad tree
     * bounds below.
     */
    private static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);

    private final double mMaxDistanceAtZoom;
    /**
     * Insertion order here decides which items become cluster centres, because getClusters walks
     * this list.
     */
    private final Collection<QuadItem<T>> mItems = new ArrayList<QuadItem<T>>();
    private final PointQuadTree<QuadItem<T>> mQuadTree = new PointQuadTree<QuadItem<T>>(0, 1, 0, 1);

    public BanjoNonHierarchicalDistanceBasedAlgorithm(double maxDistanceAtZoom) {
        mMaxDistanceAtZoom = maxDistanceAtZoom;
    }

    @Override
    public void addItem(T item) {
        QuadItem<T> quadItem = new QuadItem<T>(item);
        // The list and the tree are changed and read only under this lock, so getClusters never
        // sees one updated without the other.
        synchronized (mQuadTree) {
            mItems.add(quadItem);
            mQuadTree.add(quadItem);
        }
    }

    @Override
    public void addItems(Collection<T> items) {
        for (T item : items) {
            addItem(item);
        }
    }

    @Override
    public void clearItems() {
        synchronized (mQuadTree) {
            mItems.clear();
            mQuadTree.clear();
        }
    }

    @Override
    public void removeItem(T item) {
        // Throws on any call; the item set changes only through addItem, addItems and clearItems.
        throw new UnsupportedOperationException("BanjoNonHierarchicalDistanceBasedAlgorithm.remove not implemented");
    }

    /**
     * Each item not yet in a cluster gathers the items within the span around it; an item that is
     * already in a cluster moves only when this centre is nearer.
     */
    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // Zoom is truncated: with 100 at zoom 10.7, span = 100 / 1024 / 256 ≈ 0.00038 of the world
        // width, the same as at zoom 10.
        double span = mMaxDistanceAtZoom / Math.pow(2, (int) zoom) / 256;
        Set<QuadItem<T>> visited = new HashSet<QuadItem<T>>();
        Set<Cluster<T>> results = new HashSet<Cluster<T>>();
        Map<QuadItem<T>, Double> distanceToCluster = new HashMap<QuadItem<T>, Double>();
        Map<QuadItem<T>, StaticCluster<T>> itemToCluster = new HashMap<QuadItem<T>, StaticCluster<T>>();

        synchronized (mQuadTree) {
            for (QuadItem<T> candidate : mItems) {
                if (visited.contains(candidate)) {
                    continue;
                }
                Point point = candidate.getPoint();
                // An axis-aligned square of side span centred on the candidate, so the search
                // result always includes the candidate itself.
                Collection<QuadItem<T>> neighbours = mQuadTree.search(
                        new Bounds(point.x - span / 2, point.x + span / 2, point.y - span / 2, point.y + span / 2));
                // Only the candidate was found, so it is returned as its own cluster of one.
                if (neighbours.size() == 1) {
                    results.add(candidate);
                    visited.add(candidate);
                    // Recording distance 0 keeps this item where it is against any later centre at
                    // a positive distance.
                    distanceToCluster.put(candidate, 0d);
                    continue;
                }
                StaticCluster<T> cluster = new StaticCluster<T>(candidate.mItem.getPosition());
                results.add(cluster);
                for (QuadItem<T> neighbour : neighbours) {
                    Double existing = distanceToCluster.get(neighbour);
                    double dx = neighbour.getPoint().x - point.x;
                    double dy = neighbour.getPoint().y - point.y;
                    // Squared distance in projected units; comparing squares gives the same order
                    // as comparing distances, without a square root.
                    double distance = dx * dx + dy * dy;
                    if (existing != null) {
                        // Ties move the item to the newer cluster; only a strictly closer earlier
                        // centre keeps it.
                        if (existing < distance) {
                            continue;
                        }
                        // The item leaves its earlier cluster, which stays in the results with one
                        // item fewer.
                        itemToCluster.get(neighbour).remove(neighbour.mItem);
                    }
                    distanceToCluster.put(neighbour, distance);
                    cluster.add(neighbour.mItem);
                    itemToCluster.put(neighbour, cluster);
                }
                // All neighbours become visited, including any kept by a closer earlier centre, so
                // none of them becomes a centre later.
                visited.addAll(neighbours);
            }
        }
        return results;
    }

    @Override
    public Collection<T> getItems() {
        List<T> items = new ArrayList<T>();
        synchronized (mQuadTree) {
            for (QuadItem<T> quadItem : mItems) {
                // Copies into a new list, so callers can't change the stored collection through
                // the returned one.
                items.add(quadItem.mItem);
            }
        }
        return items;
    }

    /**
     * An item as a quad tree point and as a cluster of one.
     */
    private static class QuadItem<T extends ClusterItem> implements PointQuadTree.Item, Cluster<T> {
        /**
         * QuadItem overrides neither equals nor hashCode, so the sets and maps in getClusters key
         * by identity, and adding the same item twice gives two separate entries.
         */
        private final T mItem;
        private final Point mPoint;

        QuadItem(T item) {
            mItem = item;
            mPoint = PROJECTION.toPoint(item.getPosition());
        }

        @Override
        public Point getPoint() {
            return mPoint;
        }

        @Override
        public LatLng getPosition() {
            return mItem.getPosition();
        }

        @Override
        public Collection<T> getItems() {
            return Collections.singleton(mItem);
        }

        @Override
        public int getSize() {
            return 1;
        }
    }
}
