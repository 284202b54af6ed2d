/*
 * Stand-in for the food-order server, which can't be had here: a small working replacement on
 * 127.0.0.1 (com.sun.net.httpserver, a free port), started in-process by the start example and
 * the tests. Its data lives in memory, seeded from data.json and the pictures beside this file.
 * Every call is a form post (a multipart one for uploadImage) naming the call in "method"; the
 * reply is {status, errorMessage, data} with the field names of com.wq.tanshi.bean.
 */
package com.wq.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodOrderServer
{
	static final String PATH = "/Interface/";
	static final String[] SEEDED_PICTURES = { "dish1.png", "dish2.png", "dish3.png", "promo.png" };
	static final String[] LUNCH_SLOTS = { "11:30", "12:00", "12:30", "13:00" };

	final HttpServer server;
	final JsonObject data;
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	final List<JsonObject> orders = new ArrayList<JsonObject>();
	/** Newest first. */
	final List<JsonObject> posts = new ArrayList<JsonObject>();
	final List<JsonObject> replies = new ArrayList<JsonObject>();
	int lastId = 1000;

	public FoodOrderServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		data = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("data.json"), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (String name : SEEDED_PICTURES)
		{
			pictures.put(name, read(getClass().getResourceAsStream("pictures/" + name)));
		}
		for (String list : new String[] { "menu", "activities" })
		{
			for (JsonElement item : data.getAsJsonArray(list))
			{
				JsonObject o = item.getAsJsonObject();
				o.addProperty("image", url() + "pictures/" + o.get("image").getAsString());
			}
		}
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** The address to give the app as its server setting. */
	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop()
	{
		server.stop(0);
	}

	synchronized void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(PATH + "pictures/"))
		{
			byte[] picture = pictures.get(path.substring(path.lastIndexOf('/') + 1));
			send(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
			return;
		}
		JsonObject reply;
		try
		{
			Map<String, String> p = new HashMap<String, String>();
			byte[] body = read(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/"))
			{
				reply = upload(body, type, p);
			}
			else
			{
				for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&"))
				{
					int eq = pair.indexOf('=');
					if (eq > 0)
					{
						p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				reply = call(p.get("method"), p);
			}
		}
		catch (Exception e)
		{
			reply = refuse("服务器错误：" + e);
		}
		send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	public synchronized JsonObject call(String method, Map<String, String> p)
	{
		if ("getFoodMenu".equals(method) || "getActivities".equals(method) || "addressList".equals(method))
		{
			return ok(data.get("getFoodMenu".equals(method) ? "menu" : "getActivities".equals(method) ? "activities" : "addresses"));
		}
		if ("timeList".equals(method))
		{
			JsonArray times = new JsonArray();
			Calendar day = Calendar.getInstance();
			for (int i = 0; i < 3; i++)
			{
				day.add(Calendar.DAY_OF_MONTH, 1);
				for (String slot : LUNCH_SLOTS)
				{
					times.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + slot);
				}
			}
			return ok(times);
		}
		if ("userRegister".equals(method))
		{
			String name = p.get("userName");
			if (empty(name) || empty(p.get("userPsw")))
			{
				return refuse("用户名和密码不能为空");
			}
			if (users.containsKey(name))
			{
				return refuse("用户名已存在");
			}
			JsonObject user = fields(p, "userName", "userPsw", "realName", "email", "phone");
			users.put(name, user);
			return ok(user);
		}
		if ("login".equals(method))
		{
			JsonObject user = users.get(p.get("userName"));
			if (user == null || !user.get("userPsw").getAsString().equals(p.get("userPsw")))
			{
				return refuse("用户名或密码错误");
			}
			return ok(user);
		}
		if ("createOrder".equals(method))
		{
			JsonObject order = fields(p, "userName", "receiveDate", "address", "realName", "phone");
			JsonArray products = JsonParser.parseString(p.get("products")).getAsJsonArray();
			BigDecimal total = BigDecimal.ZERO;
			for (JsonElement product : products)
			{
				JsonObject o = product.getAsJsonObject();
				total = total.add(new BigDecimal(o.get("price").getAsString()).multiply(new BigDecimal(o.get("productNum").getAsInt())));
			}
			order.addProperty("orderId", String.valueOf(++lastId));
			order.addProperty("orderDate", now());
			order.addProperty("orderStatus", 0);
			order.addProperty("allprice", total.stripTrailingZeros().toPlainString());
			order.addProperty("payMoney", total.setScale(0, BigDecimal.ROUND_UP).intValue());
			order.add("products", products);
			orders.add(0, order);
			return ok(order);
		}
		if ("myOrder".equals(method))
		{
			JsonArray mine = new JsonArray();
			for (JsonObject order : orders)
			{
				if (order.get("userName").getAsString().equals(p.get("userName")))
				{
					mine.add(order);
				}
			}
			return ok(mine);
		}
		if ("postList".equals(method))
		{
			return ok(page(posts, p));
		}
		if ("replyPostList".equals(method))
		{
			List<JsonObject> ofPost = new ArrayList<JsonObject>();
			for (JsonObject reply : replies)
			{
				if (reply.get("postid").getAsString().equals(p.get("postid")))
				{
					ofPost.add(reply);
				}
			}
			return ok(page(ofPost, p));
		}
		if ("replyPost".equals(method) || "publishPost".equals(method))
		{
			JsonObject post = fields(p, "postid", "title", "content", "image", "author");
			post.addProperty("time", now());
			if ("publishPost".equals(method))
			{
				post.addProperty("postid", String.valueOf(++lastId));
				posts.add(0, post);
			}
			else
			{
				replies.add(post);
			}
			return ok(post);
		}
		return refuse("未知的调用：" + method);
	}

	/** Stores the uploaded picture and answers the address at which it is then served. */
	JsonObject upload(final byte[] body, final String type, Map<String, String> p) throws Exception
	{
		FileItemIterator items = new FileUpload().getItemIterator(new RequestContext()
		{
			public String getCharacterEncoding()
			{
				return "UTF-8";
			}

			public String getContentType()
			{
				return type;
			}

			public int getContentLength()
			{
				return body.length;
			}

			public InputStream getInputStream()
			{
				return new ByteArrayInputStream(body);
			}
		});
		byte[] picture = null;
		while (items.hasNext())
		{
			FileItemStream item = items.next();
			if (item.isFormField())
			{
				p.put(item.getFieldName(), new String(read(item.openStream()), StandardCharsets.UTF_8));
			}
			else if ("image".equals(item.getFieldName()))
			{
				picture = read(item.openStream());
			}
		}
		if (!"uploadImage".equals(p.get("method")) || picture == null)
		{
			return refuse("没有收到图片");
		}
		String name = "upload" + (++lastId) + "." + p.get("fileTypes");
		pictures.put(name, picture);
		return ok(new Gson().toJsonTree(url() + "pictures/" + name));
	}

	static JsonArray page(List<JsonObject> list, Map<String, String> p)
	{
		JsonArray page = new JsonArray();
		int to = Math.min(Integer.parseInt(p.get("to")), list.size());
		for (int i = Integer.parseInt(p.get("from")); i < to; i++)
		{
			page.add(list.get(i));
		}
		return page;
	}

	static JsonObject fields(Map<String, String> p, String... names)
	{
		JsonObject o = new JsonObject();
		for (String name : names)
		{
			o.addProperty(name, p.get(name));
		}
		return o;
	}

	static boolean empty(String s)
	{
		return s == null || s.trim().isEmpty();
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static JsonObject ok(JsonElement data)
	{
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "1");
		reply.add("data", data);
		return reply;
	}

	static JsonObject refuse(String message)
	{
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "0");
		reply.addProperty("errorMessage", message);
		return reply;
	}

	static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
