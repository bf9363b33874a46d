// Stands in for the platform SDK's context of a signed-in user.
package com.galtefen.vdoc.sdk.interfaces;

public interface IContext
{
}
