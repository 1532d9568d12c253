/*
 * Converts between decimal strings, characters and hexadecimal text using static helpers that
 * share no state. changeToTen and toTenString both parse a decimal string and build its uppercase
 * hex digits by repeated division by 16. toHexString instead emits the lowercase hex code of each
 * character. brightnessToHex and toHex handle single characters and hex letters.
 */
package com.quavaria.bluetoothcommunication.util;

import java.util.Vector;

public class Code {
	 public static String toHexString(String str) {
		 String result="";
		 if(str!=null&&str.length()>0){
			 for(int i=0;i<str.length();i++){
				 // Only single-digit codes are padded, and codes above 0xFF give more than two
				 // digits; for "AB" the result is " 41 42".
				 int ch = str.charAt(i);
			        String hexString = Integer.toHexString(ch);
			        if(hexString.length()==1){
			        	hexString="0"+hexString;
			        }
			          hexString =" "+hexString;
			        result+=hexString;   
			 }
			  
		 }
		 
		 return result;
	    }  
	
	 public static String changeToTen(String str){
		 String s="";
		 int count=1;
		 StringBuffer sbTemp = new StringBuffer();
		 // Throws NumberFormatException on non-decimal input. The first loop counts hex digits by
		 // dividing until the quotient drops below 16: for 300 the quotients are 18 and 1, so
		 // count is 3.
		 int number = Integer.parseInt(str);
		 int quotient=number;
		 for(;quotient/16>=1;count++){
			 quotient=quotient/16;
		 }
		int[] digits = new int[count];
		int t =0;
		for (; t < count; t++) { // 十进制数转换为十六进制数
			// digits[0] holds the lowest digit and higher indexes hold higher digits.
			digits[t] = number % 16;
			// Keeping number once it drops below 16 leaves the last quotient as the top digit: 300
			// yields digits 12, 2, 1.
			if(number / 16 >= 1){
				number = number / 16;
			}
		}
		// Digits are read from the highest index down, so 300 becomes "12C".
		for (;  count-1 >= 0; count--) {
			int i = digits[count-1];
	        switch (i) {
	            case 0:
	                s = "0";
	                break;
	            case 1:
	                s = "1";
	                break;
	            case 2:
	                s = "2";
	                break;
	            case 3:
	                s = "3";
	                break;
	            case 4:
	                s = "4";
	                break;
	            case 5:
	                s = "5";
	                break;
	            case 6:
	                s = "6";
	                break;
	            case 7:
	                s = "7";
	                break;
	            case 8:
	                s = "8";
	                break;
	            case 9:
	                s = "9";
	                break;
	            case 10:
	                s = "A";
	                break;
	            case 11:
	                s = "B";
	                break;
	            case 12:
	                s = "C";
	                break;
	            case 13:
	                s = "D";
	                break;
	            case 14:
	                s = "E";
	                break;
	            case 15:
	                s = "F";
	                break;
	            default:
	            	s=String.valueOf(i);
	                break;

	        }
	        sbTemp.append(s);
		}
		return sbTemp.toString();
	 }
	// 十六进制换算
		public static String toTenString(String data) {
			int number = Integer.parseInt(data);
			Vector<String> digits = new Vector<String>();
			int i=number;
			String s="";
			// Each pass replaces i with i mod 16, stores that remainder and continues with the
			// quotient; for 300 the stored remainders are 12 then 2, and i ends at 1.
			while (i>=16) {
				int item = i/16;
				i-=item*16;
				digits.addElement(""+i);
				i = item;
			}
			
			for (int j = digits.size()-1; j>=0; j--) {
				String current = digits.elementAt(j);
				current = hexDigit(current);
				s+=current;
			}
			
			// The remaining quotient, below 16 here, becomes the leading digit: 300 gives "1" +
			// "2C" = "12C".
			s=hexDigit(""+i)+s;
			return s;
		}
		/***
		 * 作用是将十六内容中的数继续装换成十六进制数
		 * 
		 * @param current
		 * @return
		 */
		private static String hexDigit(String current) {
			// Values 0 to 9 come back as passed; a non-numeric string throws
			// NumberFormatException.
			if (Integer.parseInt(current) == 10)
				current = "A";
			else if (Integer.parseInt(current) == 11)
				current = "B";
			else if (Integer.parseInt(current) == 12)
				current = "C";
			else if (Integer.parseInt(current) == 13)
				current = "D";
			else if (Integer.parseInt(current) == 14)
				current = "E";
			else if (Integer.parseInt(current) == 15)
				current = "F";
			return current;
		}	
		
		public static String brightnessToHex(String str) {
			String result = "";
			// Each character c becomes "3c", with spaces between, so "128" gives "31 32 38".
			for (int i = 0; i < str.length();i++) {
				if(i==0){
					result = "3" + str.charAt(i);
				}else{
					result = result +" 3"+str.charAt(i);
				}
			}
			
			return result;
		}
		
		
		
		public static int toHex(String str){
			int value=0;
			// Only one-character input sets value; any other length returns 0.
			if(str.length()==1){
				value=hexLetterValue(str);
				
			}else if(str.length()==2){
				hexLetterValue(str.substring(0, 1));
			}
			
			
			return value;
		}

		private static int hexLetterValue(String str) {
			// Only uppercase A to F map to 10 to 15; every other string, including digits and
			// lowercase letters, yields 16.
			int value = 16;
			if("A".equals(str)){
				value = 10;
			}else if("B".equals(str)){
				value = 11;
			}else if("C".equals(str)){
				value = 12;
			}else if("D".equals(str)){
				value = 13;
			}else if("E".equals(str)){
				value = 14;
			}else if("F".equals(str)){
				value = 15;
			}
			
			return value;
		}
}
