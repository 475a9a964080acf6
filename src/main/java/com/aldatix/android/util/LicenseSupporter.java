/*
 * Starts a license check in a separate manager app and decodes the answer it sends back.
 * startLicenseCheck creates a fresh CommonKey and stores it in the LicenseResult singleton, which
 * also clears any earlier decoded values. It then RSA-encrypts the key with a public key from the
 * app assets and launches the manager's license activity for a result. When the reply Intent
 * arrives, LicenseResult.getInstance decrypts each returned byte array with that stored key into
 * the same singleton. A check must therefore be started before its reply is read, and each new
 * check replaces the previous one; the remaining methods turn the decoded strings into flags and
 * epoch milliseconds.
 */
package com.aldatix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * ホーダイ ライブラリ利用用クラス
 */

public class LicenseSupporter {

  /**
   * Outcome of startLicenseCheck; only ERROR overrides getErrorMessage with a user-facing text,
   * while OK keeps the default null.
   */
  public enum CallResult {
    OK,
    ERROR{
      @Override
      public String getErrorMessage() {
        return "ソースネクスト アプリマネージャーがインストールされていません。"+
               "該当アプリをインストールしたのち、再度起動してください。";
      }
    }
    ;

    public String getErrorMessage(){
      return null;
    }
  }

  /**
   * ERROR is returned only when the manager package is not installed; failures inside
   * PublicEncoder surface as RuntimeException instead. The caller receives the reply in
   * onActivityResult under the same requestCode and passes that Intent to
   * LicenseResult.getInstance.
   */
  public static final CallResult startLicenseCheck(Activity activity, int requestCode, String serialNumber, String publicKeyFile){
    CallResult result = CallResult.ERROR;
    try {
      PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.aldatix.android.manager", PackageManager.GET_META_DATA);
      Intent intent = new Intent();
      intent.setClassName(packageInfo.packageName, packageInfo.packageName+".license.LicenseActivity");
      intent.putExtra("package_name", activity.getPackageName());
      intent.putExtra("serial_number", serialNumber);
      // The key is registered with LicenseResult before launch because getInstance decrypts the
      // reply with it; the manager receives it only RSA-encrypted, under the extra "key".
      CommonKey publicKey = new CommonKey(256);
      LicenseResult.setKey(publicKey);
      intent.putExtra("key", new PublicEncoder(activity, publicKeyFile).encrypt(publicKey));
      activity.startActivityForResult(intent, requestCode);
      result = CallResult.OK;
    } catch (PackageManager.NameNotFoundException e) {
      result = CallResult.ERROR;
    }
    return result;
  }

  /**
   * Uses the asset named public.key.
   */
  public static final CallResult startLicenseCheck(Activity activity, int requestCode, String serialNumber){
    return startLicenseCheck(activity, requestCode, serialNumber, "public.key");
  }

  public static class LicenseResult {
    /**
     * Shared instance; getInstance always returns this same object, so a reference kept from an
     * earlier check sees later updates.
     */
    private static final LicenseResult sResult = new LicenseResult();

    /**
     * Server and cache times use the date-and-time pattern, and the limit date uses the date-only
     * pattern; the static block sets both to Tokyo time, so a limit string is read as midnight at
     * the start of that day in that zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    static {
      timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
      dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    public String limitDate;
    public String result;
    public String localCacheLimit;
    public String serverTime;
    public String serialNumber;
    public String errorMessage;

    /**
     * Wall-clock time taken when the last reply was decoded, used by the no-argument
     * getServerTimeDelta.
     */
    private long nowTime;

    private CommonKey key;

    private LicenseResult() {}

    /**
     * Clears every decoded string so a new check never exposes values from the previous reply;
     * nowTime is left as it was.
     */
    private static void setKey(CommonKey key) {
      sResult.key = key;
      sResult.limitDate = null;
      sResult.result = null;
      sResult.localCacheLimit = null;
      sResult.serverTime = null;
      sResult.serialNumber = null;
      sResult.errorMessage = null;
    }

