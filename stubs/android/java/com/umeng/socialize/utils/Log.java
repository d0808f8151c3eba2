// Stand-in for the Umeng social SDK (utils.Log, its log switch), not the real SDK.
package com.umeng.socialize.utils;

public class Log {

    public static boolean LOG = true;
}
