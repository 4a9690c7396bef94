/*
 * Serializable download job, passed to UpdateVersionService as the "download" extra.
 */
package com.norneno.entity;

/**升级下载项*/
public class DownloadItemBean implements java.io.Serializable {
	public String title, save_path, url;
	public int total_size;
}
