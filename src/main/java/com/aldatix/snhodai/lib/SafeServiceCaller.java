/*
 * Runs authentication tasks against a service that may not be connected yet. Tasks submitted
 * before a service is set wait in a FIFO queue, and setAuthService runs them in order once it
 * receives a non-null service. Both methods hold this object's monitor, so tasks run one at a
 * time, on the calling thread, while the lock is held.
 */
package com.aldatix.snhodai.lib;

import com.aldatix.snmobilehodai.internal.IAuthService;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 認証サービスの呼び出しクラス。<br>
 * サービス接続中の場合は認証処理を実行し、それ以外の場合には未実行リストに設定する。
 */
public class SafeServiceCaller{
	
	private IAuthService authService;
	private Queue<IAuthRun> mQueue;
	
	public SafeServiceCaller(){
		mQueue = new LinkedList<IAuthRun>();
	}
	
	/**
	 * 認証サービスを登録する。<br>
	 * 認証サービスが存在する場合、認証処理群を実行する
	 * @param authService	:認証サービス
	 */
	public void setAuthService(IAuthService authService){
		synchronized(this){
			this.authService = authService;
			// Setting null only records the disconnect; queued tasks stay until the next non-null
			// service.
			if (null != this.authService) {
				for (;;) {
					IAuthRun r = mQueue.poll();
					if (null == r) {
						break;
					}
					r.run(this.authService);
				}
			}
		}
	}
	
	/**
	 * 認証処理群の追加または実行。<br>
	 * 認証サービスが存在する場合は認証処理を実行し、それ以外の場合には未実行リストに設定する
	 * @param r	:実行メソッド
	 */
	public void call(IAuthRun r){
		synchronized(this){
	        if (null == authService) {
	        	mQueue.offer(r);
	        }else {
	        	r.run(authService);
	        }
		}
	}
	
	/**
	 * 認証処理実行メソッド。<br>
	 * 認証サービスが存在する場合に実行させる(＝認証サービスに接続された場合に認証サービスを取得し処理させる)
	 */
	public interface IAuthRun{
		/**
		 * 認証サービスを受け取り表示処理
		 * @param authService	:認証サービス
		 */
		public void run(IAuthService authService);
	}
	
}
