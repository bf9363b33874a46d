// Stands in for the platform SDK's common view of a library's folders and files.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Date;

public interface IResource
{
	String getName();

	// path in its library, "/" for the library itself
	String getPath();

	ILibrary getLibrary();

	Date getCreationDate();

	Date getModificationDate();
}
