/*
 * Builds the fast-scroll index at construction from the entries actually given, instead of from
 * fixed offsets. Each entry's first letter is passed through StringEssentials.removeDiacritics and
 * uppercased in the Turkish locale, so a lowercase i becomes İ and ı becomes I. A new section
 * opens whenever that letter differs from the previous entry's, recording the label and its start
 * position in parallel lists. Row binding and read-state colouring match EntryAdapter.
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
import info.meltanix.core.essentials.StringEssentials;

import java.util.ArrayList;
import java.util.Locale;

public class SavedEntryAdapter extends ArrayAdapter<Entry> implements Filterable, SectionIndexer
{

	private final Entry[] entries;
	private final Integer[] criticalPoints;
	private final String[] sections;

	public SavedEntryAdapter(Context context, int textViewResourceId, Entry[] objects)
	{
		super(context, textViewResourceId, objects);
		entries = objects;
		
		if (entries.length > 0)
		{
			ArrayList<String> sections = new ArrayList<String>();
			ArrayList<Integer> criticalPoints = new ArrayList<Integer>();

			String old_section = "";
			// Consecutive equal letters share a section; with letters A, A, B the result is
			// sections [A, B] and starts [0, 2]. A letter that returns after a different one
			// starts a second section.
			for (int i = 0; i < entries.length; i++)
			{
				// substring(0, 1) throws on an empty name.
				String new_section = (StringEssentials.removeDiacritics(
					entries[i].name.substring(0, 1), true, false))

				.toUpperCase(new Locale("tr"));
				
				if (!new_section.equals(old_section))
				{
					sections.add(new_section.toUpperCase(new Locale("tr")));
					criticalPoints.add(i);
					old_section = new_section;
				}
			}
			this.sections = sections.toArray(new String[0]);
			this.criticalPoints = criticalPoints.toArray(new Integer[0]);
		} else {
			// An empty array yields no sections, so getSectionForPosition falls back to 0.
			criticalPoints = new Integer[0];
			sections = new String[0];
		}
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

	public int getActualPosition(Entry e)
	{
		return DataEssentials.indexOf(entries, e);
	}

	@Override
	public Object[] getSections()
	{
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex)
	{
		// Any index past the last section maps to the final entry's position.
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
			// Scanning from the last start downward returns the section whose start is the
			// greatest one not above position.
			if (position >= criticalPoints[i])
			{
				return i;
			}
		}
		return 0;
	}
}
