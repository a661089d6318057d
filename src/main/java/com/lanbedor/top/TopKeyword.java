/*
 * Plain holder for one parsed keyword row, filled field by field.
 */
package com.lanbedor.top;

public class TopKeyword {


	protected String mID;
	
	protected String mKeyWord;
	
	protected int mTrend;
	
	protected Integer mNum;

	protected TopKeyword() {
	}
	
}
