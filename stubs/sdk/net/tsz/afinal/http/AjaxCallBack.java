// Stand-in for the afinal SDK's AjaxCallBack (net.tsz.afinal.http), which no package registry
// serves. The app's own HttpApi drives it; the callbacks here do nothing and callers override them.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count = 总长度, current = 已下载长度 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
