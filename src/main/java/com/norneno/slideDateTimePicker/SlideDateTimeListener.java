/*
 * Callback that receives the Date chosen by BaseActivity's date-then-time picker.
 */
package com.norneno.slideDateTimePicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
	public abstract void onDateTimeSet(Date date);
}
