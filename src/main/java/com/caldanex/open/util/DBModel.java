/*
 * Generic write operations by bean; save returns the new row's Uri.
 */
package com.caldanex.open.util;

import android.net.Uri;

/**
 * A table's rows as beans: insert, update and delete by the bean.
 */
public interface DBModel<T> {
	Uri save(T t);

	int update(T t);

	int delete(T t);
}
