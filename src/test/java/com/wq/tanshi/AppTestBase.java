package com.wq.tanshi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.wq.App;
import com.wq.stub.FoodOrderServer;
import com.wq.tanshi.bean.Product;
import com.wq.tanshi.fragment.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Starts the app as a person would, on the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected static FoodOrderServer server;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception
	{
		if (server == null)
		{
			server = new FoodOrderServer();
			System.setProperty("tanshi.server", server.url());
		}
		App.lastPage = -1;
		App.cartList = new ArrayList<Product>();
		App.discusList = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	protected void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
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
		await(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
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

	protected void click(int id)
	{
		view(id).performClick();
		idle();
	}

	protected void menu(String title)
	{
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem().setTitle(title));
		idle();
	}

	protected void home()
	{
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		idle();
	}

	/** Lays out a list so that its rows exist, and returns the row at position. */
	protected View row(ListView list, int position)
	{
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
