// Stands in for the platform SDK's folder of a library.
package com.galtefen.vdoc.sdk.interfaces;

public interface IFolder extends IResource
{
}
