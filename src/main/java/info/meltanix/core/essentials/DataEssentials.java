/*
 * Linear search over an array that compares with equals and lets a null element match only a null
 * item.
 */
package info.meltanix.core.essentials;

public class DataEssentials
{

	/**
	 * Returns the index of the first element equal to item, or -1 when there is none.
	 */
	public static <T> int indexOf(T[] array, T item)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == null ? item == null : array[i].equals(item))
			{
				return i;
			}
		}

		return -1;
	}
}
