/*
 * Exercises the post list, a post's reply page, replying and publishing against the stub server,
 * with the seed data sent to the server directly. The list counts include a "more" footer row
 * while it is shown, so a page of 20 posts counts as 21 rows.
 */
package com.wq.tanshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wq.App;
import com.wq.tanshi.bean.Discuss;
import com.wq.tanshi.fragment.DiscussFragment;
import com.wq.tanshi.fragment.DiscussReplyFragment;
import com.wq.tanshi.fragment.LoginFragment;
import com.wq.tanshi.image.PublishedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

public class DiscussTest extends AppTestBase
{
	/**
	 * Titles run from 帖子1 up to 帖子count, so the latest post carries the highest number.
	 */
	void posts(int count, String image)
	{
		for (int i = 1; i <= count; i++)
		{
			call("publishPost", "title", "帖子" + i, "content", "内容" + i, "author", "zhao", "image", image);
		}
	}

	String postid(int index)
	{
		// Fetches up to 100 posts and returns the postid at the given index.
		return call("postList", "from", "0", "to", "100").getAsJsonArray("data").get(index).getAsJsonObject().get("postid").getAsString();
	}

	@Test
	public void postListPagesRefreshesAndOpensAPost() throws Exception
	{
		posts(21, null);
		DiscussFragment discuss = open(5, DiscussFragment.class);
		ListView list = (ListView) view(R.id.listView1);
		// 20 posts from the first page plus the footer.
		await(rows(list, 21));
		assertEquals(1, list.getFooterViewsCount());
		// The newest post, 21, heads the list.
		assertEquals("帖子21", text(row(list, 0), R.id.title));
		list.findViewById(R.id.getMore).performClick();
		await(() -> list.getFooterViewsCount() == 0);
		// After loading more, all 21 posts remain and the footer is gone.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("帖子1", text(row(list, 20), R.id.title));

		// Adds a 22nd post, again titled 帖子1, which the refresh must bring to the top.
		posts(1, null);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.id_swipe_ly);
		swipe.setRefreshing(true);
		// onRefresh is called directly; the spinner stops when the reply arrives.
		discuss.onRefresh();
		await(() -> !swipe.isRefreshing());
		assertEquals("帖子1", text(row(list, 0), R.id.title));
		// A refresh reloads only the first page: 20 posts plus the footer again.
		assertEquals(21, list.getAdapter().getCount());

		list.performItemClick(row(list, 0), 0, 0);
		idle();
		assertTrue(current() instanceof DiscussReplyFragment);
		assertEquals("帖子1", ((TextView) view(R.id.title)).getText().toString());
	}

	@Test
	public void postPageShowsPostAndPagesReplies() throws Exception
	{
		// The picture address points at a file the stub server serves.
		posts(1, server.url() + "pictures/dish1.png");
		for (int i = 1; i <= 21; i++)
		{
			call("replyPost", "postid", postid(0), "content", "回复" + i, "author", "qian");
		}
		open(5, DiscussFragment.class);
		ListView posts = (ListView) view(R.id.listView1);
		await(rows(posts, 1));
		posts.performItemClick(row(posts, 0), 0, 0);
		idle();
		ListView list = (ListView) view(R.id.listView1);
		TextView author = (TextView) view(R.id.author);
		// The first four characters of the author line carry a color span.
		ForegroundColorSpan span = ((Spanned) author.getText()).getSpans(0, 4, ForegroundColorSpan.class)[0];
		assertEquals(Color.parseColor("#149A16"), span.getForegroundColor());
		assertEquals(View.VISIBLE, view(R.id.image).getVisibility());
		// One row ahead of the replies, then the first 20 replies and the footer.
		await(rows(list, 1 + 20 + 1));
		// Replies run oldest first, so row 1 holds the first reply.
		assertEquals("回复1", text(row(list, 1), R.id.title));
		list.findViewById(R.id.getMore).performClick();
		await(() -> list.getFooterViewsCount() == 0);
		assertEquals(1 + 21, list.getAdapter().getCount());
		// After loading more, the 21st reply sits at row 21.
		assertEquals("回复21", text(row(list, 21), R.id.title));
	}

	@Test
	public void replyNeedsLoginAndContent() throws Exception
	{
		posts(1, null);
		// Sets the shared current post directly instead of opening it from the list.
		App.discuss = new Discuss();
		App.discuss.postid = postid(0);
		App.discuss.title = "帖子1";
		App.discuss.author = "zhao";
		open(501, DiscussReplyFragment.class);
		// The post has no picture, so the image view is hidden.
		assertEquals(View.GONE, view(R.id.image).getVisibility());
		awaitReply();
		// Counts the dialogs so far; a reply tapped while logged out must not open another one.
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(R.id.reply);
		assertTrue(current() instanceof LoginFragment);
		assertEquals("no reply list is asked for", dialogs, ShadowDialog.getShownDialogs().size());
		// The reply page records itself so that login can return to it.
		assertEquals(501, App.lastPage);

		loggedIn("qian");
		open(501, DiscussReplyFragment.class);
		click(R.id.reply);
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.reply_content, "好吃");
		click(R.id.reply);
		ListView list = (ListView) view(R.id.listView1);
		// The row ahead of the replies plus the new reply.
		await(rows(list, 2));
		assertEquals("好吃", text(row(list, 1), R.id.title));
	}

	@Test
	public void newPostWithPictureShowsInListAndOnItsPage() throws Exception
	{
		loggedIn("li");
		PublishedFragment published = open(502, PublishedFragment.class);
		click(R.id.publish);
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.title, "新帖");
		type(R.id.content, "有图");
		Uri picked = Uri.parse("content://com.example.gallery/images/1");
		// Reads the first 125 bytes of a bundled picture to act as the picked image.
		byte[] picture = new byte[125];
		getClass().getResourceAsStream("/com/wq/stub/pictures/dish3.png").read(picture);
		// The content resolver serves these bytes for the made-up picker address.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
		// Calls onActivityResult directly in place of a real picker.
		published.onActivityResult(PublishedFragment.PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(picked));
		click(R.id.publish);
		await(() -> current() instanceof DiscussFragment);
		ListView list = (ListView) view(R.id.listView1);
		await(rows(list, 1));
		assertEquals("新帖", text(row(list, 0), R.id.title));

		JsonObject post = call("postList", "from", "0", "to", "1").getAsJsonArray("data").get(0).getAsJsonObject();
		InputStream served = new URL(post.get("image").getAsString()).openStream();
		// The file read back from the post's stored address has the same byte count as the one
		// uploaded.
		assertEquals(picture.length, served.read(new byte[200]));
		served.close();
		list.performItemClick(row(list, 0), 0, 0);
		idle();
		assertEquals(View.VISIBLE, view(R.id.image).getVisibility());
	}

	@Test
	public void newPostWithoutPictureNeedsLogin() throws Exception
	{
		open(502, PublishedFragment.class);
		click(R.id.publish);
		assertTrue(current() instanceof LoginFragment);
		// The page was recorded before the switch to login.
		assertEquals(502, App.lastPage);
		loggedIn("li");
		open(502, PublishedFragment.class);
		type(R.id.title, "无图");
		type(R.id.content, "内容");
		click(R.id.publish);
		await(() -> current() instanceof DiscussFragment);
		// The server holds the new post with its title and an id.
		JsonObject post = call("postList", "from", "0", "to", "1").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("无图", post.get("title").getAsString());
		assertNotNull(post.get("postid"));
	}
}
