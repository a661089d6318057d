/*
 * Keeps one lazily created, shared list of activities so they can be closed together: callers add
 * activities with addInstanceToList, and finshActivitys finishes each one that is not already
 * finishing and then empties the list.
 */
package com.lanbedor.activitymannagar;

import android.app.Activity;

import java.util.Vector;

/**
 * 管理所有activity的管理类
 *
 */
public class ActivitysListManager {
	
	private Vector<Activity> activityV = new Vector<Activity>(0);	// 存放每个activity的容器对象
	private static ActivitysListManager instance;

	private ActivitysListManager()
	{
	}
	public void addInstanceToList(Activity activity)
	{
		activityV.add(activity);
	}
	
	
	public static ActivitysListManager getInstance()
	{
		if (instance == null)
			instance = new ActivitysListManager();
		return instance;
	}
	
	public void finshActivitys()
	{
		if (activityV.isEmpty())
			return;
		
		// Goes from the most recently added activity back to the first.
		for (int i=activityV.size()-1 ; i>=0 ; i--) {
			Activity ac = activityV.elementAt(i);
			try {
				if (!ac.isFinishing())
					ac.finish();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		activityV.removeAllElements();
	}
}
