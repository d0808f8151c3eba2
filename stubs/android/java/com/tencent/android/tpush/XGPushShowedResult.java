// Stand-in for the Tencent XG push SDK (XGPushShowedResult), not the real SDK.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
