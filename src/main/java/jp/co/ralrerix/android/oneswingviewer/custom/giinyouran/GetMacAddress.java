/*
 * Collects each network interface's hardware address as lowercase hex without separators and
 * returns the first non-empty one met. HashMap iteration order is unspecified, so with several
 * interfaces the chosen address is not fixed by this code.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.giinyouran;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMacAddress
{
	/**
	 * Shared by all calls and reset in getMacString, so two threads must not run getMacString at
	 * once.
	 */
	private static StringBuilder mStringBuilder = new StringBuilder();

	public static String getMacAddressString()
	{
		Map<String, String> macs = getMacAddress();

		if (macs == null)
		{
			return null;
		}
		
		String value;

		for (Map.Entry<String, String> e : macs.entrySet())
		{
			value = e.getValue();
			if (value != null && value.length() > 0)
			{
				return value;
			}
		}

		return null;
	}

	/**
	 * Returns null if listing interfaces throws; interfaces without a hardware address map to
	 * null.
	 */
	public static Map<String, String> getMacAddress()
	{
		HashMap<String, String> macs = new HashMap<String, String>();
		
		try
		{
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			
			for (NetworkInterface intf : interfaces)
			{
				String name = intf.getName();
				if (name != null)
				{
					byte[] raw = intf.getHardwareAddress();
					if (raw != null)
					{
						String mac = getMacString(raw);
						macs.put(name, mac);
					}
					else
					{
						macs.put(name, null);
					}
				}
			}
		}
		catch (Exception e)
		{
			macs = null;
		}
		
		return macs;
	}

	private static String getMacString(byte[] aData)
	{
		mStringBuilder.setLength(0);
		
		for (int i = 0; i < aData.length; i++)
		{
			// Formatter treats a negative Byte as unsigned, so -85 prints ab rather than a
			// sign-extended string.
			mStringBuilder.append(String.format("%02x", aData[i]));
		}
		
		return mStringBuilder.toString();
	}
}
