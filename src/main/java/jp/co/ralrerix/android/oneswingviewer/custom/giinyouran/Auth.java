/*
 * Sends form-encoded POST requests to fixed endpoints in Consts and reads each reply body as a
 * decimal status code. auth posts the user ID, the first non-empty MAC address found and the
 * program ID. The two version checks send only the program ID in the query string, with an empty
 * form. All three call getWebRequest synchronously and get the caller's fallback when no body
 * arrives.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.giinyouran;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralrerix.android.oneswingviewer.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Auth
{
	public static int auth(Context aContext, String aID)
	{
		// May be null when no interface reports a hardware address.
		String macAddr = GetMacAddress.getMacAddressString();

		String url = Consts.URL_AUTH;

		String PID = Utility.getProgramID(aContext);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", aID));
		params.add(new BasicNameValuePair("val", macAddr));
		params.add(new BasicNameValuePair("pid", PID));
		
		// The -1 fallback for a failed request differs from the 0 that Ui treats as success.
		int status = getWebRequest(url, params, -1);
		
		return status;
	}

	public static int getLatestAppVersionCheck(Context aContext)
	{
		String url = Consts.URL_GETLEATESTAPPVERSION;

		String pid = Utility.getProgramID(aContext);

		url = url + "?pid=" + pid;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Fallback 0 on failure, so a network error looks the same as a reply of 0.
		int status = getWebRequest(url, params, 0);
		
		return status;
	}
	
	public static int getLatestContentsVersionCheck(Context aContext)
	{
		String url = Consts.URL_GETLEATESTCONTENSVERSION;

		String pid = Utility.getProgramID(aContext);

		url = url + "?pid=" + pid;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		int status = getWebRequest(url, params, 0);
		
		return status;
	}
	
	/**
	 * Any exception inside the try leaves result empty and the fallback is returned. For example,
	 * a 404 throws RuntimeException in the handler, it is caught below, and the method returns
	 * aError.
	 */
	public static int getWebRequest(String aURL, List<NameValuePair> aParams, int aError)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();

		String result = "";

		try
		{
			HttpPost request = new HttpPost(aURL);
			
			request.setEntity(new UrlEncodedFormEntity(aParams));
			
			result = httpClient.execute(request, new ResponseHandler<String>()
			{
				@Override
				public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException
				{
					switch(response.getStatusLine().getStatusCode())
					{
					case 200:
						return EntityUtils.toString(response.getEntity(), "UTF-8");

					case 404:
						throw new RuntimeException("Data not exist");

					default:
						throw new RuntimeException("Communication Error");
					}
				}
			});
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// A new client is made per call, so its connections are closed here on every path.
			httpClient.getConnectionManager().shutdown();
		}

		// A body such as " 3\n" gives 3; a non-numeric body throws NumberFormatException, which is
		// outside the try and reaches the caller.
		return result.trim().length() != 0 ? Integer.parseInt(result.trim()) : aError;
	}
}
