/*
 * Keeps an optional in-memory cache of entity objects keyed by id for one DaoInfo. It is switched
 * on only when ClassHelper.useCache reports so for the entity class. When it is off, every method
 * is a no-op and get returns null. Storage is a synchronized, access-ordered LinkedHashMap that
 * evicts the least recently used entry once it holds more than the configured capacity. update
 * either replaces a cached object outright or copies chosen column fields from a new object into
 * the cached one in place.
 */
package com.alnorix.base.ormdb.util;

import com.alnorix.base.ormdb.info.ColumnInfo;
import com.alnorix.base.ormdb.info.DaoInfo;
import com.alnorix.base.ormdb.reflect.ClassHelper;
import com.alnorix.base.reflect.ReflectUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObjectCache<T, ID> {
	private boolean mEnable;
	private Map<ID, T> mCache = null;
	private DaoInfo mDaoInfo;

	public ObjectCache(DaoInfo dao) {
		mDaoInfo = dao;
		boolean enableCache = ClassHelper.useCache(dao.mClass);
		int capacity = ClassHelper.cacheCapacity(dao.mClass);
		if (enableCache) {
			mEnable = true;
			mCache = Collections
					.synchronizedMap(new LimitedLinkedHashMap<ID, T>(capacity));
		}
	}

	public boolean enable() {
		return mEnable;
	}

	public void clear() {
		if (mCache != null) {
			mCache.clear();
		}
	}

	public T get(ID id) {
		if (mCache == null) {
			return null;
		}
		return mCache.get(id);
	}

	public void put(ID id, T obj) {
		if (mCache == null) {
			return;
		}
		mCache.put(id, obj);
	}

	public void update(List<ID> ids, T newObj, String[] newCols) {
		if (ids == null) {
			return;
		}

		for (ID id : ids) {
			update(id, newObj, newCols);
		}
	}

	public void update(ID id, T newObj, String[] newCols) {
		if (mCache == null) {
			return;
		}

		// A null column list means a whole-object replacement, which also inserts the object when
		// the id was not cached yet.
		if (newCols == null) {
			mCache.put(id, newObj);
			return;
		}

		T oldObj = mCache.get(id);
		// A partial update only patches objects already in the cache; an uncached id is left
		// absent rather than cached with only some fields set.
		if (oldObj == null) {
			return;
		}
		// Locks on this cache rather than the map, so two partial updates cannot interleave their
		// field copies into the same cached object.
		synchronized (this) {
			for (String newCol : newCols) {
				// Each name in newCols must be a key of mColInfos; columns without a backing field
				// are skipped.
				ColumnInfo colInfo = mDaoInfo.mColInfos.get(newCol);
				if (colInfo.mField != null) {
					Object value = ReflectUtils.getFieldValue(colInfo.mField,
							newObj);
					ReflectUtils.setFieldValue(colInfo.mField, oldObj, value);
				}
			}
		}
	}

	public void remove(ID id) {
		if (mCache == null) {
			return;
		}

		mCache.remove(id);
	}

	public void remove(List<ID> ids) {
		if (mCache == null) {
			return;
		}

		if (ids == null) {
			return;
		}

		for (ID id : ids) {
			mCache.remove(id);
		}
	}

	private static class LimitedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
		private static final long serialVersionUID = -4566528080395573236L;
		private final int capacity;

		public LimitedLinkedHashMap(int capacity) {
			// Access order moves an entry to the end on every get, so eviction drops the least
			// recently used one: with capacity 2, put a, put b, get a, then put c evicts b.
			super(capacity, 0.75f, true);
			this.capacity = capacity;
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
			return size() > capacity;
		}
	}
}
