/*
 * Reports progress against a total, then completion with an ErrorMsg and a message.
 */
package org.dallator.global.billing.net;

public interface TransferListener{
	void onProgress(long progress,long total);
	void onComplete(boolean isSuccess, HttpConstant.ErrorMsg errorcode, String msg);
}
