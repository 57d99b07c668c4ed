/*
 * Response wrapper adding a list of MineFans entries to BaseObj.
 */
package com.zenroro.album.obj;

import java.util.List;

public class MineFansObj extends BaseObj {


	private List<MineFans> data;

	public List<MineFans> getData() {
		return data;
	}

	public void setData(List<MineFans> data) {
		this.data = data;
	}

}
