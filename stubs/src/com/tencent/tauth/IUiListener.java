// Stand-in for Tencent QQ Connect's IUiListener (com.tencent.tauth): result callbacks of sign-in and
// user-info requests.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