    /**
     * Returns null when the Intent or its extras are missing or when no check has set a key.
     * Otherwise it decrypts whichever known extras are present and returns the singleton. An
     * absent extra keeps its previous value, which is null after setKey.
     */
    public static LicenseResult getInstance(Intent intent) {
      LicenseResult result = null;
      if (intent == null
          || (intent.getExtras() == null)) {
        return result;
      }

      final Bundle bundle = intent.getExtras();

      sResult.nowTime = System.currentTimeMillis();
      final CommonKey key = sResult.key;
      if(key == null){
        return result;
      }
      key.lock();
      final byte[] limitDateArray = bundle.getByteArray("limit_date");
      if(limitDateArray != null){
        sResult.limitDate = key.decryptToString(limitDateArray);
      }
      final byte[] resultArray = bundle.getByteArray("result");
      if(resultArray != null){
        sResult.result = key.decryptToString(resultArray);
      }
      final byte[] cacheLimitArray = bundle.getByteArray("cache_limit");
      if(cacheLimitArray != null){
        sResult.localCacheLimit = key.decryptToString(cacheLimitArray);
      }
      final byte[] serverTimeArray = bundle.getByteArray("server_time");
      if(serverTimeArray != null){
        sResult.serverTime = key.decryptToString(serverTimeArray);
      }
      final byte[] serialNumberArray = bundle.getByteArray("serial_number");
      if(serialNumberArray != null){
        sResult.serialNumber = key.decryptToString(serialNumberArray);
      }
      // The error message is decoded only for a non-OK result, so this check depends on result
      // having been decoded above.
      if( ! sResult.isApproval()){
        final byte[] errorMessage = bundle.getByteArray("error_message");
        if(errorMessage != null){
          sResult.errorMessage = key.decryptToString(errorMessage);
        }
      }
      key.unlock();

      result = sResult;

      return result;
    }

    /**
     * Case-insensitive match; a null result counts as not approved.
     */
    public boolean isApproval(){
      return result != null ? result.equalsIgnoreCase("OK") : false;
    }
    public boolean isOuter(){
      return result != null ? result.equalsIgnoreCase("OUTER_NETWORK") : false;
    }
    /**
     * Date.compareTo yields -1 while now is before the start of the limit day, 0 exactly at it and
     * 1 afterwards. A missing or unparsable limit date also yields 1, the same as a passed limit.
     */
    public int compareToLimitDate(){
      int result = 1;
      if(limitDate != null) {
        try {
          final Date date = dateFormat.parse(limitDate);
          final Date now = new Date(System.currentTimeMillis());
          result = now.compareTo(date);
        } catch (ParseException e) {
          result = 1;
        }
      }
      return result;
    }
    public long getServerTimeDelta(){
      return getServerTimeDelta(nowTime);
    }
    /**
     * Positive when the given time is ahead of the server. For example, systemTime 10000 and a
     * parsed server time of 9000 give 1000. A missing server time parses as -1, giving systemTime
     * + 1.
     */
    public long getServerTimeDelta(long systemTime){
      return systemTime - getLongOfServerTime();
    }

    /**
     * Epoch milliseconds of serverTime, or -1 when it is absent or does not match the pattern.
     */
    public long getLongOfServerTime(){
      long result = -1L;
      if(serverTime != null) {
        try {
          final Date date = timeFormat.parse(serverTime);
          result = date.getTime();
        } catch (ParseException e) {
          result = -1L;
        }
      }
      return result;
    }
    /**
     * Same parsing and -1 fallback as getLongOfServerTime, applied to the cache limit.
     */
    public long getLongOfLocalCacheLimit(){
      long result = -1L;
      if(localCacheLimit != null) {
        try {
          final Date date = timeFormat.parse(localCacheLimit);
          result = date.getTime();
        } catch (ParseException e) {
          result = -1L;
        }
      }
      return result;
    }
    /**
     * Parsed with the date-only pattern, so the result is the start of the limit day.
     */
    public long getLongOfLimitDate(){
      long result = -1L;
      if (limitDate != null) {
        try {
          final Date date = dateFormat.parse(limitDate);
          result = date.getTime();
        } catch (ParseException e) {
          result = -1L;
        }
      }
      return result;
    }
  }

}
