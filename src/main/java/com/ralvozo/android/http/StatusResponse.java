package com.ralvozo.android.http;

/**
 * Status Response
 * 
 */
public class StatusResponse extends BaseResponse {

}
