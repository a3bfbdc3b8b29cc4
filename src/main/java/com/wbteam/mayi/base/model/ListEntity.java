package com.wbteam.mayi.base.model;

import java.util.List;

/**
 * One page of a list, as parsed by the list bases.
 */
public interface ListEntity<T> {
	List<T> getList();
}
