/*
 * Adds nothing to WXCallbackActivity; it only provides this class name in this package.
 */
package com.zenroro.album.wxapi;

import com.zenroro.album.auto.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
