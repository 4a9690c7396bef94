/*
 * Serializable profile of thirteen string fields and an int level. Name, username, idnum, sex,
 * education and address can be read and set. Phone, qq, email, wechat, selfintroduce, grade and
 * level are read-only. Inschool can be set but has no getter.
 */
package com.norneno.entity;

/**个人资料*/
public class Userprofile implements java.io.Serializable {
	private String name, username, idnum, sex, education, address, phone, qq, email, wechat, selfintroduce, grade, inschool;
	/**
	 * Unlike the other fields, level is an int, so it reads 0 until a value is assigned.
	 */
	private int level;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getIdnum() { return idnum; }
	public void setIdnum(String idnum) { this.idnum = idnum; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getEducation() { return education; }
	public void setEducation(String education) { this.education = education; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getPhone() { return phone; }
	public String getQq() { return qq; }
	public String getEmail() { return email; }
	public String getWechat() { return wechat; }
	public String getSelfintroduce() { return selfintroduce; }
	public String getGrade() { return grade; }
	public int getLevel() { return level; }
	public void setInschool(String inschool) { this.inschool = inschool; }
}
