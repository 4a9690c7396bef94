/*
 * Read-only task record of eight string fields; PunlishTaskRecordAdapter shows job_id, content and
 * meettime. It is Serializable, so it can travel in an Intent or a Bundle.
 */
package com.norneno.entity;

/**任务*/
public class Job implements java.io.Serializable {
	private String job_id, partner, content, phone, meetadd, meettime, limittime, hourly;

	public String getJob_id() { return job_id; }
	public String getPartner() { return partner; }
	public String getContent() { return content; }
	public String getPhone() { return phone; }
	public String getMeetadd() { return meetadd; }
	public String getMeettime() { return meettime; }
	public String getLimittime() { return limittime; }
	public String getHourly() { return hourly; }
}
