// Stand-in for the Tencent XG push SDK's notification-clicked result (the tree reads nothing of it).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
