/*
 * Shared string keys for intent extras, grouped by feature, so the sender and the receiver of an
 * intent name each value the same way. IntentBuilder's withLayoutId, withReferrer and
 * withDialogMode store their values under three of these keys. The string values, not the constant
 * names, are what bundles hold, so changing a value breaks any reader that still expects the old
 * string.
 */
package com.ralvozo.android.util;

public class IntentExtra {

	public static final String EXTRA_ACTION = "extra.action";

	// preview
	public static final String EXTRA_BITMAP = "extra.bitmap";
	public static final String EXTRA_BITMAP_EDITED = "extra.bitmap.edited";
	public static final String EXTRA_IMAGE_PICKER = "extra.image.picker";
	public static final String EXTRA_VIDEO_URL = "extra.video.url";
	public static final String EXTRA_PHOTO_URL = "extra.photo.url";
	public static final String EXTRA_KEY_PAGE = "extra.key.page";
	public static final String EXTRA_SHARE = "extra.share";
	/**
	 * Uses the "extras." prefix, unlike most keys here, and the value is what sender and receiver
	 * must both use.
	 */
	public static final String EXTRA_SHARE_URL = "extras.url.share";
	public static final String EXTRA_SHARE_TEXT = "extras.text.share";
    /**
     * Its value is the bare string sms_body with no prefix, so it matches an extra of exactly that
     * name.
     */
    public static final String EXTRA_SMS_BODY = "sms_body";

	// basic identifiers
	public static final String EXTRA_ID = "extra.id";
	public static final String EXTRA_REFERRER_ID = "extra.referrer.id";
	public static final String EXTRA_TYPE = "extra.type";

	// queries
	public static final String EXTRA_PARAMS = "extra.params";

	public static final String EXTRA_INDEX = "extra.index";
	public static final String EXTRA_UPDATE_ID = "extra.update.id";

	// general keys
	public static final String EXTRA_LAYOUT_ID = "extra.layout.id";
	/**
	 * IntentBuilder.withDialogMode stores true under this key.
	 */
	public static final String EXTRA_DIALOG_MODE = "extra.dialog.mode";
	public static final String EXTRA_LAT_LON = "extra.lat.lon";
	/**
	 * The stored key is "extra.lat.lon.bounds", not a string built from the constant's name.
	 */
	public static final String EXTRA_BOUNDS = "extra.lat.lon.bounds";

    // general places and users
	public static final String EXTRA_EDITORIAL = "extra.editorial";
    public static final String EXTRA_DREAM = "extra.dream";
	public static final String EXTRA_PLACE = "extra.place";
	public static final String EXTRA_USER = "extra.user";
    public static final String EXTRA_EVENT_ID = "extra.event.id";
    public static final String EXTRA_EVENT_CATEGORY = "extra.event.category";
    public static final String EXTRA_EVENT_SUBCATEGORY = "extra.event.subcategory";

    public static final String EXTRA_ERROR_CODE = "extra.error.code";

	// referrers
	public static final String EXTRA_REFERRER = "extra.referrer";

	// external
	public static final String EXTRA_EXTERNAL_SOURCE = "extra.external.source";
	public static final String EXTRA_PUSH_PATH = "extras.push.path";
    /**
     * Also uses the "extras." prefix rather than "extra.".
     */
    public static final String EXTRA_REFRESH_TOKEN = "extras.refresh.token";
    /**
     * The stored key is "extra.push.action", so readers must look up that string, whatever the
     * constant is called.
     */
    public static final String EXTRA_NOTIFICATION_ACTION = "extra.push.action";
    public static final String EXTRA_WEAR_NOTIFICATION = "extras.wear.notification";
    public static final String EXTRA_EVENTS = "extra.events";
    public static final String EXTRA_SOURCE = "extras.source";

    public static final String EXTRA_TIME = "extra.time";

    // social updates
    public static final String EXTRA_SOCIAL_UPDATE = "extra.social.update";

    //banjo corner/bubble/tile
    public static final String EXTRA_TILE_NAME = "extra.tile.name";
    public static final String EXTRA_TILE = "extra.tile";
    public static final String EXTRA_HIGHLIGHT_TILE = "extra.tile.highlight";
    /**
     * The stored key sits among the tile keys as "extra.tile.resource".
     */
    public static final String EXTRA_RESOURCE = "extra.tile.resource";
    public static final String EXTRA_WEB_VIEW_INFO = "extra.web.view.info";

    public static final String EXTRA_SETTING_TYPE = "extra.setting.type";
    public static final String EXTRA_SHARE_TIME = "extra.share.time";

	public static final String EXTRA_QUERY = "extra.query";

	/**
	 * The stored key is "extra.network.provider".
	 */
	public static final String EXTRA_PROVIDER = "extra.network.provider";

	public static final String EXTRA_PENDING_INTENT = "extra.pending.intent";

    public static final String EXTRA_WIDGET = "extra.widget";

    public static final String EXTRA_MESSAGE = "extra.message";
}
