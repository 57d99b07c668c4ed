/*
 * Callback that AuthLoginHelper hands QQLogin and WeiBoLogin for success, error or cancel.
 */
package com.zenroro.album.auto;

public interface LoginListener {


	public void success(String s);

	public void error(Throwable e);

	public void cancle();
}
