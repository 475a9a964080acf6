/*
 * Parses the license's ctime as an ISO 8601 UTC timestamp with milliseconds and accepts it only if
 * it is no earlier than thirty days before now.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.aldatix.hodai;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CtimeUtil
{
    public static boolean checkCtime(JSONObject json)
    {
		boolean bResult = true;

    	SimpleDateFormat iso8601utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


    	// Without this the literal Z is ignored and the time would be read in the device's zone.
    	iso8601utc.setTimeZone(TimeZone.getTimeZone("UTC"));

    	try
    	{
			Date ctime = iso8601utc.parse(json.getString("ctime"));


	    	// the license must have been issued within the last 30 days
	    	Calendar limitTime = Calendar.getInstance();
	    	// If now is day 40 at noon, the limit is day 10 at noon; a ctime equal to it passes
	    	// because compareTo returns 0, and a future ctime also passes.
	    	limitTime.add(Calendar.DAY_OF_MONTH, (-30));
	    	if (ctime.compareTo(limitTime.getTime()) >= 0)
	    	{
	    	}
	    	else
	    	{
				bResult = false;
	    	}
		}
		catch (JSONException e)
		{
			// A missing ctime, or one not matching the pattern, counts as too old.
			bResult = false;
		}
		catch (ParseException e)
		{
			bResult = false;
		}

		return bResult;
    }
}
