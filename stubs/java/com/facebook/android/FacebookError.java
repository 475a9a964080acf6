/*
 * 旧 Facebook SDK(com.facebook.android)の代役。本物は使えない。
 * Facebook のエラー(型だけ使われる)。
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
