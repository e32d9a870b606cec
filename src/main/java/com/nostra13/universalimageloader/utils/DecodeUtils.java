/*
 * Reaches the platform's BitmapRegionDecoder only through reflection, so callers hold the decoder
 * as a plain Object. isRegioin tests whether the class loads, instance creates a decoder through
 * its static newInstance, and decodeRegion, getWidth, getHeight, isRecycled and recycle invoke
 * methods on that object. Reflective failures are printed rather than thrown, so callers get null,
 * 0 or a default value instead.
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DecodeUtils {
	
    public static boolean isRegioin(){
    	// Stays false when the class lookup throws; any Throwable, not just
    	// ClassNotFoundException, is caught and printed.
    	boolean boo = false;
		try {
			/**Default judgment whether to support Bitmap Fact REGION*/
			@SuppressWarnings("rawtypes")
			Class class1 = Class.forName("android.graphics.BitmapRegionDecoder");
			if(class1 != null){
				L.i("isRegioin!!!");
				boo = true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch(Throwable e){
			e.printStackTrace();
		}
		return boo;
    }
    
	@SuppressWarnings({ "rawtypes", "unchecked" })  
    public static Object instance(String pathName, boolean isShareable){  
        Class[] parameterTypes = new Class[]{String.class, boolean.class};  
        Object[] parametersValu = new Object[]{pathName, isShareable};
        return reflect("android.graphics.BitmapRegionDecoder","newInstance",parameterTypes,parametersValu);  
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })  
    public static Object instance(InputStream is, boolean isShareable){  
        Class[] parameterTypes = new Class[]{InputStream.class, boolean.class};  
        Object[] parametersValu = new Object[]{is, isShareable};
        return reflect("android.graphics.BitmapRegionDecoder","newInstance",parameterTypes,parametersValu);  
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })  
	public static Bitmap decodeRegion(Object regioin, Rect rect, BitmapFactory.Options options){
		Class[] parameterTypes = new Class[]{Rect.class,BitmapFactory.Options.class};  
        Object[] parametersValu = new Object[]{rect,options};
		// When reflect returns null, for example after a failed decode, the cast gives a null
		// Bitmap rather than throwing.
		return (Bitmap) reflect(regioin,"decodeRegion",parameterTypes,parametersValu);
	}
	
	public static int getWidth(Object regioin){
		int i = 0;
		try{
			// The empty argument array gives an empty parameter type list, which matches
			// getWidth(). If reflect returns null, unboxing throws NullPointerException, and the
			// catch turns that into 0. A null regioin ends the same way.
			i = (Integer) reflect(regioin, "getWidth",new Object[]{});
		}catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	public static int getHeight(Object regioin){
		int i = 0;
		try{
			i = (Integer) reflect(regioin, "getHeight",new Object[]{});
		}catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	public static boolean isRecycled(Object regioin){
		// Defaults to true, so a check that fails reports the decoder as already recycled.
		boolean boo = true;
		try{
			boo = (Boolean) reflect(regioin, "isRecycled",new Object[]{});
		}catch (Exception e) {
			e.printStackTrace();
		}
		return boo;
	}
	
	public static void recycle(Object regioin){
		try{
			reflect(regioin, "recycle",new Object[]{});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })  
	public static Object reflect(Object regioin,String methodName, Class[] parameterTypes, Object[] parametersValues){
		try {
			// getMethod finds only public methods, including inherited ones. Exceptions outside
			// the caught list, such as the NullPointerException from a null regioin, reach the
			// caller.
			Class class1 = regioin.getClass();
			Method method = class1.getMethod(methodName, parameterTypes);
			Object o = method.invoke(regioin, parametersValues);
			return o;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })  
    public static Object reflect(Object o,String methodName, Object[] parametersValues){  
        Class[] tempClass = new Class[parametersValues.length];
        int length = parametersValues.length;
        for (int i = 0; i < length; i++) {
        	// Types come from each argument's runtime class, so every argument must be non-null. A
        	// boxed value such as an Integer only matches a method declared with Integer, not int.
        	tempClass[i] = parametersValues[i].getClass();
		}
        return reflect(o,methodName,tempClass,parametersValues);  
    }
	
	@SuppressWarnings({ "rawtypes", "unused" })  
	public static Object reflect(String className,String methodName, Class[] parameterTypes, Object[] parametersValues){
		try {
			Class<?> class1 = Class.forName(className);
			if(class1 != null){
				// 获取指定类的指定的方法
				Method method = class1.getMethod(methodName,parameterTypes);
				Object object = null;
				object = method.invoke(null, parametersValues);
				return object;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
		}
		return null;
	}
	
	@SuppressWarnings({ "rawtypes"})  
	public static Object getValue(String className, String fieldName){
		try {
			Class class1 = Class.forName(className);
			Field field = class1.getField(fieldName);
			// For a static field the receiver is ignored. For an instance field, get throws
			// IllegalArgumentException, so the method returns null.
			Object o = field.get(class1);
			return o;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
