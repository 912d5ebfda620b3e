package com.melraren.meeting;

/**
 * App-wide constants, read from the resources on first use (after the application has started):
 * URL_PRE_DEV is the server address, the setting server_url, with no trailing slash.
 */
public class MyConstant {
    public static final String URL_PRE_DEV = MainApplication.mContext.getString(R.string.server_url);
    public static final String ON_SERVER_ERROR = MainApplication.mContext.getString(R.string.core_server_error);
    public static final String ON_NET_ERROR = MainApplication.mContext.getString(R.string.neterror);
}
