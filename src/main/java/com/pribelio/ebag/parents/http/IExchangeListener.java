package com.pribelio.ebag.parents.http;

/**
 * ExchangeBase 请求的回调：beforeThreadRun 在主线程，onParseDataRun 在工作线程，
 * onAfterUIRun 回到主线程
 */
public interface IExchangeListener {

	void beforeThreadRun();

	void onParseDataRun(ExchangeBean bean);

	void onAfterUIRun(ExchangeBean bean);
}
