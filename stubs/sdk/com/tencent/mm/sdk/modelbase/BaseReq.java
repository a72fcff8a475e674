// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no package registry serves.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
