/*
 * Drives the login, register, more, help and user-info screens through their views against the
 * stub server. Each test checks the toasts, the stored preferences and which fragment ends up in
 * the container.
 */
package com.wq.tanshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.wq.App;
import com.wq.tanshi.fragment.CartFragment;
import com.wq.tanshi.fragment.FragmentWebview;
import com.wq.tanshi.fragment.LoginFragment;
import com.wq.tanshi.fragment.MoreFragment;
import com.wq.tanshi.fragment.RegisterFragment;
import com.wq.tanshi.fragment.UserInfoFragment;
import com.wq.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase
{
	@Test
	public void loginRefusesEmptyFields()
	{
		// Empty fields, then a user name alone, each give their own resource string as a toast.
		open(401, LoginFragment.class);
		click(R.id.loginButton);
		assertEquals(activity.getString(R.string.login_no_userId), ShadowToast.getTextOfLatestToast());
		type(R.id.userName, "wang");
		click(R.id.loginButton);
		assertEquals(activity.getString(R.string.login_no_userPassword), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStoresNothing() throws Exception
	{
		loggedIn("zhao");
		// The account exists on the server, but with the stored login cleared the app starts
		// logged out.
		PreferencesUtils.clear(activity);
		open(401, LoginFragment.class);
		type(R.id.userName, "zhao");
		type(R.id.userPass, "wrong");
		click(R.id.loginButton);
		awaitToast("用户名或密码错误");
		// A failed login leaves no user name stored.
		assertNull(PreferencesUtils.getString(activity, "userName"));
	}

	@Test
	public void registeredAccountLogsInAndReturnsToLastPage() throws Exception
	{
		open(403, RegisterFragment.class);
		type(R.id.user_name, "li");
		type(R.id.password, "secret");
		type(R.id.realName, "李四");
		type(R.id.phone, "13900000000");
		type(R.id.email, "li@example.com");
		click(R.id.register);
		awaitToast("注册成功");
		assertEquals("李四", PreferencesUtils.getString(activity, "realName"));
		// Registration stores the real name and never the password.
		assertNull(PreferencesUtils.getString(activity, "password"));

		PreferencesUtils.clear(activity);
		// The login should return to page 2, which the next await expects to show the cart.
		App.lastPage = 2;
		open(401, LoginFragment.class);
		type(R.id.userName, "li");
		type(R.id.userPass, "secret");
		click(R.id.loginButton);
		// The login reply arrives from a background thread, so await keeps idling the looper until
		// the cart shows.
		await(() -> current() instanceof CartFragment);
		assertEquals("li", PreferencesUtils.getString(activity, "userName"));
		// The phone is stored again by the login, since the preferences were cleared before it.
		assertEquals("13900000000", PreferencesUtils.getString(activity, "phone"));
	}

	@Test
	public void moreShowsLoginOrUserAndLogsOut() throws Exception
	{
		open(4, MoreFragment.class);
		// Logged out: the user block is hidden and the login entry shown.
		assertEquals(View.GONE, view(R.id.layout_user).getVisibility());
		click(R.id.layout_goLogin);
		assertTrue(current() instanceof LoginFragment);

		loggedIn("sun");
		open(4, MoreFragment.class);
		assertEquals(View.GONE, view(R.id.layout_goLogin).getVisibility());
		assertEquals("sun", ((TextView) view(R.id.userName)).getText().toString());
		// Logging out from the action bar swaps the two blocks back and removes userName.
		menu("注销");
		assertEquals(View.VISIBLE, view(R.id.layout_goLogin).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_user).getVisibility());
		assertNull(PreferencesUtils.getString(activity, "userName"));
	}

	@Test
	public void helpShowsItsPageAndHomeGoesBack()
	{
		open(4, MoreFragment.class);
		click(R.id.help);
		assertTrue(current() instanceof FragmentWebview);
		WebView web = (WebView) view(R.id.webview);
		assertEquals(FragmentWebview.HELP_URL, shadowOf(web).getLastLoadedUrl());
		// Home must land back on the More page that opened help.
		home();
		assertTrue(current() instanceof MoreFragment);
	}

	@Test
	public void userInfoShowsAndSavesDetails() throws Exception
	{
		loggedIn("zhou");
		open(4, MoreFragment.class);
		click(R.id.layout_user);
		assertTrue(current() instanceof UserInfoFragment);
		// Filled from the real name that loggedIn stored.
		assertEquals("张三", ((EditText) view(R.id.realName)).getText().toString());
		type(R.id.address, "二号楼三层");
		click(R.id.save);
		assertEquals("二号楼三层", PreferencesUtils.getString(activity, "address"));
		home();
		assertTrue(current() instanceof MoreFragment);
	}
}
