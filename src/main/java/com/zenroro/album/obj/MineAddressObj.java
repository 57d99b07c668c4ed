/*
 * Wraps a BaseObj response whose data field holds a list of MineAddressListObj entries.
 */
package com.zenroro.album.obj;

import java.util.List;

public class MineAddressObj extends BaseObj{

    private List<MineAddressListObj> data;

    public List<MineAddressListObj> getData() {
        return data;
    }

    public void setData(List<MineAddressListObj> data) {
        this.data = data;
    }
}
