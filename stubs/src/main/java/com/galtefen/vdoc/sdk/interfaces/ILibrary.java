// Stands in for the platform SDK's document library, its root folder.
package com.galtefen.vdoc.sdk.interfaces;

public interface ILibrary extends IFolder
{
}
