/*
 * Keeps one shared constant, the app's storage folder name.
 */
package com.obnovia.srv.cntim.config;

public class CntImConfig {
    /** The app's folder in its storage: StorageConfig.getRootPath() ends in it. */
    public static final String BASE_DIR = "xunxin";
}
