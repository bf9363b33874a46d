// Stands in for the platform SDK's file of a library.
package com.galtefen.vdoc.sdk.interfaces;

public interface IFile extends IResource
{
	long getSize();
}
