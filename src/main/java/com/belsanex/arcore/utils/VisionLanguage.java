/*
 * Looks up Android string resources by name. Each overload fills in the language from the core
 * configuration and the context from the core app context, then hands off to the three-argument
 * form.
 */
package com.belsanex.arcore.utils;

import android.content.Context;
import android.content.res.Resources;

import com.belsanex.arcore.VisionCore;

public class VisionLanguage
{
	// Class methods

	public static String getString(String res)
	{
		return getString(res, VisionCore.core.configuration.getLanguage());
	}

	public static String getString(String res, Context ctx)
	{
		return getString(res, VisionCore.core.configuration.getLanguage(), ctx);
	}

	public static String getString(String res, String lang, Context ctx)
	{
		String value = "";
		try
		{
			Resources r = ctx.getResources();
			// The name is res with lang appended as is. If no such string exists, res + "_en" is
			// tried; "" is returned when neither resolves or a lookup throws.
			int id = r.getIdentifier(res + lang, "string", VisionCore.core.appPackageName);
			if (id != 0)
				value = r.getString(id);
			else
			{
				id = r.getIdentifier(res + "_en", "string", VisionCore.core.appPackageName);
				if (id != 0)
					value = r.getString(id);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}

	public static String getString(String res, String lang)
	{
		return getString(res, lang, VisionCore.core.appContext);
	}
}
