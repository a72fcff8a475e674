// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no package registry serves.
// errCode: 0 ok, -1 error, -2 cancelled. The stand-in SDK itself never makes one.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
