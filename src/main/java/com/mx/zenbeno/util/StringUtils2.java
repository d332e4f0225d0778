/*
 * Small text helpers: a blank test, a JSON pretty-printer, and setters that style one range of a
 * TextView's text.
 */
package com.mx.zenbeno.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils2 {

	public static boolean isBlank(String str){
		// After trimming, an empty string or the literal "null" also counts as blank, so " null "
		// gives true.
		return str==null||str.trim().length()==0||str.trim().equals("null");
	}

	public  static String formatJson(String jsonStr) {

		try {
			// Only text that parses as a JSON object is reformatted; anything else, including a
			// top-level array, comes back unchanged.
			new JSONObject(jsonStr);
		} catch (JSONException e1) {
			return jsonStr;
		}

		// Worked example: {"a":1,"b":[2]} becomes six lines: "{", tab "a":1,, tab "b":[, two tabs
		// 2, tab ], then }.
		int level = 0;
		StringBuffer jsonForMatStr = new StringBuffer();
		for(int index=0;index<jsonStr.length();index++)
		{
			char c = jsonStr.charAt(index);
			// Indentation is written only when the next character begins a fresh line, so a
			// closing bracket can write its own shallower indent instead.
			if(level>0&&'\n'==jsonForMatStr.charAt(jsonForMatStr.length()-1)){
				jsonForMatStr.append(indent(level));
			}
			switch(c)
			{
				case '{':
				case '[':

					jsonForMatStr.append(c+"\n");
					level++;
					break;
				case ',':
					jsonForMatStr.append(c+"\n");
					break;
				case '}':
				case ']':
					jsonForMatStr.append("\n");
					level--;
					jsonForMatStr.append(indent(level));
					jsonForMatStr.append(c);
					break;
				default:
					jsonForMatStr.append(c);
					break;
			}
		}

		return jsonForMatStr.toString();
	}

	private  static String indent(int number){
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < number; i++)
		{
			result.append("\t");
		}
		return result.toString();
	}


	public static void setSizedText(TextView tv,String baseText,int startPos,int endPos,int textSize){
		SpannableStringBuilder ssb = new SpannableStringBuilder(baseText);
		AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(textSize);
		// AbsoluteSizeSpan with one argument takes pixels, and INCLUSIVE_INCLUSIVE gives text
		// inserted later at either edge the same size; startPos and endPos must lie within
		// baseText, end exclusive.
		ssb.setSpan(textSizeSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv.setText(ssb);
	}

	public static void setColoredText(TextView tv,String baseText,int startPos,int endPos,int color){
		SpannableStringBuilder ssb = new SpannableStringBuilder(baseText);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		// EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the color.
		ssb.setSpan(foregroundColorSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ssb);
	}
	
}
