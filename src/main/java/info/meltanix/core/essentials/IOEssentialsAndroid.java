/*
 * Reads a text asset as UTF-8 and returns it either as an array of lines or as one string.
 * readString gets the lines from readStrings and rejoins them with StringEssentials.glue.
 */
package info.meltanix.core.essentials;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class IOEssentialsAndroid
{

	/**
	 * Returns the lines of an asset file, read as UTF-8.
	 */
	public static String[] readStrings(Context context, String path)
	{
		ArrayList<String> lines = new ArrayList<String>();
		try
		{
			// Closing in the finally block releases the asset stream even when readLine throws
			// partway through.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), StandardCharsets.UTF_8));
			try
			{
				for (String line = reader.readLine(); line != null; line = reader.readLine())
				{
					lines.add(line);
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			// Any open or read failure, including a missing asset, becomes an unchecked
			// IllegalStateException, so callers need no try block.
			throw new IllegalStateException("Cannot read asset " + path, e);
		}

		return lines.toArray(new String[0]);
	}

	/**
	 * Returns the whole text of an asset file, read as UTF-8.
	 */
	public static String readString(String path, Context context)
	{
		// readLine drops the line ends, so \r\n becomes \n and a final line break is lost; an
		// empty asset gives an empty string.
		return StringEssentials.glue(readStrings(context, path), "\n");
	}
}
