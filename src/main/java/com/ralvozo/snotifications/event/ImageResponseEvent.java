/*
 * Bus event type carrying one ImageResponse, handed to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.ImageResponse;

public class ImageResponseEvent extends ResponseEvent<ImageResponse> {

    public ImageResponseEvent(ImageResponse response) {
        super(response);
    }
}
