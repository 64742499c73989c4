package com.talvaro.entity;

/**
 * K 线的一根 (开, 高, 低, 收); 只作 RSIEntity 构造参数的元素类型
 */
public class OHLCEntity {
}
