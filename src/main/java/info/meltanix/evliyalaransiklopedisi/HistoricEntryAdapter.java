/*
 * Subclass of SavedEntryAdapter that adds no behaviour; its constructor only passes its arguments
 * on.
 */
package info.meltanix.evliyalaransiklopedisi;

import android.content.Context;

/**
 * The History tab's adapter: entries drawn as in the Saved tab, read ones grey.
 */
public class HistoricEntryAdapter extends SavedEntryAdapter
{

	public HistoricEntryAdapter(Context context, int textViewResourceId, Entry[] objects)
	{
		super(context, textViewResourceId, objects);
	}
}
