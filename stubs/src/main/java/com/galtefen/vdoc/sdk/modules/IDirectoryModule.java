// Stands in for the platform SDK's directory module.
package com.galtefen.vdoc.sdk.modules;

import com.galtefen.vdoc.sdk.interfaces.IContext;

public interface IDirectoryModule
{
	IContext getContext(String login);
}
