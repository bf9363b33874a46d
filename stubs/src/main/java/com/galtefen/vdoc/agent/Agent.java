// Stands in for the platform's scheduling agent: runs each CleanerTask class named on the command line.
package com.galtefen.vdoc.agent;

import com.galtefen.vdoc.agent.classes.CleanerTask;
import com.galtefen.vdoc.sdk.interfaces.IReport;

public class Agent implements IReport
{
	public static void main(String[] args) throws Exception
	{
		for (String className : args)
		{
			CleanerTask task = (CleanerTask) Class.forName(className).newInstance();
			System.out.println(task.getName());
			task.run(new Agent());
		}
	}

	public void addInfo(String message)
	{
		System.out.println("INFO " + message);
	}

	public void addError(String message)
	{
		System.out.println("ERROR " + message);
	}
}
