/*
 * Groups int codes for page state, request outcome and login state into nested classes, referenced
 * by these class names.
 */
package com.zenretro.wahuasuan.utils;

public class ConstantUtils {
	
	public class PageConstant{
		public static final int LOADING = 0;
		public static final int DATAOK = 1;
		public static final int DATAERROR = 2;
		public static final int NOLOGIN = 3;
		public static final int REFRESH = 4;
		public static final int ORTHER = 5;
	}
	public class StatuConstant{
		/**
		 * Timeout is -1 so it stays apart from the 0 and 1 outcomes.
		 */
		public static final int TIMEOUT = -1;
		public static final int FAIL = 0;
		public static final int SUCCESS = 1;
	}
	public class LoginConstant{
		public static final int LOGININ = 0;
		public static final int LOGINOUT=1;
	}
}
