/*
 * Copies object graphs by reflection down to a given depth. At or below that depth, references are
 * shared. copyWithDepth returns the source itself for null, for depth 0 and for plain types.
 * Otherwise it builds a new collection, map, array or field-by-field instance and copies each
 * element with depth minus one. copy passes 1, so only the outer container or object is new.
 * deepCopy passes -1, which never reaches 0 when decremented, so recursion runs until it hits
 * nulls or plain types.
 */
package com.prinofen.fyoung.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeepCopy {

	/**
	 * Instances of these classes are returned as they are rather than copied, including a bare
	 * Object.
	 */
	static Class[] plainTypes = { String.class, 
								  Boolean.class, Character.class, Byte.class, Short.class, Integer.class,
								  Long.class, Float.class, Double.class, Void.class,
								  Object.class,
								  Class.class
								};

	private static boolean isPlainType(Class type) {
		if (type.isPrimitive()) {
			return true;
		}

		for (Class t : plainTypes) {
			if (type.equals(t)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Relies on a public no-arg constructor. An InstantiationException yields null, which
	 * copyWithDepth takes as a signal to return the source unchanged.
	 */
	private static Object createEmptyInstance(Object src) throws IllegalAccessException {
		Object o = null;
		try {
			o = src.getClass().newInstance();
		} catch (InstantiationException e) {
			// probably no default constructor
		} catch (IllegalAccessException e) {
			// permission errors
			throw e;
		}

		return o;
	}

	public static Object copyWithDepth(Object src, int depth) throws IllegalAccessException, InstantiationException, InvocationTargetException, NoSuchMethodException {
		if (src == null) {
			return null;
		}

		if (depth == 0) {
			return src;
		}

		Class srcType = src.getClass();
		if (isPlainType(srcType)) {
			return src;
		}

		Object dest = null;
		// With depth 2, the top object is new, its children are new shells copied at 1, and the
		// grandchildren are shared at 0.
		int nextDepth = depth - 1;

		if (src instanceof Collection) {
			// Unlike the field-by-field path, a collection class without a usable no-arg
			// constructor throws to the caller here.
			dest = srcType.newInstance();
			for (Object o : (Collection)src) {
				((Collection)dest).add(copyWithDepth(o, nextDepth));
			}
		} else if (srcType.isArray()) {
			// Primitive arrays are cloned at any depth other than 0, since their elements are
			// values.
			if (srcType.equals(int[].class)) {
				int[] v = (int[])src;
				dest = Arrays.copyOf(v, v.length);
			} else if (srcType.equals(short[].class)) {
				short[] v = (short[])src;
				dest = Arrays.copyOf(v, v.length);
			} else if (srcType.equals(char[].class)) {
				char[] v = (char[])src;
				dest = Arrays.copyOf(v, v.length);
			} else if (srcType.equals(float[].class)) {
				float[] v = (float[])src;
				dest = Arrays.copyOf(v, v.length);
			} else if (srcType.equals(double[].class)) {
				double[] v = (double[])src;
				dest = Arrays.copyOf(v, v.length);
			} else if (srcType.equals(long[].class)) {
				long[] v = (long[])src;
				dest = Arrays.copyOf(v, v.length);
			} else if (srcType.equals(boolean[].class)) {
				boolean[] v = (boolean[])src;
				dest = Arrays.copyOf(v, v.length);
			} else if (srcType.equals(byte[].class)) {
				byte[] v = (byte[])src;
				dest = Arrays.copyOf(v, v.length);
			} else {
				Object[] arrSrc = (Object[]) src;
				// Copying with the source's array class keeps the runtime type, so a String[]
				// stays a String[], and each slot is then overwritten with its copy.
				Object[] arrDest = Arrays.copyOf(arrSrc, arrSrc.length, arrSrc.getClass());
				for (int i = 0; i < arrSrc.length; ++i) {
					arrDest[i] = copyWithDepth(arrSrc[i], nextDepth);
				}
				dest = arrDest;
			}
		} else if (src instanceof Map) {
			dest = srcType.newInstance();

			Map d = (Map)dest;
			Map s = (Map)src;
			for (Object key : s.keySet()) {
				// Keys are shared with the source map; only values are copied.
				d.put(key, copyWithDepth(s.get(key), nextDepth));
			}
		} else { // other types, actual copying here
			dest = createEmptyInstance(src);

			if (dest == null) {
				// unable to create empty instance, just return original object
				return src;
			}

			Field[] srcFields;
			Set<Field> fieldSet = new HashSet<Field>();
			// collect fields in class hierarchy
			Class curType = srcType;
			// getDeclaredFields returns only one class's own fields, so the loop climbs the
			// superclass chain, stopping before Object, to pick up inherited private fields.
			while (curType != null && !curType.equals(Object.class)) {
				srcFields = curType.getDeclaredFields();
				fieldSet.addAll(Arrays.asList(srcFields));

				curType = curType.getSuperclass();
			}

			for (Field f : fieldSet) {
				// Final fields keep whatever the no-arg constructor set, and static fields belong
				// to the class rather than the instance.
				if (!Modifier.isFinal(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(dest, copyWithDepth(f.get(src), nextDepth)); // recursively copy sub object
				}
			}
		}

		return dest;
	}

	/**
	 * Copy the object in shallow level only
	 */
	public static Object copy(Object src) throws IllegalAccessException, InstantiationException, 
	InvocationTargetException, NoSuchMethodException {
		return copyWithDepth(src, 1);
	}

	/**
	 * Deep copy the object
	 */
	public static Object deepCopy(Object src) throws IllegalAccessException, InstantiationException,
	InvocationTargetException, NoSuchMethodException {
		return copyWithDepth(src, -1);
	}

}
