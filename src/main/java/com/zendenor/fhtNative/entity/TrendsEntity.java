package com.zendenor.fhtNative.entity;

/**
 * 我的动态列表中的一项。
 */
public class TrendsEntity {
}
