/*
 * Tests the two ways into the app. A fresh launch of Welcome must lead to the login screen, and
 * signing in as the ceo partner account must lead to ActivityHomeManager.
 */
package com.norneno;

import static org.junit.Assert.assertEquals;

import com.norneno.activity.ActivityHomeManager;
import com.norneno.activity.ActivityLogin;
import com.norneno.activity.Welcome;
import com.norneno.base.R;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void freshInstallLandsOnLogin() {
		Welcome w = open(Welcome.class, null);
		assertEquals(ActivityLogin.class, nextScreen(w));
	}

	@Test
	public void partnerLogsIn() {
		ActivityLogin login = open(ActivityLogin.class, null);
		type(login, R.id.login_et_username, "ceo");
		type(login, R.id.login_et_password, "ceo123");
		click(login, R.id.bt_login);
		assertEquals(ActivityHomeManager.class, waitForNext(login));
	}
}
