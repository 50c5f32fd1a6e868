/*
 * Resolves resource ids by name at run time in two ways. The getXxxId helpers ask
 * Resources.getIdentifier in the app's own package and return 0 on a miss. Styleable entries have
 * no getIdentifier type, so findResourceValue scans the fields of R's nested styleable class by
 * reflection and caches every field it meets in RESOURCE_CACHE. getResourceInt and
 * getStyleableArray cast that result, and buildIndexMap sorts an int array together with a name
 * array and reports each name's sorted position.
 */
package com.dorrevik.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 获取资源ID的工具类
 */
public final class ResourceLookup {
	// find resource special id
	private static final String ANIM_TYPE = "anim";
	/**
	 * Each constant is a resource type name as getIdentifier expects it, matching the nested class
	 * names of R.
	 */
	private static final String ATTR_TYPE = "attr";
	private static final String ID_TYPE = "id";
	private static final String LAYOUT_TYPE = "layout";
	private static final String COLOR_TYPE = "color";
	private static final String STRING_TYPE = "string";
	private static final String DRAWABLE_TYPE = "drawable";
	private static final String STYLE_TYPE = "style";
	private static final String RAW_TYPE = "raw";
	private static final String DIMEN_TYPE = "dimen";
	private static final String INTEGER_TYPE = "integer";

	/**
	 * Used only to match the simple name of R's nested class during the reflection scan.
	 */
	private static final String STYLEABLE_TYPE = "styleable";

	/**
	 * Looks up in the app's own package; returns 0 when no resource of that name and type exists.
	 */
	private static int getIdentifier(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	private static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, ANIM_TYPE);
	}

	private static int getAttrId(Context context, String name) {
		return getIdentifier(context, name, ATTR_TYPE);
	}

	private static int getColorId(Context context, String name) {
		return getIdentifier(context, name, COLOR_TYPE);
	}

	private static int getStringId(Context context, String name) {
		return getIdentifier(context, name, STRING_TYPE);
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, DRAWABLE_TYPE);
	}

	private static int getDimenId(Context context, String name) {
		return getIdentifier(context, name, DIMEN_TYPE);
	}

	private static int getIdId(Context context, String name) {
		return getIdentifier(context, name, ID_TYPE);
	}

	private static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, LAYOUT_TYPE);
	}

	private static int getRawId(Context context, String name) {
		return getIdentifier(context, name, RAW_TYPE);
	}

	private static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, STYLE_TYPE);
	}
	
	private static int getIntegerId(Context context, String name) {
		return getIdentifier(context, name, INTEGER_TYPE);
	}
	

	/**
	 * 反射查找结果的缓存
	 */
	public static HashMap<String, Object> RESOURCE_CACHE = new HashMap<String, Object>();
	
	/**
	 * 利用反射查找 styleable 资源，反射开销较大，所以结果会加入缓存
	 */
	private static Object findResourceValue(Context context, String name) {
		// A cached null counts as a miss and triggers a fresh scan.
		if (RESOURCE_CACHE.containsKey(name)) {
			Object resource = RESOURCE_CACHE.get(name);
			if (resource != null) {
				return resource;
			}
		}

		Object value = null;
		// Defaults to the app's R class; a non-empty rFilePath replaces it and must be a class
		// name usable by Class.forName.
		String r = context.getPackageName() + ".R";
		// A null Dorrevik instance or an empty rFilePath keeps the default R class name.
		if(Dorrevik.getInstance()!=null && !TextUtils.isEmpty(Dorrevik.getInstance().rFilePath))
		{
			r = Dorrevik.getInstance().rFilePath;
		}
		try {
			// getClasses returns the public nested classes of R, among them the styleable class.
			Class<?>[] rs = Class.forName(r).getClasses();
			for (Class<?> clazz : rs) {
				// The scan does not stop at a match, so one lookup fills the cache with the whole
				// styleable class.
				if (clazz.getSimpleName().equals(STYLEABLE_TYPE)) {
					Field[] fs = clazz.getFields();
					for (Field field : fs) {
						String key = field.getName();
						// Every styleable field is cached during the scan, so later lookups of any
						// other styleable name hit the cache. Fields are static, hence get(null).
						RESOURCE_CACHE.put(key, field.get(null));
						if (key.equals(name)) {
							value = field.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any reflection failure yields null; entries cached before the failure stay.
			e.printStackTrace();
			value = null;
		}
		return value;
	}

	public static int getResourceInt(Context context, String name) {
		// The name must exist as an int field of R.styleable; a miss returns null and unboxing it
		// throws NullPointerException.
		return (Integer) findResourceValue(context, name);
	}

	public static int[] getStyleableArray(Context context, String name) {
		// The name must refer to an int[] field of R.styleable; otherwise null or a
		// ClassCastException results.
		return (int[]) findResourceValue(context, name);
	}

	/**
	 * Bubble-sorts array ascending in place, swapping names in step, so both arguments are
	 * changed. names needs at least array.length entries. Each name maps to its position after
	 * sorting, e.g. array {30,10,20} with names {a,b,c} gives b=0, c=1, a=2.
	 */
	public static HashMap<String, Integer> buildIndexMap(int[] array,String[] names) {
		HashMap<String, Integer> result = new HashMap<String, Integer>();
	    // Each pass bubbles the largest remaining value to the end, so pass m stops m places
	    // earlier. Equal values are never swapped, so their names keep their order. An empty or
	    // one-element array skips sorting entirely.
	    for (int m = 0; m < array.length-1; m++) {
	        for (int j = 0; j < array.length-1 - m; j++) {
	            if (array[j] > array [j+1]) {
	                int temp = array[j];
	                array [j] = array[j+1];
	                array[j+1] = temp;
	                String s = names[j];
	                names[j] = names[j+1];
	                names[j+1] = s;
	            }
	         }
	    }
	    for(int n=0;n<array.length;n++)
	    {
	        // A name that appears twice keeps the later, higher position.
	        result.put(names[n], n);
	    }
	    return result;
	}

}
