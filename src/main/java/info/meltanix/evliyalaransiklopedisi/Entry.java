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

	public static Entry[] getEntries(String[] e)
	{
		Entry[] entries = new Entry[e.length];
		for (int i = 0; i < e.length; i++)
		{
			// Each string must look like "id=name=name_". Fewer parts throw
			// ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
			String[] x = e[i].split("=");
			entries[i] = new Entry(Integer.parseInt(x[0]), x[1], x[2]);
		}

		return entries;
	}
	
	@Override
	public String toString()
	{
		return name_;
	}

}
