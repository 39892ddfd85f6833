package com.netease.nim.uikit.common.util.sys;

import java.lang.reflect.Method;

/**
 * Stand-in for the NetEase IM uikit's reflection helper (no registry serves it); no IM server is
 * reached. Calls the named method (any visibility, found up the class chain by name and argument
 * count) and answers its result, or null when there is none or it fails.
 */
public class ReflectionUtil {

	public static Object invokeMethod(Object target, String name, Object[] args) {
		int count = args == null ? 0 : args.length;
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == count) {
					try {
						m.setAccessible(true);
						return m.invoke(target, args);
					} catch (Exception e) {
						return null;
					}
				}
			}
		}
		return null;
	}
}
