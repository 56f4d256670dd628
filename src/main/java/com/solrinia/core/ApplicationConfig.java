/*
 * Loads process-wide settings: init reads a debug flag and an environment name from manifest
 * meta-data, then parses the "application.config.xml" asset into a flat key-to-string map that
 * getValue serves. Each Entry element in the XML lists several Value candidates, and parseConfig
 * keeps one per key based on currentEnv. init must run before getValue, getSource, toString or
 * isFeatureEnabled, because they use fields that only init sets. The single eager instance is
 * filled in place and shared by every caller.
 */
package com.solrinia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solrinia.core.data.StorageHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ApplicationConfig {

	/**
	 * Created eagerly, but every field stays unset until init is called.
	 */
	private static ApplicationConfig instance = new ApplicationConfig();
	
	private boolean debug;
	
	private String apiVersion;
    
	/**
	 * Read from the "host" meta-data entry; matched against each Value's env attribute and against
	 * "product" in isForLive.
	 */
	private String currentEnv;
	
	/**
	 * Kept from init so isFeatureEnabled can reach StorageHelper later.
	 */
	private Context context;
	
	/**
	 * Created at START_DOCUMENT in parseConfig; if two Entry elements share a key, the later one
	 * overwrites the earlier.
	 */
	private Map<String, String> configs;
	
	public static ApplicationConfig getInstance() {
		return instance;
	}
	
	private ApplicationConfig() {
	}

	public String getSource() {
	    return getValue("Source");
	}
	
	public String getValue(String key) {
	    // Returns null for any key that no Entry in the XML declared.
	    return configs.get(key);
	}
	
	public boolean isForLive() {
		return "product".equals(currentEnv);
	}
	
	public boolean isDebug() {
		return debug;
	}

	public boolean isFeatureEnabled() {
		return StorageHelper.getInstance(context).isFeatureEnabled();
	}
	
	/**
	 * Any failure here, such as a missing package, meta-data, asset or malformed XML, surfaces as
	 * one RuntimeException that does not keep the cause. A missing "debug" meta-data key yields
	 * false and a missing "host" key yields null, because Bundle returns defaults for absent keys.
	 */
	public void init(Context context) {
		this.context = context;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			debug = applicationInfo.metaData.getBoolean("debug");
			currentEnv = applicationInfo.metaData.getString("host");
			
			InputStream in = context.getResources().getAssets().open("application.config.xml");
			parseConfig(in);
			in.close();
			
		} catch (Exception e) {
			throw new RuntimeException("please check the properties");
		}
	}
	
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[debug: ").append(debug)
        .append("], [apiVersion: ").append(apiVersion)
        .append("], [currentEnv: ").append(currentEnv)
        .append("]");
        
        // Entries are appended in HashMap iteration order, not in XML order.
        for (Entry<String, String> e : configs.entrySet()) {
            sb.append(", [").append(e.getKey()).append(": ").append(e.getValue()).append("]");
        }
        
        return sb.toString();
    }
    
	/**
	 * Walks pull-parser events. The local key, values and appendVersion carry state from an Entry
	 * start tag to its matching end tag, where one value is chosen and stored.
	 */
	private void parseConfig(InputStream in) throws IOException, XmlPullParserException {
	    XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
		Reader reader = new InputStreamReader(in, "UTF-8");   
		xmlPullParser.setInput(reader);
		int eventType = xmlPullParser.getEventType();
		String key = null;
		List<ConfigValue> values = null;
		boolean appendVersion = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = xmlPullParser.getName();
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
            	configs = new HashMap<String, String>();
            	break;
            case XmlPullParser.START_TAG:
                if ("ApplicationConfig".equals(tagName)) {
                    // The root element opens before any Value, so apiVersion is set before
                    // applyVersion needs it.
                    apiVersion = readAttribute(xmlPullParser, "version");
                } else if ("Entry".equals(tagName)) {
                    key = readAttribute(xmlPullParser, "key");
                    values = new ArrayList<ConfigValue>();
                    // A missing attribute reaches parseBoolean as null and becomes false; the same
                    // holds for "default" below.
                    appendVersion = Boolean.parseBoolean(readAttribute(xmlPullParser, "appendVersion"));
                } else if ("Value".equals(tagName)) {
                    String value = readAttribute(xmlPullParser, "value");
                    String env = readAttribute(xmlPullParser, "env");
                    boolean def = Boolean.parseBoolean(readAttribute(xmlPullParser, "default"));
                    ConfigValue configValue = new ConfigValue(value, env, def);
                    if (appendVersion) {
                        // The version is applied at parse time, so the stored string already
                        // contains it.
                        configValue.applyVersion(apiVersion);
                    }
                    values.add(configValue);
                }
                break;
            case XmlPullParser.END_TAG:
                if ("Entry".equals(tagName)) {
                    String value = null;
                    // The first Value whose env equals currentEnv wins at once; otherwise the last
                    // Value marked default wins; otherwise the first Value is used. Example with
                    // Values [test], [product, default], [dev, default]: currentEnv "test" gives
                    // the first, "dev" the third, and "staging" also the third, because each
                    // default overwrites the previous one.
                    for (ConfigValue configValue : values) {
                        if (configValue.getEnv().equals(currentEnv)) {
                            value = configValue.getValue();
                            break;
                        }
                        if (configValue.isDefault()) {
                            value = configValue.getValue();
                        }
                    }
                    if (value == null) {
                        value = values.get(0).getValue();
                    }
                    configs.put(key, value);
                }
                break;
            }
            // Advances the parser; the loop ends at END_DOCUMENT.
            eventType = xmlPullParser.next();
		}
		reader.close();
	}
	
	/**
	 * Scans the attributes linearly by exact name and returns null when the name is absent.
	 */
	private String readAttribute(XmlPullParser xmlPullParser, String attrName) { 
	    final int attributeCount = xmlPullParser.getAttributeCount();   
	    for (int index = 0; index < attributeCount; index++) {  
	        if (xmlPullParser.getAttributeName(index).equals(attrName)) { 
	           return xmlPullParser.getAttributeValue(index);
	        } 
	    }

	    return null;
	}
	
	/**
	 * Holds one candidate value for an Entry, together with its environment name and default flag.
	 */
	private static class ConfigValue {
	    private String value;
	    private String env;
	    private boolean defaultValue;
	    
	    public ConfigValue(String value, String env, boolean defaultValue) {
	        super();
	        this.value = value;
	        this.env = env;
	        this.defaultValue = defaultValue;
	    }
	    
	    /**
	     * A value such as "api/%s" with version "v2" becomes "api/v2" through String.format; a
	     * value without "%s", such as "api", becomes "api/v2" by appending a slash and the
	     * version.
	     */
	    public void applyVersion(String version) {
	        if (value.contains("%s")) {
	            value = String.format(value, version);
	        } else {
	            value = value + "/" + version;
	        }
	    }

        public String getValue() {
            return value;
        }

        public String getEnv() {
            return env;
        }

        public boolean isDefault() {
            return defaultValue;
        }
	    
	}

}
