/*
 * Keeps an ordered copy of a collection; toString gives the list form, such as "[r1]".
 */
package com.fr.general;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 按顺序保存的一组值
 */
public class FArray {
	private final List items;

	public FArray(Collection items) {
		this.items = new ArrayList(items);
	}

	public String toString() {
		return items.toString();
	}
}
