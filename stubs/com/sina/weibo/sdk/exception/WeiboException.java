// Stand-in for the Weibo SDK's WeiboException, which no registry serves with this API.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
