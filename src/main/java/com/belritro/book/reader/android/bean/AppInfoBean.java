/*
 * Holds one app version update record as plain string fields: download URL, force-update flag,
 * minimum compatible version, message, version number and code.
 */
package com.belritro.book.reader.android.bean;

/**
 * 软件版本更新信息
 *
 */

public class AppInfoBean {
    /**
     * 下载地址
     */
    public String url;
    /**
     * 是否强制更新
     */
    public String forceupdate;
    /**
     * 最低兼容版本
     */
    public String minversion;
    public String times;
    /**
     * 版本信息
     */
    public String message;
    /**
     * 版本号
     */
    public String version_number;
    /**
     * 版本编码
     */
    public String coding;
}
