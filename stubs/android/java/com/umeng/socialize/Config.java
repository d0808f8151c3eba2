// Stand-in for the Umeng social SDK (Config), not the real SDK: keeps the switches it is given.
package com.umeng.socialize;

public class Config {

    public static boolean IsToastTip = true;
    public static boolean dialogSwitch = true;
}
