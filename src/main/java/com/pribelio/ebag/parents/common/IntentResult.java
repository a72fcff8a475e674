package com.pribelio.ebag.parents.common;

/**
 *
 * Intent 转跳返回码
 *
 * 注：
 *   1.Result状态码一定要分开写（便于做记录）
    2.Result状态码要和Key值规范写在不一样的文件中（便于项目查看）
  Key：
   [类型]_[一个单词]
   1) 如果类型不明显写：[类型]_[该key的多个单词]
  例如： 简介 summary 取了class
  CLASS_SUMMARY_CONTENT
   2) 如果类型不明显：[一个单词]
 */
public class IntentResult {
    /**
     * Result codes run consecutively from 257 to 263; a new code should take the next unused value
     * so none coincide.
     */
    public static final int RE_LOGIN = 257;
    public static final int CLOSE = 258;

    //Finish 成功返回码可以统一写（便于其他Activity调用）
    public static final int RE_LOAD = 259;//关闭并刷新
    /**
     * OK is 260, a different value from Activity.RESULT_OK, so callers must check against this
     * constant.
     */
    public static final int OK  = 260;

    public static final int SUBMIT = 261;
    public static final int REG_SUCCESS = 262;
    public static final int CHILD = 263;

}
