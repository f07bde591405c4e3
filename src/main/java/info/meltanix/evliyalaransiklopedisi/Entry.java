/*
 * Parses id=name=name_ lines into immutable entries whose toString gives name_, the text
 * ArrayAdapter's default filter matches.
 */
package info.meltanix.evliyalaransiklopedisi;

public class Entry
{

	final public String name;
	final public int id;
	final public String name_;

	public Entry(int ID, String Name, String Name_)
	{
		name = Name;
		id = ID;
		name_ = Name_;
	}

	public static Entry[] getEntries(String[] lines)
	{
		Entry[] entries = new Entry[lines.length];
		for (int i = 0; i < lines.length; i++)
		{
			// Fewer than three parts throws, as does a non-numeric id.
			String[] parts = lines[i].split("=");
			entries[i] = new Entry(Integer.parseInt(parts[0]), parts[1], parts[2]);
		}

		return entries;
	}
	
	@Override
	public String toString()
	{
		return name_;
	}

}
