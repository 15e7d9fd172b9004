/*
 * Escapes and unescapes HTML entities by delegating to Entities tables, with each operation
 * offered in a String-returning form and a Writer form.
 */
package com.welvitor.app.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class EscapeUtils {
	
	public static String escapeHtml(String str){
		String out = null;
		if (str != null) {
			try {
				// The buffer starts at 1.5 times the input length (for example, 10 chars gives
				// capacity 15) and grows as needed.
				StringWriter writer = new StringWriter((int)(str.length()*1.5));
				escapeHtml(writer, str);
				out = writer.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out;
	}
	
	public static void escapeHtml(Writer writer, String string) throws IOException {
        // A null writer is rejected with an exception, while a null string writes nothing.
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null.");
        }
        if (string == null) {
            return;
        }
        Entities.HTML40_escape.escape(writer, string);
    }
	
	public static String unescapeHtml(String str){
		String out = null;
		if (str != null) {
			try {
				StringWriter writer = new StringWriter((int)(str.length()*1.5));
				unescapeHtml(writer, str);
				out = writer.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out;
	}
	
	public static void unescapeHtml(Writer writer, String string) throws IOException {
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null.");
        }
        if (string == null) {
            return;
        }
        Entities.HTML40.unescape(writer, string);
    }
	
	

}
