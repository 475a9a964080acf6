/*
 * 旧 Facebook SDK(com.facebook.android)の代役。本物は使えない。
 * ダイアログのエラー(型だけ使われる)。
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
