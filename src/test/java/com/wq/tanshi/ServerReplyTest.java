/*
 * answer makes the server return a fixed status and body, and the tests then check how the app
 * copes. A 500 must become both the app's error toast and the same error JSON from post, get and
 * uploadFiles. A success reply with no data must leave the promotions, menu and page-5 lists
 * empty, both on opening and after a refresh.
 */
package com.wq.tanshi;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.wq.tanshi.fragment.ActivitiesFragment;
import com.wq.tanshi.fragment.DiscussFragment;
import com.wq.tanshi.fragment.MenuFragment;
import com.wq.utils.HttpUtils_2;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Replies that the food-order server may give besides the usual ones. */
public class ServerReplyTest extends AppTestBase
{
	@Test
	public void anErrorStatusComesBackAsAnErrorFromEveryKindOfCall() throws Exception
	{
		String url = answer(500, "<html><body>Internal Server Error</body></html>");
		open(0, MenuFragment.class);
		awaitToast("网络访问异常--code=500");

		String error = "{'status':'5000','errorMessage':'网络访问异常--code=500'}";
		// The error reply is compared as an exact string, single quotes included, so any change in
		// its formatting breaks these checks.
		assertEquals(error, HttpUtils_2.post(url, "method=getFoodMenu"));
		assertEquals(error, HttpUtils_2.get(url));
		// The path is relative to the working directory the tests run in.
		File picture = new File("stubs/server/com/wq/stub/pictures/dish1.png");
		assertEquals(error, HttpUtils_2.uploadFiles(url, null, new ArrayList<File>(Arrays.asList(picture))));
	}

	@Test
	public void aSuccessWithoutDataLeavesTheListsEmpty() throws Exception
	{
		answer(200, "{'status':'1'}");
		open(1, ActivitiesFragment.class);
		awaitReply();
		assertEquals(0, ((ListView) view(R.id.listView1)).getAdapter().getCount());

		for (int page : new int[] { 0, 5 })
		{
			activity.replace(page);
			awaitReply();
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.id_swipe_ly);
			// Refreshing is set first so that the wait sees the page clear it once the empty reply
			// is handled.
			swipe.setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) current()).onRefresh();
			await(() -> !swipe.isRefreshing());
			assertEquals(0, ((ListView) view(R.id.listView1)).getAdapter().getCount());
		}
	}
}
