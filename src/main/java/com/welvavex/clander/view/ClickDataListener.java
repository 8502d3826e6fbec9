package com.welvavex.clander.view;

/**
 * 点击tv获取日期监听事件
 */

public interface ClickDataListener {
    /**
     *
     * @param firstyear  第一次点击的时间
     * @param lastyear  第二次点击的时间
     * @param flog 时间判断的标志
     */
    public void clickData(String firstyear, String lastyear, String flog);

}
