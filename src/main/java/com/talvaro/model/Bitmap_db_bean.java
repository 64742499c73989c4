package com.talvaro.model;

/**
 * 头像图片的本地记录 (Me_Details 只声明了这个类型的字段)
 */
public class Bitmap_db_bean {
}
