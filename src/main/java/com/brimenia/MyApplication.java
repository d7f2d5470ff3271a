/*
 * Application subclass that keeps a static reference to itself and a list of live activities.
 * Activities register and unregister themselves, so exitApp can finish them all before ending the
 * process. It also holds two item lists that are replaced wholesale through setters.
 */
package com.brimenia;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {  
	/**
	 * Assigned in onCreate, which the framework runs before any activity is created.
	 */
	private static MyApplication instance;
	/**
	 * Raw list in registration order; remove drops one matching entry, so an activity registered
	 * twice needs two removals.
	 */
	private final List activities = new LinkedList();
	private ArrayList cachedItems = new ArrayList();
	private ArrayList pendingItems = new ArrayList();
	@Override
	public void onCreate(){
		super.onCreate();
		instance = this;
	}
	
	public static MyApplication getInstance(){
		if (instance == null) {
			instance=new MyApplication();
		}
		return instance;
	}
	public void registerActivity(Activity activity){
		activities.add(activity);
	}
	public void unregisterActivity(Activity activity){
		activities.remove(activity);
	}
	/**
	 * Finishes every registered activity, then kills its own process; System.exit follows as a
	 * second exit call.
	 */
	public void exitApp() {  
        finishAllActivities();  
        android.os.Process.killProcess(android.os.Process.myPid());  
        System.exit(0);  
    }
	/** * 关闭Activity列表中的所有Activity*/  
	 public void finishAllActivities() {   
		   // Entries that are ComiclivePlayerActivity get release() before finish; all others are
		   // only finished.
		   for (Activity activity : (List<Activity>) activities) {   
		    	if (activity instanceof ComiclivePlayerActivity) {
                    ((ComiclivePlayerActivity) activity).release();
                }
		    	activity.finish();

		} 

	}
	/**
	 * Both setters store the given list reference itself, so later changes the caller makes to
	 * that list are visible here.
	 */
	public void setCachedItems(ArrayList cachedItems) {
        this.cachedItems = cachedItems;
    }
    
    public void setPendingItems(ArrayList pendingItems) {
        this.pendingItems = pendingItems;
    } 
}
