package com.norvalia.youxuan.utils;

/**
 * 文件描述: 文件名生成器接口
 */
public interface UILFileNameGenerator {
    /**
     * 根据URL生成文件名
     *
     * @param url
     * @return 文件名
     */
    String generateName(String url);
}
