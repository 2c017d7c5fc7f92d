/*
 * Adds a typed item list to the base response; the list stays null until setList is called.
 */
package com.zalmedor.XINSHOW.net.model;

import java.util.List;

/**
 * 服务器回传列表数据
 */
public class NetListResponse<T> extends BaseNetResponse {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

}
