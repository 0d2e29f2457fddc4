package com.ralvozo.android.events;

/**
 * When you have successfully connected gPlus.
 */
public class EventGPlusConnected {
}
