/*
 * Holds push-related permission names as string constants grouped in a nested class.
 */
package com.obnovia.xunxin.cnt.mall;

/**
 * Final and containing only a nested class, so it serves as a namespace and cannot be subclassed.
 */
public final class PermissionConstants {
	
	/**
	 * Push 相关权限声明
	 *
	 */
	public static final class PushPermissions {
		public static final String MESSAGE = "com.obnovia.xunxin.cnt.jjsc.push.permission.MESSAGE";
		public static final String MIPUSH_RECEIVE = "com.obnovia.xunxin.cnt.jjsc.permission.MIPUSH_RECEIVE";
		public static final String PUSH_PROVIDER = "com.obnovia.xunxin.cnt.jjsc.permission.PUSH_PROVIDER";
		public static final String PUSH_WRITE_PROVIDER = "com.obnovia.xunxin.cnt.jjsc.permission.PUSH_WRITE_PROVIDER";
		public static final String PROCESS_PUSH_MSG = "com.obnovia.xunxin.cnt.jjsc.permission.PROCESS_PUSH_MSG";
		public static final String C2D_MESSAGE = "com.obnovia.xunxin.cnt.jjsc.permission.C2D_MESSAGE";
	}
}
