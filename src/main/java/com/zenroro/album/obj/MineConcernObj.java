/*
 * Response wrapper adding a list of MineConcern entries to BaseObj.
 */
package com.zenroro.album.obj;

import java.util.List;

public class MineConcernObj extends BaseObj {

	private List<MineConcern> data;

	public List<MineConcern> getData() {
		return data;
	}

	public void setData(List<MineConcern> data) {
		this.data = data;
	}

}
