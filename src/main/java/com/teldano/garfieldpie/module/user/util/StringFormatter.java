/*
 * Formats money as text with two decimals; when the input cannot be parsed or formatted, it logs
 * an error and returns the input unchanged as text.
 */
package com.teldano.garfieldpie.module.user.util;

import android.util.Log;

public class StringFormatter{
	public static String formatMoney(String money){
		String fMoney = money;
		try{
			float dataFloat = Float.parseFloat(money);
			// "%.2f" rounds the parsed float, so "3.456" becomes "3.46"; non-numeric text such as
			// "abc" throws and the original string is returned.
			fMoney = String.format("%.2f",dataFloat);
		}catch(Exception e){
			Log.e("StringFormatter","Failed to parse money string to float. Money:"+money);
		}
		return fMoney;
	}
	
	public static String formatMoney(float money){
		String fMoney = money+"";
		try{
			fMoney = String.format("%.2f",money);
		}catch(Exception e){
			Log.e("StringFormatter","Failed to format money. Money:"+money);
		}
		return fMoney;
	}
}
