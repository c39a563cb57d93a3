/*
 * Locates files and directories of the running application from where its classes were loaded.
 * getInputStreamByJar opens an entry inside the jar holding LogRecord; getWebinfPath derives and
 * caches the directory containing classes/ or lib/; getSystemPath caches that same value, and
 * getRootPath trims it toward the application root and stores the result in the same cache field.
 */
package elbelia.sla.util.base;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import elbelia.sla.log.extending.LogRecord;

/**
 * <p>系统路径工具类
 * 
 */
public class SystemPathUtil {

	private static String _webinfPath = null;
    private static String _systemPath = null;

    private SystemPathUtil() {
    }

    public static InputStream getInputStreamByJar(String path){
    	
    	// Only works when LogRecord was loaded from a jar; otherwise the path has no ".jar" and
    	// null is returned.
    	String resourcePath = LogRecord.class.getResource("").getPath();
        
        try{
        	int index = resourcePath.indexOf(".jar");
        	
            if(index<0)
            	return null;
            //将%20还原为空格
            while (resourcePath.indexOf("%20") > -1){
            	
            	int _index = resourcePath.indexOf("%20");
            	resourcePath = resourcePath.substring(0,_index)+" "+resourcePath.substring(_index+"%20".length());
            }
            
            // Skips the 5-character "file:" prefix plus a following slash, e.g.
            // "file:/C:/a/b.jar!/x/" gives "C:/a/b.jar", since the end index keeps ".jar".
            int position = 5;
            String separator = resourcePath.substring(5,6);
            if("\\".equals(separator) || "/".equals(separator))
            	position = 6;
            
            String jarPath = resourcePath.substring(position, index+4);
            JarFile jar = new JarFile(jarPath);
            Enumeration entries = jar.entries();
            while(entries.hasMoreElements()){
            	JarEntry entry = (JarEntry) entries.nextElement();
            	// The first entry whose name contains the given text wins. Closing the returned
            	// stream closes the jar.
            	if(0>entry.getName().indexOf(path)){
            		continue;
            	}
        		InputStream in = new FilterInputStream(jar.getInputStream(entry)){
        			public void close() throws IOException {
        				super.close();
        				jar.close();
        			}
        		};
            	return in;
            }
            // No entry matched, so the jar is closed here and null is returned.
            jar.close();
            
        }catch(Exception e){
        	e.printStackTrace();
        }
        	
    	return null;
    }
    
    public static String getWebinfPath() {
        if (_webinfPath == null) {
        	String afterDecodePath = null;
            String className = SystemPathUtil.class.getName().replace(
                    '.', '/');
            String _namePath = className + ".class";
            ClassLoader cLoader = SystemPathUtil.class.getClassLoader();
            if (cLoader != null) {
                URL url = cLoader.getResource(_namePath);
                if (url != null) {
                    String path = url.getFile();
                    int pos = path.indexOf("file:/");
                    int i = 0;
                    if (pos >= i) {
                        // Starts just after "file:", keeping the slash that follows it.
                        i = pos + 5;
                    }

                    // Ends at the directory holding classes/ or lib/, else at the last slash
                    // before "!/", e.g. ".../WEB-INF/classes/elbelia/..." yields ".../WEB-INF/".
                    pos = path.indexOf("classes/" + _namePath);
                    if (pos < 0) {
                        pos = path.indexOf("lib/");
                        if (pos < 0) {
                            pos = path.substring(0, path.indexOf("!/"))
                                    .lastIndexOf("/");
                        }
                    }
                    
                    path = path.substring(i, pos);
                	path = (new File(path)).getAbsolutePath().replaceAll("\\\\",
                            "/");
                    path = path + '/';
                    
                    _webinfPath = path;
                    
                }
            }
            
            try {
            	
            	// URL-decodes the cached path, e.g. "%20" back to a space.
            	afterDecodePath = URLDecoder.decode(_webinfPath,"UTF-8");
    			
    		} catch (UnsupportedEncodingException e) {
    		}
    		
    		_webinfPath = afterDecodePath;
        }
        
        return _webinfPath;
    	
    }
    /**
     * 返回当前应用的系统路径（与WEB-INF路径相同）
     * @return String
     */
    public static String getSystemPath() {
        if (_systemPath == null) {
            String webinfPath = getWebinfPath();
            System.out.println("res :"+webinfPath);
            _systemPath = webinfPath;
        }
        return _systemPath;
    }
    
    /**
     *  返回当前应用的根目录
     *  
     * @return String
     */
    public static String getRootPath() {
    	String webinfPath = getWebinfPath();
    	// Searches backward from 12 characters before the end: "/apps/webapp/WEB-INF/" (length 21)
    	// finds the slash at index 5 and returns "/apps" plus File.separator.
    	if (webinfPath.indexOf("WEB-INF")>0 && webinfPath.length()>10){
    		int pos = webinfPath.lastIndexOf("/", webinfPath.length()-12);
    		webinfPath = webinfPath.substring(0,pos)+File.separator;
    	}
    	System.out.println("root :"+webinfPath);
    	// Overwrites the cache used by getSystemPath, so after this call getSystemPath returns the
    	// root path instead.
    	_systemPath = webinfPath;
    	return _systemPath;
    }

}
