/*
 * Loads key=value pairs into a java.util.Properties table from a raw resource, an app asset or a
 * file path, and returns values by key as text. A failed load is printed and keeps whatever was
 * read before the failure.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class IniReaderNoSection {
	public Properties properties=null;

    public IniReaderNoSection(Context context, int resId) {
        // Opened outside the try, so a bad resource ID throws out of the constructor; the
        // try-with-resources only closes the stream.
        InputStream inputStream = context.getResources().openRawResource(resId);
        try (inputStream) {
        properties = new Properties();
        properties.load(inputStream);
        } catch (Exception e) {
        e.printStackTrace();
        }
  }
    public IniReaderNoSection(Context context, String assetName) {

    try (InputStream inputStream  = context.getResources().getAssets().open(assetName)) {
        properties = new Properties();
        properties.load(inputStream);
    } catch (Exception e) {
        e.printStackTrace();
    }
}
//here s the path ..../your ini file, full path
    public IniReaderNoSection(String inifile) {
    	File file=new File(inifile);
    	try {
    	properties = new Properties();
    	try (FileInputStream in = new FileInputStream(file)) { properties.load(in); }
    	} catch (Exception e) {
    	e.printStackTrace();
    	}
  }
    public String getIniKey(String key){
    	// A missing key gives the text "null", because String.valueOf receives the null lookup
    	// result.
    	return String.valueOf(properties.get(key));
  }

}
