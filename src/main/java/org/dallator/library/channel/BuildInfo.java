package org.dallator.library.channel;

/**
 * build信息，从渠道配置中读取
 */
public interface BuildInfo {
    /**
     * 获取打包时间戳
     */
    String getBuildTimestamp();

    /**
     * 获取打包号
     */
    String getBuildNumber();

    /**
     * 获取项目名
     */
    String getProjectName();

    /**
     * 获取打包类型
     */
    String getBuildType();


}
