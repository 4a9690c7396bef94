/*
 * One day's date, order count, valid count and salary, all strings that HistoricaldataAdapter
 * prints.
 */
package com.norneno.entity;

/**历史数据：一天一行*/
public class HistoricaldataBean {
	private String time, count, valid, salary;

	public String getTime() { return time; }
	public String getCount() { return count; }
	public String getValid() { return valid; }
	public String getSalary() { return salary; }
}
