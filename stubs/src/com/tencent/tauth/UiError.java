// Stand-in for Tencent QQ Connect's UiError (com.tencent.tauth): the error passed to IUiListener.
package com.tencent.tauth;

public class UiError {
}
