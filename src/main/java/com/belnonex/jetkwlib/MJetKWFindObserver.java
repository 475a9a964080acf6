package com.belnonex.jetkwlib;

/**
 * 検索の observer
 */
public class MJetKWFindObserver {
}
