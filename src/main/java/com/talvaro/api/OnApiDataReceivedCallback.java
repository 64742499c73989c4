package com.talvaro.api;

/**
 * 数据接收回调
 */
public interface OnApiDataReceivedCallback {
}
