// Stands in for the original JDO store's object id: a long, written as the cleaner's getValue writes it.
package com.triactive.jdo.store;

import com.galtefen.filecenter.cleaner.ContentStoreCleaner;

public class OID
{
	private final long value;

	public OID(long value)
	{
		this.value = value;
	}

	public OID(String s)
	{
		this(Long.parseLong(s.replace("-", ""), 32));
	}

	public long longValue()
	{
		return value;
	}

	public String toString()
	{
		return new ContentStoreCleaner().getValue(value);
	}
}
