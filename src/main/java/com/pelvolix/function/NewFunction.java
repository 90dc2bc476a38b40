/*
 * Fetches news data over HTTP and uses SAX handlers to parse the GBK-decoded XML replies into
 * EntityNew objects. Each method follows one pattern: build a client, send the request, parse with
 * a method-specific handler, and return what the handler built. queryList, queryImageDataList and
 * queryContent use getHttpClient with its 20-second timeouts, while repliesNew and repliesNewPost
 * create a plain DefaultHttpClient. Only repliesNewPost sends a POST, using a form built from an
 * InfoEntity. Each client is shut down in finally, and any caught failure returns null because
 * results are assigned only after parsing.
 */
package com.pelvolix.function;

import android.util.Log;

import com.pelvolix.entity.EntityNew;
import com.pelvolix.entity.InfoEntity;
import com.pelvolix.xml.Content_imgURl_listViewXMLHandler;
import com.pelvolix.xml.Content_listViewXMLHandler;
import com.pelvolix.xml.New_content_XMLHandler;
import com.pelvolix.xml.New_replies_XMLHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class NewFunction {
	/**
	 * Connection timeout of 20,000 ms.
	 */
	private static final int REQUEST_TIMEOUT = 20 * 1000;
	/**
	 * Read timeout of 20,000 ms between data packets.
	 */
	private static final int SO_TIMEOUT = 20 * 1000;

	/**
	 * A new client on each call with both timeouts set; each caller shuts it down when it is done.
	 */
	public HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParams);
		return client;
	}

	public ArrayList<EntityNew> queryList(String query) {
		ArrayList<EntityNew> list = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		try {
			HttpGet get = new HttpGet(query);
			HttpResponse httpResponse = httpClient.execute(get);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Content_listViewXMLHandler m_XMLHandler = new Content_listViewXMLHandler();
			xr.setContentHandler(m_XMLHandler);
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			// Assigned only after a complete parse, so a SAX failure leaves it null.
			list = m_XMLHandler.getList();

			sb.append(in.toString());
			in.close();
		} catch (IOException e) {
			// Any IOException lands here, not only timeouts, including a failing close after a
			// successful parse.
			Log.e("time out", "time out");
			e.printStackTrace();
			list = null;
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
	 * Same path as queryList, but Content_imgURl_listViewXMLHandler parses the response and the
	 * resulting size is logged before returning.
	 */
	public ArrayList<EntityNew> queryImageDataList(String query) {
		ArrayList<EntityNew> list = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		try {
			HttpGet get = new HttpGet(query);
			HttpResponse httpResponse = httpClient.execute(get);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Content_imgURl_listViewXMLHandler m_XMLHandler = new Content_imgURl_listViewXMLHandler();
			xr.setContentHandler(m_XMLHandler);
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			list = m_XMLHandler.getList();
			Log.e("List-size", list.size() + "====");
			Log.e("List-size", list.size() + "====");
			sb.append(in.toString());
			in.close();
		} catch (IOException e) {
			Log.e("time out", "time out");
			e.printStackTrace();
			list = null;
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
	 * Returns whatever New_content_XMLHandler built, or null on any caught failure.
	 */
	public EntityNew queryContent(String query) {
		EntityNew entity = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = getHttpClient();

		try {
			HttpGet get = new HttpGet(query);
			HttpResponse httpResponse = httpClient.execute(get);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			New_content_XMLHandler m_XMLHandler = new New_content_XMLHandler();
			xr.setContentHandler(m_XMLHandler);
			// GBK is forced on the response, whatever encoding the server declares.
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			entity = m_XMLHandler.getEntity();
			sb.append(in.toString());
			in.close();
		} catch (IOException e) {
			Log.e("time our", "queryContent out");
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
	 * Fetches replies by GET and returns the entity that New_replies_XMLHandler builds, or null on
	 * any caught failure.
	 */
	public EntityNew repliesNew(String url) {
		EntityNew entity = null;
		StringBuilder sb = new StringBuilder();
		// Created without timeout parameters, so this request uses the library defaults instead of
		// the 20-second limits.
		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpGet get = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(get);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			New_replies_XMLHandler m_XMLHandler = new New_replies_XMLHandler();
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
	 * Posts a reply form and parses the server's answer with the same handler as repliesNew.
	 */
	public EntityNew repliesNewPost(String url, InfoEntity info) {
		EntityNew entity = null;
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost post = new HttpPost(url);
			Log.e("url====", url);
			// Form fields go in this order: name, password, id and content, all taken from info.
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			NameValuePair param1 = new BasicNameValuePair("name",
					info.getName());
			NameValuePair param2 = new BasicNameValuePair("password", info
					.getPassword());
			NameValuePair param3 = new BasicNameValuePair("id", info.getId());
			NameValuePair param4 = new BasicNameValuePair("content", info
					.getConent());
			paramList.add(param1);
			paramList.add(param2);
			paramList.add(param3);
			paramList.add(param4);
			// The form is encoded as UTF-8 while the response below is decoded as GBK;
			// UrlEncodedFormEntity can throw UnsupportedEncodingException, an IOException, which
			// yields null.
			post
					.setEntity(new UrlEncodedFormEntity(paramList,
							"UTF-8"));

			HttpResponse httpResponse = httpClient.execute(post);
			// The status code is only logged, and a non-success response is still parsed.
			Log.e("statc cpde====", httpResponse.getStatusLine().getStatusCode()
					+ "");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			New_replies_XMLHandler m_XMLHandler = new New_replies_XMLHandler();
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
			// Releases connections on both success and failure.
			httpClient.getConnectionManager().shutdown();
		}
		return entity;
	}
}
