/*
 * Holds the server reply code for success, 100, against which CHttpUtils and Common compare
 * "code".
 */
package com.norneno.util;

public final class ErrorCode { 

	/** 成功*/
	public static final Integer OK = 100;

}
