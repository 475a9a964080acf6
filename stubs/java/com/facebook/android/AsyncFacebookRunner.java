/*
 * 旧 Facebook SDK(com.facebook.android)の代役。本物は使えない。
 * リクエストは常に失敗する(onIOException)。onComplete は呼ばない。
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String aResponse, Object aState);
		void onIOException(IOException aError, Object aState);
		void onFileNotFoundException(FileNotFoundException aError, Object aState);
		void onMalformedURLException(MalformedURLException aError, Object aState);
		void onFacebookError(FacebookError aError, Object aState);
	}

	public AsyncFacebookRunner(Facebook aFacebook) {
	}

	/**
	 * Fails at once on the caller's thread, while the SDK ran requests on a background thread.
	 */
	public void request(String aGraphPath, Bundle aParameters, String aHttpMethod, RequestListener aListener, Object aState) {
		aListener.onIOException(new IOException("Facebook に接続できません"), aState);
	}
}
