package com.prinofen.materialprocessor.graphicslib;

/**
 * Editing modes for an image. MAGNIFIER is the brush magnification setting.
 */
public enum OperateMode {
    /**
     * 针对图片的操作
     */
    SCRAWL, //涂鸦模式
    ADDTEXT, //添加文字
    ADDSTICKER, //添加贴图
    FILTER, //滤镜功能
    MAGNIFIER //画笔放大倍数
}
