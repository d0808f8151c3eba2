/*
 * Plain row holder that AddressSQLHelper fills from one HT_Area row; ids stay -1 until set.
 */
package com.norvalia.youxuan.utils.AddressManagerUtil;

public class AddressDataModel {
    public int id = -1;
    public int parentId = -1;
    public String name = "";
    public int deep = 0;
    public Boolean selected=false;
}
