/*
 * Sends a GET to the given URL, passes the reply body to a SAX handler, and returns the object
 * that handler built. checkUser and checkVersion follow the same steps but use different handlers
 * and return different types. Each call gets its own HttpClient from ForumFunction and shuts down
 * that client's connection manager in finally, so no client is used for more than one call.
 */
package com.pelvolix.function;

import com.pelvolix.entity.EntityUser;
import com.pelvolix.entity.Version;
import com.pelvolix.xml.User_login_XMLHandler;
import com.pelvolix.xml.Version_XMLHandler;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Checks a login and the server's version with the same request and parse steps as
 * ForumFunction; every reply is read as GBK.
 */
public class UserFunction {
	/**
	 * Returns the login result (info "true"/"false", mail), or null on any caught failure.
	 */
	public EntityUser checkUser(String url) {
		EntityUser entity = null;
		// A new client is needed on each call because the finally block below shuts it down.
		HttpClient httpClient = new ForumFunction().getHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(get);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			User_login_XMLHandler m_XMLHandler = new User_login_XMLHandler();
			xr.setContentHandler(m_XMLHandler);
			// A Reader with GBK fixed is passed to the parser, so any encoding named in the XML
			// declaration is not used for decoding.
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			// Read only after parse returns; a SAXException leaves entity null.
			entity = m_XMLHandler.getEntity();
			in.close();
		} catch (IOException e) {
			entity = null;
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, so the connection is released even when
			// parsing throws.
			httpClient.getConnectionManager().shutdown();
		}
		return entity;
	}

	/**
	 * Returns the version that version.xml names, or null on any caught failure.
	 */
	public Version checkVersion(String url) {
		// Same flow as checkUser, with Version_XMLHandler in place of the login handler.
		Version version = null;
		HttpClient httpClient = new ForumFunction().getHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(get);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			Version_XMLHandler m_XMLHandler = new Version_XMLHandler();
			xr.setContentHandler(m_XMLHandler);
			InputStreamReader in = new InputStreamReader(httpResponse
					.getEntity().getContent(), "GBK");
			InputSource is = new InputSource(in);
			xr.parse(is);
			// A malformed or cut-off reply throws before this line, so the method returns null.
			version = m_XMLHandler.getEntity();
			in.close();
		} catch (IOException e) {
			version = null;
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return version;
	}
}
