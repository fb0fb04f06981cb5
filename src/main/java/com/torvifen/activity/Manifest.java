/*
 * Holds the custom permission name for push messages as a constant.
 */
package com.torvifen.activity;

public final class Manifest {
	 
	  public static final class permission {
	    public static final String JPUSH_MESSAGE = "com.torvifen.activity.permission.JPUSH_MESSAGE";
	  }
	}
