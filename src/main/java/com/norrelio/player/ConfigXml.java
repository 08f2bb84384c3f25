/*
 * Reads a configuration XML document from a URL into credentials, a pending admin password and a
 * JSON copy of user preferences. parse builds a DOM and takes the user and password text from the
 * first security element. It then turns each named prop under the first userPref element into a
 * name/value JSON object, catching the admin password property along the way. Callers get null on
 * any failure; otherwise they get an instance whose getters return null for sections the document
 * lacks.
 */
package com.norrelio.player;

import android.util.Log;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigXml {
	
	private static String TAG = "ConfigXml";
	
	private String mUsername;
	private String mPassword;
	private String mNewAdminPassword;
	private JSONObject mUserPrefJSON = null;
	
	public String getUsername() { return mUsername; }
	public String getPassword() { return mPassword; }
	public String getNewAdminPassword() { return mNewAdminPassword; }
	public JSONObject getUserPrefJSON() { return mUserPrefJSON; }

	private static final String XML_NAME_SECURITY = "security";
	private static final String XML_NAME_USER = "user";
	private static final String XML_NAME_PASSWORD = "password";
	private static final String XML_NAME_USER_PREF = "userPref";
	private static final String XML_NAME_PROP = "prop";
	private static final String XML_NAME_PROP_NAME = "name";
	private static final String XML_NAME_PROP_VALUE = "value";
	private static final String XML_NAME_PROP_NAME_ADMIN_PASSWORD = "security.users.admin.password";
	
	private ConfigXml() {}
	
	public static ConfigXml parse(URL inXmlUrl) {
		ConfigXml oResult = new ConfigXml();
		
	    try {
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder parser = factory.newDocumentBuilder();
	        // The URL is passed as a URI string, so the parser fetches the document itself.
	        Document doc = parser.parse(inXmlUrl.toString());
			
	        // getElementsByTagName searches all descendants, so a security element anywhere in the
	        // document is used, not only a child of the root.
	        Element xmlSecurity = getFirstElement(doc, XML_NAME_SECURITY);
	        if (xmlSecurity != null) {
	        	oResult.mUsername = getFirstElementTextContent(xmlSecurity, XML_NAME_USER);
	        	oResult.mPassword = getFirstElementTextContent(xmlSecurity, XML_NAME_PASSWORD);
	        }
	        
	        Element xmlUserPref = getFirstElement(doc, XML_NAME_USER_PREF);
	        if (xmlUserPref != null) {
	        	JSONArray userPrefArray = new JSONArray();
	        	// Nested prop elements at any depth are included too, in document order.
	        	NodeList props = xmlUserPref.getElementsByTagName(XML_NAME_PROP);
	        	for (int i = 0; i < props.getLength(); i ++) {
		        	String name = getAttributeValue(props.item(i), XML_NAME_PROP_NAME);
		        	String value = getAttributeValue(props.item(i), XML_NAME_PROP_VALUE);
		        	// Props without a name attribute are skipped. One without a value is still
		        	// added, but org.json's put drops a null value, so the object holds only
		        	// "name".
		        	if (name != null) {
		        		JSONObject prop = new JSONObject().put(XML_NAME_PROP_NAME, name).put(XML_NAME_PROP_VALUE, value);
		        		userPrefArray.put(prop);
		        		// If the admin property appears more than once, the last one wins.
		        		if (name.equals(XML_NAME_PROP_NAME_ADMIN_PASSWORD)) oResult.mNewAdminPassword = value;
		        	}
		        }
	        	
	        	// One prop with name="a" and value="1" yields
	        	// {"userPref":[{"name":"a","value":"1"}]}.
	        	oResult.mUserPrefJSON = new JSONObject().put(XML_NAME_USER_PREF, userPrefArray);
	        }
		} catch (Exception e) {
			Log.e(TAG, "Parse failed", e);
			return null;
		}
		
		return oResult;
	}
	
	// Parsing functions
	
	private static Element getFirstElement(Node inNode, String inName) {
		NodeList nodes = null;
		if (inNode instanceof Document) nodes = ((Document) inNode).getElementsByTagName(inName);
		else if (inNode instanceof Element) nodes = ((Element) inNode).getElementsByTagName(inName);
		else return null;
		
		return (nodes.getLength() > 0) ? (Element) nodes.item(0) : null;
	}
	
	private static String getFirstElementTextContent(Node inElement, String inName) {
		Element element = getFirstElement(inElement, inName);
		return (element == null) ? null : element.getTextContent();
	}
	
	private static String getAttributeValue(Node inElement, String inName) {		
		NamedNodeMap map = inElement.getAttributes();
		// Nodes that are not elements have no attribute map, so they yield null.
		if (map == null) return null;		
		Node node = map.getNamedItem(inName);
		return (node != null) ? node.getTextContent() : null;
	}
	
}  // End of class ConfigXml
