/*
 * A category of social events that can nest subcategories; Gson fills it, and it serves as a list
 * section whose items are its events. It supplies display names, caches alternative names, parcels
 * its whole tree recursively, and can pull a single event out of the tree by id. startCategory
 * opens either a subcategory screen or a category screen, depending on whether the category is
 * flat.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.category.EventCategoryActivity;
import com.ralvozo.android.activity.category.EventSubcategoryActivity;
import com.ralvozo.android.fragment.category.EventCategoryFragment;
import com.ralvozo.android.fragment.category.EventSubcategoryFragment;
import com.ralvozo.android.model.section.BaseListSection;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventCategory extends BaseListSection<SocialEvent> {

  @SerializedName("events")
  List<SocialEvent> mSocialEvents;
  @SerializedName("event_categories")
  List<EventCategory> mEventCategories;
  @SerializedName("name")
  String mName;
  @SerializedName("short_name")
  String mShortName;
  @SerializedName("acronym_name")
  String mAcronymName;
  @SerializedName("icon_url")
  String mIconUrl;
  @SerializedName("active_icon_url")
  String mActiveIconUrl;
  /**
   * Boxed so that an absent "flat" key stays null. isFlat treats null as flat, while isFlatSet
   * tells the two cases apart.
   */
  @SerializedName("flat")
  Boolean mFlat;
  private DashboardTile mHighlightedTile;
  private String[] mNameOptions;

  public EventCategory() {
  }

  public EventCategory(String sectionTitle, List<SocialEvent> items) {
    mName = sectionTitle;
    mSocialEvents = items;
  }

  @Override
  public List<SocialEvent> getItems() {
    return mSocialEvents;
  }

  @Override
  public void setItems(List<SocialEvent> items) {
    mSocialEvents = items;
  }

  public List<EventCategory> getEventCategories() {
    return mEventCategories;
  }

  public EventCategory setEventCategories(List<EventCategory> eventCategories) {
    mEventCategories = eventCategories;
    return this;
  }

  /**
   * Uses the name when it is non-empty, otherwise the base section title.
   */
  @Override
  public String getSectionTitle() {
    return StringUtils.isNotEmpty(mName) ? mName : super.getSectionTitle();
  }

  public String getShortName() {
    return mShortName;
  }

  public String getAcronymName() {
    return mAcronymName;
  }

  @Override
  public int getCount() {
    return CollectionUtils.size(mSocialEvents);
  }

  public String getName() {
    return mName;
  }

  public EventCategory setName(String name) {
    mName = name;
    return this;
  }

  public String getIconUrl() {
    return mIconUrl;
  }

  public String getActiveIconUrl() {
    return mActiveIconUrl;
  }

  public boolean isFlat() {
    return mFlat == null || mFlat;
  }

  public boolean isFlatSet() {
    return mFlat != null;
  }

  @Override
  public EventCategory setId(String id) {
    super.setId(id);
    return this;
  }

  /**
   * Built once and cached. The name always comes first, followed by the short and acronym names
   * only if they are non-empty, so name "Music", an empty short name and acronym "M" give
   * ["Music", "M"]. Later setName calls do not refresh the cache.
   */
  public String[] getNameOptions() {
    if (mNameOptions == null) {
      ArrayList<String> names = CollectionUtils.newArrayList();
      names.add(getName());
      if (StringUtils.isNotEmpty(getShortName())) {
        names.add(getShortName());
      }
      if (StringUtils.isNotEmpty(getAcronymName())) {
        names.add(getAcronymName());
      }
      mNameOptions = names.toArray(new String[]{});
    }
    return mNameOptions;
  }

  /**
   * Field order must match the Parcel constructor. The nullable flat flag is written as a presence
   * byte, followed by a value byte only when set, so null writes 0 and true writes 1 then 1.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(mSocialEvents);
    dest.writeTypedList(mEventCategories);
    dest.writeParcelable(mHighlightedTile, flags);
    dest.writeString(mName);
    dest.writeString(mShortName);
    dest.writeString(mAcronymName);
    dest.writeString(mIconUrl);
    dest.writeString(mActiveIconUrl);
    dest.writeByte((byte) (isFlatSet() ? 1 : 0));
    if (isFlatSet()) {
      dest.writeByte((byte) (mFlat ? 1 : 0));
    }
  }

  /**
   * Reads in the same order as writeToParcel. Subcategories are rebuilt through this class's
   * CREATOR, so nested trees restore recursively, and mFlat stays null when the presence byte is
   * 0.
   */
  protected EventCategory(Parcel in) {
    super(in);
    mSocialEvents = CollectionUtils.newArrayList();
    in.readTypedList(mSocialEvents, SocialEvent.CREATOR);
    mEventCategories = CollectionUtils.newArrayList();
    in.readTypedList(mEventCategories, CREATOR);
    mHighlightedTile = in.readParcelable(DashboardTile.class.getClassLoader());
    mName = in.readString();
    mShortName = in.readString();
    mAcronymName = in.readString();
    mIconUrl = in.readString();
    mActiveIconUrl = in.readString();
    boolean flatSet = in.readByte() == 1;
    if (flatSet) {
      mFlat = in.readByte() == 1;
    }
  }

  public static final Parcelable.Creator<EventCategory> CREATOR
      = new Parcelable.Creator<EventCategory>() {
    @Override
    public EventCategory createFromParcel(Parcel source) {
      return new EventCategory(source);
    }

    @Override
    public EventCategory[] newArray(int size) {
      return new EventCategory[size];
    }
  };

  /**
   * Searches depth first: this category's own events, then each subcategory in turn. Only the
   * first event whose id equals resource is removed and returned; null means there was no match
   * anywhere in the tree.
   */
  public SocialEvent removeEvent(String resource) {
    if (mSocialEvents != null) {
      Iterator<SocialEvent> iterator = mSocialEvents.iterator();
      while (iterator.hasNext()) {
        SocialEvent event = iterator.next();
        if (event.getId().equals(resource)) {
          iterator.remove();
          return event;
        }
      }
    }
    if (mEventCategories != null) {
      Iterator<EventCategory> categoryIterator = mEventCategories.iterator();
      while (categoryIterator.hasNext()) {
        EventCategory eventCategory = categoryIterator.next();
        SocialEvent event = eventCategory.removeEvent(resource);
        if (event != null) {
          return event;
        }
      }
    }
    return null;
  }

  public DashboardTile getHighlightedTile() {
    return mHighlightedTile;
  }

  public EventCategory setHighlightedTile(DashboardTile highlightedTile) {
    mHighlightedTile = highlightedTile;
    return this;
  }

  /**
   * Creates the subcategory list on first use, so categories parsed without subcategories can
   * still take them.
   */
  public void putSubcategory(EventCategory eventSubcategory) {
    if (mEventCategories == null) {
      mEventCategories = CollectionUtils.newArrayList();
    }
    mEventCategories.add(eventSubcategory);
  }

  /**
   * Copies only the title, items and id, and the copy shares the same item list, so removing
   * events from one affects the other. Subcategories, icons and the flat flag are not carried
   * over, so the copy reports isFlat as true.
   */
  public static EventCategory copy(EventCategory category) {
    EventCategory copy = new EventCategory(category.getSectionTitle(), category.getItems());
    copy.setId(category.getId());
    return copy;
  }

  /**
   * A flat category opens the subcategory screen and passes both the parent and this category.
   * Otherwise the category screen receives just this category and pops the back stack. The extra
   * keys and fragment tags are plain string literals, so readers must look them up by the same
   * text.
   */
  public static void startCategory(EventCategory category, EventCategory parentCategory,
                                   FragmentActivity activity, String tagName) {
    final boolean flat = category.isFlat();
    final IntentBuilder intentBuilder = new IntentBuilder(activity,
        flat ? EventSubcategoryActivity.class : EventCategoryActivity.class)
        .withReferrer(tagName)
        .addToBackstack();
    if (flat) {
      intentBuilder.withFragment(
          EventSubcategoryFragment.class, "fragment.tag.categories.subcategory",
          R.id.detail_container)
          .withParcelable("extra.event.category", parentCategory)
          .withParcelable("extra.event.subcategory", category);
    } else {
      intentBuilder.withFragment(
          EventCategoryFragment.class, "fragment.tag.categories.category",
          R.id.detail_container)
          .withParcelable("extra.event.category", category)
          .popBackstack();
    }
    intentBuilder.start(activity);
  }
}
