// Stands in for the original JDO store's exception for an id that no object holds.
package com.triactive.jdo.store;

public class ObjectNotFoundException extends RuntimeException
{
	public ObjectNotFoundException(String message)
	{
		super(message);
	}
}
