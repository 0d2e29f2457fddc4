/*
 * Models a notification that Gson fills from JSON and that may point at a social update, an event
 * or a web resource. Its alert decision and image URL are both worked out by checking those linked
 * objects first and falling back to the notification's own fields.
 */
package com.ralvozo.android.model.node;

import com.ralvozo.android.model.node.alert.CategoryAlert;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class BanjoNotification extends BaseNode {

  @SerializedName("source")
  private String mSource;
  @SerializedName("text")
  private String mText;
  @SerializedName("viewed")
  private boolean mViewed;
  @SerializedName("update")
  private SocialUpdate mUpdate;
  @SerializedName("event")
  private SocialEvent mEvent;
  @SerializedName("created_at")
  private Date mCreatedAt;
  @SerializedName("alert")
  private boolean mAlert;
  @SerializedName("image_url")
  private String mImageUrl;
  @SerializedName("resource")
  private WebResource mWebResource;
  @SerializedName("url")
  private String mUrl;

  public String getSource() {
    return mSource;
  }

  public String getText() {
    return mText;
  }

  public boolean isViewed() {
    return mViewed;
  }

  public void setViewed(boolean viewed) {
    mViewed = viewed;
  }

  public SocialUpdate getUpdate() {
    return mUpdate;
  }

  public SocialEvent getEvent() {
    return mEvent;
  }

  public Date getCreatedAt() {
    return mCreatedAt;
  }

  /**
   * When the event carries configurable categories, every one of them must allow alerts, so
   * categories answering true and false give false. With no event, or an empty category list, the
   * stored alert flag decides.
   */
  public boolean shouldAlert() {
    if (mEvent != null) {
      List<CategoryAlert> configurableCategories = mEvent.getConfigurableCategories();
      if (CollectionUtils.isNotEmpty(configurableCategories)) {
        for (CategoryAlert alert : configurableCategories) {
          if (!alert.shouldAlert()) {
            return false;
          }
        }
        return true;
      }
    }
    return mAlert;
  }

  public void setShouldAlert(boolean alert) {
    mAlert = alert;
  }

  /**
   * Picks the image by priority: the update's user, then the event, then the web resource, and
   * only when none of these is present the notification's own image_url.
   */
  public String getImageUrl() {
    if (mUpdate != null) {
      return mUpdate.getUser().getImageUrl();
    } else if (mEvent != null) {
      return mEvent.getImageUrl();
    } else if (mWebResource != null) {
      return mWebResource.getImageUrl();
    }

    return mImageUrl;
  }

  public WebResource getWebResource() {
    return mWebResource;
  }

  public String getUrl() {
    return mUrl;
  }
}
