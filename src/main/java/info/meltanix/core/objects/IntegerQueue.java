/*
 * Keeps a bounded, ordered list of integers that round-trips through a semicolon-joined string, so
 * a most-recent list can be stored as one string.
 */
package info.meltanix.core.objects;

import android.text.TextUtils;

import java.util.LinkedList;

/**
 * A queue of at most capacity integers, oldest first, saved as "3;7;1".
 */
public class IntegerQueue
{

	private final LinkedList<Integer> items = new LinkedList<Integer>();
	private final int capacity;

	/**
	 * Rebuilds a queue from the form asString() gives; null or empty gives an empty queue.
	 */
	public IntegerQueue(String saved, int capacity)
	{
		this.capacity = capacity;
		if (saved != null && saved.length() > 0)
		{
			for (String item : saved.split(";"))
			{
				// Each piece goes through Integer.valueOf, so a piece that is not a number throws
				// NumberFormatException; saved duplicates are kept, but capacity still trims the
				// oldest.
				add(Integer.valueOf(item), true);
			}
		}
	}

	/**
	 * Appends item as the newest. Without allowDuplicates an equal item already there is removed
	 * first. Past capacity the oldest item goes.
	 */
	public void add(Integer item, boolean allowDuplicates)
	{
		if (!allowDuplicates)
		{
			// remove(Object) drops only the first equal item; when every add uses this path the
			// queue holds at most one.
			items.remove(item);
		}
		items.addLast(item);
		if (items.size() > capacity)
		{
			// Items arrive one at a time, so a single removal restores the bound; a capacity of 0
			// leaves the queue always empty.
			items.removeFirst();
		}
	}

	public int size()
	{
		return items.size();
	}

	public Integer getLast()
	{
		// Throws NoSuchElementException on an empty queue.
		return items.getLast();
	}

	public String asString()
	{
		return TextUtils.join(";", items);
	}
}
