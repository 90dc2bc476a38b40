/*
 * Fetches forum data from HTTP endpoints and turns the XML replies into EntityForum objects.
 * getForumList is the exception: it builds a fixed board list without any network call. Each fetch
 * method takes the same path: a fresh client from getHttpClient, a GET on the given URL, the body
 * decoded as GBK and passed to a SAX parser with a method-specific handler, then the handler's
 * list or entity returned. Each client is shut down in finally, so calls share nothing. Results
 * are assigned only after parsing succeeds, so every caught failure returns null.
 */
package com.pelvolix.function;

import com.pelvolix.entity.EntityForum;
import com.pelvolix.url.ForumWork;
import com.pelvolix.xml.Content_forum_listViewXMLHandler;
import com.pelvolix.xml.Content_forum_replies_listViewXMLHandler;
import com.pelvolix.xml.Content_forum_replies_listViewXMLHandler2;
import com.pelvolix.xml.Forum_content_XMLHandler;
import com.pelvolix.xml.Forum_post_XMLHandler;
import com.pelvolix.xml.Forum_replies_XMLHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ForumFunction {
	/**
	 * Allows 20,000 ms to establish a connection.
	 */
	private static final int REQUEST_TIMEOUT = 20 * 1000;
	/**
	 * Allows 20,000 ms with no data while the response is being read.
	 */
	private static final int SO_TIMEOUT = 20 * 1000;

	/**
	 * Builds a new client on each call, and the caller must shut down its connection manager, as
	 * every method here does.
	 */
	public HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParams);
		return client;
	}

	/**
	 * Six boards, each pairing a display title with its fid and with the list URL that ForumWork
	 * builds from that fid and an empty second argument.
	 */
	public ArrayList<EntityForum> getForumList() {
		ForumWork work = new ForumWork();
		ArrayList<EntityForum> list = new ArrayList<EntityForum>();

		// A new object for each board, so the list holds six distinct entries in a fixed order.
		EntityForum entity = new EntityForum();
		entity.setTitle("运营");
		entity.setUrl(work.http_forum_list("45", ""));
		entity.setFid("45");
		list.add(entity);

		entity = new EntityForum();
		entity.setTitle("设备");
		entity.setUrl(work.http_forum_list("46", ""));
		entity.setFid("46");
		list.add(entity);

		entity = new EntityForum();
		entity.setTitle("技术");
		entity.setUrl(work.http_forum_list("11", ""));
		entity.setFid("11");
		list.add(entity);

		entity = new EntityForum();
		entity.setTitle("职场");
		entity.setUrl(work.http_forum_list("14", ""));
		entity.setFid("14");
		list.add(entity);

		entity = new EntityForum();
		entity.setTitle("3G中国");
		entity.setUrl(work.http_forum_list("450", ""));
		entity.setFid("450");
		list.add(entity);

		entity = new EntityForum();
		entity.setTitle("通信女人");
		entity.setUrl(work.http_forum_list("3", ""));
		entity.setFid("3");
		list.add(entity);

		return list;
	}

	public ArrayList<EntityForum> queryList(String query) {
		ArrayList<EntityForum> list = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		try {
			// The query must be a valid URI: a malformed string makes HttpGet throw
			// IllegalArgumentException, and none of the catches below handle it.
			HttpGet get = new HttpGet(query);
			HttpResponse httpResponse = httpClient.execute(get);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Content_forum_listViewXMLHandler m_XMLHandler = new Content_forum_listViewXMLHandler();
			xr.setContentHandler(m_XMLHandler);
			// The body is always decoded as GBK, and because the parser receives characters rather
			// than bytes, any encoding named in the XML declaration is not applied.
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			// Reached only if parsing finished; the handler decides whether an empty feed gives an
			// empty list.
			list = m_XMLHandler.getList();

			sb.append(in.toString());
			in.close();
		} catch (IOException e) {
			// Catches connect and read timeouts, and also a failing close, which throws away a
			// list that was already parsed.
			list = null;
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike and releases this call's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return list;

	}

	/**
	 * Same fetch path as queryList, but Forum_content_XMLHandler produces a single EntityForum.
	 */
	public EntityForum viewForum(String query) {
		EntityForum entity = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();

		try {
			HttpGet get = new HttpGet(query);
			HttpResponse httpResponse = httpClient.execute(get);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Forum_content_XMLHandler m_XMLHandler = new Forum_content_XMLHandler();
			xr.setContentHandler(m_XMLHandler);
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			entity = m_XMLHandler.getEntity();
			sb.append(in.toString());
			in.close();
		} catch (IOException e) {
			entity = null;
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return entity;
	}

	/**
	 * Despite the name, this sends a GET, and Forum_post_XMLHandler builds the entity it returns.
	 */
	public EntityForum postForum(String url) {
		EntityForum entity = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(get);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Forum_post_XMLHandler m_XMLHandler = new Forum_post_XMLHandler();
			xr.setContentHandler(m_XMLHandler);
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			entity = m_XMLHandler.getEntity();
			sb.append(in.toString());
			in.close();
		} catch (IOException e) {
			entity = null;
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return entity;
	}

	/**
	 * Same GET-and-parse path, with Forum_replies_XMLHandler producing one entity.
	 */
	public EntityForum repliesForum(String url) {
		EntityForum entity = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		try {

			HttpGet get = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(get);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Forum_replies_XMLHandler m_XMLHandler = new Forum_replies_XMLHandler();
			xr.setContentHandler(m_XMLHandler);
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			entity = m_XMLHandler.getEntity();
			sb.append(in.toString());
			in.close();

		} catch (IOException e) {
			entity = null;
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return entity;
	}

	/**
	 * Returns the list that Content_forum_replies_listViewXMLHandler builds, or null on any caught
	 * failure.
	 */
	public ArrayList<EntityForum> queryReplies(String query) {
		ArrayList<EntityForum> list = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		try {
			HttpGet get = new HttpGet(query);
			HttpResponse httpResponse = httpClient.execute(get);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Content_forum_replies_listViewXMLHandler m_XMLHandler = new Content_forum_replies_listViewXMLHandler();
			xr.setContentHandler(m_XMLHandler);

			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			list = m_XMLHandler.getList();
			sb.append(in.toString());
			in.close();

		} catch (IOException e) {
			list = null;

			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return list;

	}

	/**
	 * Identical to queryReplies, except that Content_forum_replies_listViewXMLHandler2 parses the
	 * response.
	 */
	public ArrayList<EntityForum> queryReplies2(String query) {
		ArrayList<EntityForum> list = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		try {

			HttpGet get = new HttpGet(query);

			HttpResponse httpResponse = httpClient.execute(get);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Content_forum_replies_listViewXMLHandler2 m_XMLHandler = new Content_forum_replies_listViewXMLHandler2();
			xr.setContentHandler(m_XMLHandler);

			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");

			InputSource is = new InputSource(in);
			xr.parse(is);
			list = m_XMLHandler.getList();
			sb.append(in.toString());
			in.close();

		} catch (IOException e) {
			list = null;
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return list;

	}

}
