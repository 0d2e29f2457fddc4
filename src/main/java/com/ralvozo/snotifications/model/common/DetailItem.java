/*
 * Three display strings shared by friend alerts, events and venues.
 */
package com.ralvozo.snotifications.model.common;

public interface DetailItem {
    String getTitle();
    String getSubTitle();
    String getImageUrl();
}
