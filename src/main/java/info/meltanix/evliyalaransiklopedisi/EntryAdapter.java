/*
 * Binds a fixed array of entries to list rows and supplies a fast-scroll index over a hardcoded
 * Turkish alphabet. Rows are recycled through a tag-held ViewHolder and drawn grey when the shared
 * preference read_<id> is set. Section lookups rely on criticalPoints pairing one to one with the
 * section labels, so they are only correct while the entry array keeps the order those offsets
 * were written for. Extra helpers find entries by id or by name_ in the original array.
 */
package info.meltanix.evliyalaransiklopedisi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import info.meltanix.core.essentials.DataEssentials;

public class EntryAdapter extends ArrayAdapter<Entry> implements SectionIndexer, Filterable
{

	private final Entry[] entries;
	/**
	 * Start position of each of the 26 labels in getSections, by index; 0 starts A.
	 */
	private final int[] criticalPoints = new int[]
	{ 0, 360, 431, 469, 481, 515, 653, 677, 690, 783, 823, 866, 873, 1046, 1080, 1090, 1103, 1121, 1131, 1250
			, 1357, 1386, 1394, 1401, 1413, 1446 };

	public EntryAdapter(Context context, int textViewResourceId, Entry[] objects)
	{
		super(context, textViewResourceId, objects);
		entries = objects;
	}

	static class ViewHolder
	{
		TextView name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item, null);

			holder = new ViewHolder();
			holder.name = convertView.findViewById(R.id.ItemName);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Entry e = getItem(position);

		holder.name.setText(e.name);

		// Both colours are set because a recycled row keeps the colour of the entry it showed
		// before.
		if (MainActivity.pref.getBoolean("read_" + e.id, false))
		{
			holder.name.setTextColor(Color.GRAY);
		}
		else
		{
			holder.name.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	@Override
	public Object[] getSections()
	{
		String[] sections = new String[]
		{ "A", "B", "C", "Ç", "D", "E", "F", "G", "H", "İ", "K", "L", "M", "N", "O", "Ö", "P", "R", "S", "Ş", "T",
				"U", "Ü", "V", "Y", "Z" };
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex)
	{
		if (sectionIndex >= criticalPoints.length)
		{
			return entries.length - 1;
		}

		return criticalPoints[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// Iterate over the sections array and return the index of the array
		// entry that's <= to the position value passed in. This assumes that
		// when position is at the start of a section, sections[i] will be
		// at the top of the screen and should show section label[i].

		for (int i = criticalPoints.length - 1; i >= 0; i--)
		{
			// Position 500 scans down to 481 at index 4 and returns 4, the label D.
			if (position >= criticalPoints[i])
			{
				return i;
			}
		}
		return 0;
	}

	public int getActualPosition(Entry e)
	{
		// Searches the constructor's array, not the adapter's current items, so the index ignores
		// any filtering.
		return DataEssentials.indexOf(entries, e);
	}

	public Entry getItemByID(int id)
	{
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].id == id)
			{
				return entries[i];
			}
		}

		return null;
	}

	/**
	 * An exact match wins; otherwise the first entry whose name_ contains the text, else null.
	 */
	public Entry getItemByName_(String name)
	{
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].name_.equals(name))
			{
				return entries[i];
			}
		}

		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].name_.contains(name))
			{
				return entries[i];
			}
		}

		return null;
	}
}
