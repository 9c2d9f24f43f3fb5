package org.dallator.library.abtest.device;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteUtils {

	public static byte[] concat(byte[]... bufs) {
        int len = 0;
        for (byte[] buf: bufs) {
        	if (buf != null) {
        		len += buf.length;
        	}
        }        
        byte[] dst = new byte[len];
        int offset = 0;
        for (byte[] buf: bufs) {
        	if (buf != null) {
        		System.arraycopy(buf, 0, dst, offset, buf.length);
        		offset += buf.length;
        	}
        }
        return dst;
    }
	
	/**
	 * an array of byte to hexadecimal string
	 * @param data the byte array need to convert
	 * @param crlf if crlf is true, every byte will separate by " "
	 */
	public static String toHex(byte[] data , boolean crlf){
		if (data == null || data.length <= 0) {
			return null;
		}
        StringBuilder buffer = new StringBuilder();        
        for(byte tmp : data){
           String hex = Integer.toHexString(0xFF & tmp);
           if(crlf){
        	   buffer.append("0x");
           }

           if(hex.length() < 2){
        	   buffer.append(0);
           }
           buffer.append(hex);
           if(crlf){
        	   buffer.append(" ");
           }
        }
        return buffer.toString();
	}
	
	
	/**
	 * write data to a file
	 * @param data
	 * @param file
	 * @return true write data to a file success, false fails
	 */
	public static boolean writeBytes(byte[] data , File file){
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if(data != null){
				fos.write(data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return true;
	}
	
	/**
	 * read data from a file
	 * @param file
	 * @return null if file not exist or file is a folder
	 */
	public static byte[] readBytes(File file){
		FileInputStream fis  = null;
		try {
			fis = new FileInputStream(file);
			byte[] buf = new byte[4096];
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			int n;
		    while ((n = fis.read(buf, 0, buf.length)) > 0)
		        out.write(buf, 0, n);
		    return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			try {
				if(fis != null){
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}
	/**
	 * transfer hex string to bytes. two characters need to convert one byte
	 * @param hex  hexadecimal string
	 * @return the bytes arrays
	 */
	public static byte[] hexToBytes(String hex){		
		int size = hex == null ? 0 : hex.length();
        if(TextUtils.isEmpty(hex) || size % 2 != 0){
        	return null;
        }
        byte[] data = new byte[size/2];        
		for (int i = 0; i < size; i+=2) {  
			int b0 = Character.digit(hex.charAt(i), 16);	
			int b1 = Character.digit(hex.charAt(i + 1), 16);
			data[i / 2] = (byte) ((b0 << 4) + b1);
		}
		return data;
	}
	
	
	public static int bytesToInt(byte[] data, boolean bigEndian){
		int val = 0;
		if (bigEndian) {
			for (byte d : data) {
				val = (val << 8) + (d & 0xff);
			}
		}else {
			for (int i = 0; i < data.length; i++) {
				int p= i * 8;
				val = val + ((data[i] & 0xff) << p);
			}
		}
		
		return val;
	}
	
	public static byte[] intToBytes(int val, boolean bigEndian){
		byte[] data = new byte[4];
		for (int i = 0; i < 4; i++) {
			int pos = i;
			if(bigEndian){
				 pos = 3 - i;
			}
			data[pos] = (byte) ((val >> (i * 8) & 0xFF));
		}
		return data;
	}
	
}
