package com.wq.tanshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.wq.App;
import com.wq.stub.FoodOrderServer;
import com.wq.tanshi.bean.Product;
import com.wq.tanshi.fragment.MainActivity;
import com.wq.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts the app as a person would, on the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected static FoodOrderServer server;
	static HttpServer answering;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception
	{
		if (server != null)
		{
			server.stop();
		}
		if (answering != null)
		{
			answering.stop(0);
			answering = null;
		}
		server = new FoodOrderServer();
		System.setProperty("tanshi.server", server.url());
		App.lastPage = -1;
		App.cartList = new ArrayList<Product>();
		App.discusList = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	protected void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Idles the main looper until the condition holds, as the server's replies arrive. */
	protected void await(Callable<Boolean> condition) throws Exception
	{
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			idle();
			if (condition.call())
			{
				return;
			}
		}
		assertTrue("timed out", condition.call());
	}

	protected void awaitToast(final String text) throws Exception
	{
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected Fragment current()
	{
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	protected <T extends Fragment> T open(int page, Class<T> type)
	{
		activity.replace(page);
		idle();
		return type.cast(current());
	}

	protected View view(int id)
	{
		return current().getView().findViewById(id);
	}

	protected void type(int id, String text)
	{
		((EditText) view(id)).setText(text);
	}

	protected String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected void click(int id)
	{
		view(id).performClick();
		idle();
	}

	/** Taps the one view in the action bar that shows text, or has it as its description. */
	protected void tapBar(CharSequence text, int flags)
	{
		ArrayList<View> found = new ArrayList<View>();
		activity.findViewById(R.id.action_bar).findViewsWithText(found, text, flags);
		assertEquals(text + " in the bar", 1, found.size());
		found.get(0).performClick();
		idle();
	}

	protected void menu(String title)
	{
		tapBar(title, View.FIND_VIEWS_WITH_TEXT);
	}

	/** Taps the bar's home button. */
	protected void home()
	{
		tapBar(activity.getString(R.string.abc_action_bar_up_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
	}

	/** The row that the list's adapter makes for position. */
	protected View row(ListView list, int position)
	{
		return list.getAdapter().getView(position, null, list);
	}

	protected Callable<Boolean> rows(final ListView list, final int count)
	{
		return () -> list.getAdapter() != null && list.getAdapter().getCount() == count;
	}

	/** Points the app at a server that answers every call with this status and body; returns its address. */
	protected String answer(final int code, String body) throws Exception
	{
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answering.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(code, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		answering.start();
		String url = "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
		System.setProperty("tanshi.server", url);
		return url;
	}

	/** Waits until the screen's progress dialog closes, as the reply arrives. */
	protected void awaitReply() throws Exception
	{
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Makes a server call as the app would, with name/value pairs. */
	protected JsonObject call(String method, String... pairs)
	{
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i + 1 < pairs.length; i += 2)
		{
			p.put(pairs[i], pairs[i + 1]);
		}
		return server.call(method, p);
	}

	/** Registers a user on the server and stores it as LoginFragment does after a login. */
	protected void loggedIn(String name) throws Exception
	{
		call("userRegister", "userName", name, "userPsw", "pw", "realName", "张三", "phone", "13800000000");
		PreferencesUtils.putString(activity, "userName", name);
		PreferencesUtils.putString(activity, "realName", "张三");
		PreferencesUtils.putString(activity, "phone", "13800000000");
	}
}
