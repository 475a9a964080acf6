package com.belnonex.jetkwlib;

/**
 * JetKWテンプレートの基底クラス
 *
 */
public class TJetKWBase {
}
