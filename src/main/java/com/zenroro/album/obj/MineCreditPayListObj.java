/*
 * Wraps a BaseObj response whose data field holds a list of MineCreditPayObj entries.
 */
package com.zenroro.album.obj;

import java.util.List;

public class MineCreditPayListObj extends BaseObj{

    private List<MineCreditPayObj> data;

    public List<MineCreditPayObj> getData() {
        return data;
    }

    public void setData(List<MineCreditPayObj> data) {
        this.data = data;
    }
}
