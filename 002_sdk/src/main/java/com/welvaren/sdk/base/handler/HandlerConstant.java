package com.welvaren.sdk.base.handler;

public class HandlerConstant {

	public static final String KEY_JSON_DATA = "_ssjj_json_data_";

	public static final String KEY_FROM = "_ssjj_from_";

	public static final String KEY_TO = "_ssjj_to_";

	public static final String KEY_ACTION = "_ssjj_action_";
	
	public static final String KEY_FROM_TYPE = "_ssjj_from_type_";
	
	public static final String KEY_FROM_PACKAGE = "_ssjj_from_package_";
	
	public static final String KEY_TO_PACKAGE = "_ssjj_to_package_";

	public static final String KEY_VERSION = "_ssjj_version_";

	public static final String KEY_LATEST_VERSION_PACKAGE = "_ssjj_latest_version_package_";

	public static final String INTENT_ACTION = "com.welvaren.sdk.action.SDK_SERVICE";

	public static final String ACTION_INIT = "init";

	public static final String ACTION_START = "start";

	public static final String ACTION_STOP = "stop";

	public static final String ACTION_SET_INTERVAL = "action_set_interval";  

	public static final String ACTION_CHECK_VERSION = "checkVersion";

	public static final String ACTION_STOP_OLDER = "stop_older";

	public static final String ACTION_ONCLICK_NOTIFICATION = "onclick_notification";

	public static final int MODE_SHOW_WEB = 1;

	public static final int MODE_OPEN_APP = 2;
}
