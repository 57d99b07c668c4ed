/*
 * Response wrapper adding a list of MineGiftHistoryObj entries to BaseObj.
 */
package com.zenroro.album.obj;

import java.util.List;

public class MineGiftHistoryListObj extends BaseObj {

	private List<MineGiftHistoryObj> data;

	public List<MineGiftHistoryObj> getData() {
		return data;
	}

	public void setData(List<MineGiftHistoryObj> data) {
		this.data = data;
	}

}
