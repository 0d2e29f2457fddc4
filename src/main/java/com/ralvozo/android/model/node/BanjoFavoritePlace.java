/*
 * Holds a favorite place that is filled either from JSON fields or by copying another
 * FavoritePlace or a Tile. It exposes the name, city, coordinates and event id through the
 * FavoritePlace interface. Favorite status is not stored here; each call looks it up in
 * FavoritePlaces.
 */
package com.ralvozo.android.model.node;

import com.ralvozo.android.model.FavoritePlaces;
import com.ralvozo.android.model.Tile;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class BanjoFavoritePlace extends AbstractNode implements FavoritePlace {

	@JsonProperty("city")
	private String mCity;

	@JsonProperty("name")
	private String mName;

	@JsonProperty("event_id")
	private String mEventId;

	private double[] mCoordinates;

	/**
	 * Latitude and longitude start at -200, which lies outside any real coordinate range, until a
	 * setter or setCoordinates assigns them.
	 */
	private double mLatitude = -200;

	private double mLongitude = -200;

	public void setLongitude(double lon) {
		mLongitude = lon;
	}

	public void setLatitude(double lat) {
		mLatitude = lat;
	}

	/**
	 * Only a two-element array updates the coordinates, with index 0 as latitude and index 1 as
	 * longitude. A null or other-length array is stored but leaves the previous latitude and
	 * longitude in place.
	 */
	public void setCoordinates(double[] coordinates) {
		mCoordinates = coordinates;
		if (mCoordinates != null && mCoordinates.length == 2) {
			mLatitude = mCoordinates[0];
			mLongitude = mCoordinates[1];
		}
	}

	@JsonIgnore
	@Override
	public boolean isFavorite() {
		return FavoritePlaces.isFavorite(this);
	}

	@Override
	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	@Override
	public String getRecentPlaceDisplayName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	public double getLatitude() {
		return mLatitude;
	}

	@Override
	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public String getResourceId() {
		return mEventId;
	}

	public void setResourceId(String eventId) {
		mEventId = eventId;
	}

	/**
	 * A null source yields an empty place with default coordinates. Both the node id and the event
	 * id take the source's resource id.
	 */
	public static BanjoFavoritePlace copy(FavoritePlace favoritePlace) {
		BanjoFavoritePlace toReturn = new BanjoFavoritePlace();
		if (favoritePlace != null) {
			toReturn.setId(favoritePlace.getResourceId());
			toReturn.setName(favoritePlace.getRecentPlaceDisplayName());
			toReturn.setLatitude(favoritePlace.getLatitude());
			toReturn.setLongitude(favoritePlace.getLongitude());
			toReturn.setCity(favoritePlace.getCity());
			toReturn.setResourceId(favoritePlace.getResourceId());
		}

		return toReturn;
	}

	/**
	 * Only Event tiles keep their resource id as the event id; other tile types get null, so
	 * getResourceId returns null for them while getId still holds the tile's resource id. City is
	 * not copied from a tile.
	 */
	public static BanjoFavoritePlace copy(Tile tile) {
		BanjoFavoritePlace toReturn = new BanjoFavoritePlace();
		if (tile != null) {
			toReturn.setName(tile.getTitle());
			toReturn.setLatitude(tile.getLatitude());
			toReturn.setLongitude(tile.getLongitude());
			toReturn.setId(tile.getResourceId());
			toReturn.setResourceId(tile.getViewType() == Tile.TileType.Event ? tile.getResourceId() : null);
		}

		return toReturn;
	}

}
