/*
 * Converts enum constants to and from stored ordinal Integers; null, and ordinals outside the
 * constant range, map to null.
 */
package com.dalvoza.db;

final class EnumDaoHelper {

	private EnumDaoHelper() {
	}

	static public <E extends Enum<?>> E getEnum(Class<E> cls, Integer value) {
		E[] values = cls.getEnumConstants();

		if (value == null) {
			return null;
		}
		if ((value < 0) || (value >= values.length)) {
			return null;
		}

		return values[value];
	}

	static public Integer setEnum(Enum<?> e) {
		if (e == null) {
			return null;
		}

		return e.ordinal();
	}
}
