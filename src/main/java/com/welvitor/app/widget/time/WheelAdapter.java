package com.welvitor.app.widget.time;

/**
 * 数字转轮接口
 */

public interface WheelAdapter {
    
    /**
     * 获取项目数
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 获取项目
     * @param index 项目索引
     * @return 特定索引的转轮项目
     */
    String getItem(int index);
    
    /**
     * 获取最大的项目长度
     * @return 项目中的最大长度
     */
    int getMaximumLength();
}
