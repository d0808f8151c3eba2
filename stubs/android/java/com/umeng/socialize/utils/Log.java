// Stand-in for the Umeng social SDK (utils.Log, its log switch renamed "b"), not the real SDK.
package com.umeng.socialize.utils;

public class Log {

    public static boolean b = true;
}
