/*
 * Models a dated event that is handled as a place: Gson fills its dates, category ids, name
 * variants and flags from JSON, and a Parcel round trip carries the names, calendar categories and
 * the three dates. The dates drive the display date, the end time in seconds, the live check and
 * the conversion to a ConsumerSocialEvent. Name options are built once from the full, short and
 * acronym names and then reused. Equality adds the start and end dates to the base place's
 * equality.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.FavoritePlaces;
import com.ralvozo.android.model.node.alert.CategoryAlert;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.snotifications.model.common.ConsumerSocialEvent;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SocialEvent extends Place implements FavoritePlace {

    @SerializedName("starts_at")
    Date mStartsAt;

    @SerializedName("ends_at")
    Date mEndsAt;

    @SerializedName("display_at")
    Date mDisplayDate;

    @SerializedName("configurable_category_ids")
    List<String> mConfigurableCategoryIds;

    @SerializedName("calendar_category_ids")
    String[] mCalendarCategoryIds;
    /**
     * Has no declared JSON name and is filled through setConfigurableCategories.
     */
    List<CategoryAlert> mConfigurableCategories;

    @SerializedName("short_name")
    String mShortName;

    @SerializedName("acronym_name")
    String mAcronymName;

    /**
     * Kept across a Parcel round trip and replaced through setEventCalendarCategories.
     */
    private List<EventCategory> mEventCalendarCategories;

    @SerializedName("notification_image_url")
    String mNotificationImageUrl;

    @SerializedName("module")
    @JsonProperty("module")
    boolean mHasModule;

    @SerializedName("influencer")
    @JsonProperty("influencer")
    boolean mHasInfluencer;

    /**
     * Cache for getNameOptions, built on its first call and returned as is afterwards.
     */
    private String[] mNameOptions;

    public SocialEvent() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: base fields, short name, acronym, calendar
     * categories, then start, end and display times. A time of 0 or less means no date, so a date
     * at or before the epoch comes back null. Fields that are not written, such as the category
     * ids and the module and influencer flags, come back with their default values.
     */
    protected SocialEvent(Parcel in) {
        super(in);
        mShortName = in.readString();
        mAcronymName = in.readString();
        mEventCalendarCategories = CollectionUtils.newArrayList();
        in.readTypedList(mEventCalendarCategories,
                EventCategory.CREATOR);
        long startsAt = in.readLong();
        long endsAt = in.readLong();
        long displayAt = in.readLong();
        if (startsAt > 0) {
            mStartsAt = new Date(startsAt);
        }
        if (endsAt > 0) {
            mEndsAt = new Date(endsAt);
        }
        if (displayAt > 0) {
            mDisplayDate = new Date(displayAt);
        }
    }

    public static final Creator<SocialEvent> CREATOR = new Creator<SocialEvent>() {
        @Override
        public SocialEvent createFromParcel(Parcel source) {
            return new SocialEvent(source);
        }

        @Override
        public SocialEvent[] newArray(int size) {
            return new SocialEvent[size];
        }
    };

    public String getShortName() {
        return mShortName;
    }

    /**
     * Lists the full name first, then the short name and the acronym, each only if non-empty; a
     * name "Summer Music Festival" with no short name and acronym "SMF" gives two entries. Later
     * changes to the names do not show, because the array is cached.
     */
    @Override
    public String[] getNameOptions() {
        if (mNameOptions == null) {
            ArrayList<String> names = CollectionUtils.newArrayList();
            names.add(getName());
            if (StringUtils.isNotEmpty(mShortName)) {
                names.add(mShortName);
            }
            if (StringUtils.isNotEmpty(mAcronymName)) {
                names.add(mAcronymName);
            }
            mNameOptions = names.toArray(new String[names.size()]);
        }
        return mNameOptions;
    }

    public String getNotificationImageUrl() {
        return mNotificationImageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mShortName);
        dest.writeString(mAcronymName);
        dest.writeTypedList(mEventCalendarCategories);
        dest.writeLong(mStartsAt == null ? 0 : mStartsAt.getTime());
        dest.writeLong(mEndsAt == null ? 0 : mEndsAt.getTime());
        dest.writeLong(mDisplayDate == null ? 0 : mDisplayDate.getTime());
    }

    @Override
    public boolean isEvent() {
        return true;
    }

    /**
     * Events answer true to isEvent and false here, and Tile.setPlace relies on isEvent to store
     * an event in its event slot.
     */
    @Override
    public boolean isPlace() {
        return false;
    }

    public Date getStartsAt() {
        return mStartsAt;
    }

    public Date getEndsAt() {
        return mEndsAt;
    }

    public void setStartsAt(Date startsAt) {
        mStartsAt = startsAt;
    }

    public void setEndsAt(Date endsAt) {
        mEndsAt = endsAt;
    }

    /**
     * Falls back to the start date when no display date was given, so it is null only if both are
     * null.
     */
    public Date getDisplayDate() {
        return mDisplayDate == null ? mStartsAt : mDisplayDate;
    }

    public void setDisplayDate(Date displayDate) {
        mDisplayDate = displayDate;
    }

    public List<String> getConfigurableCategoryIds() {
        return mConfigurableCategoryIds;
    }

    public List<CategoryAlert> getConfigurableCategories() {
        return mConfigurableCategories;
    }

    public void setConfigurableCategories(List<CategoryAlert> configurableCategories) {
        mConfigurableCategories = configurableCategories;
    }

    public String[] getCalendarCategoryIds() {
        return mCalendarCategoryIds;
    }

    @Override
    public String getResourceId() {
        return getId();
    }

    @Override
    public String getRecentPlaceDisplayName() {
        return getName();
    }

    @Override
    public boolean isFavorite() {
        return FavoritePlaces.isFavorite(this);
    }

    public int getFriendsCount() {
        return getFriendCount();
    }

    /**
     * The end in seconds, like a dashboard tile's; -1 without an end.
     */
    public long getEndTime() {
        return mEndsAt == null ? -1 : mEndsAt.getTime() / 1000;
    }

    public boolean hasModule() {
        return mHasModule;
    }

    public boolean hasInfluencer() {
        return mHasInfluencer;
    }

    public boolean isLive() {
        return DateTimeUtils.isLive(mStartsAt, mEndsAt);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SocialEvent)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SocialEvent that = (SocialEvent) o;

        if (mEndsAt != null ? !mEndsAt.equals(that.mEndsAt) : that.mEndsAt != null) {
            return false;
        }
        if (mStartsAt != null ? !mStartsAt.equals(that.mStartsAt) : that.mStartsAt != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mStartsAt != null ? mStartsAt.hashCode() : 0);
        result = 31 * result + (mEndsAt != null ? mEndsAt.hashCode() : 0);
        return result;
    }

    public void setEventCalendarCategories(List<EventCategory> eventCalendarCategories) {
        mEventCalendarCategories = eventCalendarCategories;
    }

    public List<EventCategory> getEventCalendarCategories() {
        return mEventCalendarCategories;
    }

    /**
     * Requires a start date, since its time is read without a null check. With no end date the end
     * time equals the start time; for example a start of 90,500 ms becomes 90 s for both.
     */
    public ConsumerSocialEvent toConsumerEvent() {
        ConsumerSocialEvent event = new ConsumerSocialEvent();
        event.setId(getId());
        event.setImageUrl(getDisplayImageUrl());
        event.setName(getName());
        event.setAcronymName(mAcronymName);
        event.setShortName(mShortName);
        event.setEventLocation(getLocationName());
        // turn ms into seconds
        event.setStartTime(mStartsAt.getTime() / 1000);
        Date end = mEndsAt != null ? mEndsAt : mStartsAt;
        event.setEndTime(end.getTime() / 1000);
        return event;
    }

}
