package com.ralvozo.android.api;

/**
 * Reply of the migrate call; only its status is used.
 */
public class MigrationResponse extends AbstractResponse {
}
