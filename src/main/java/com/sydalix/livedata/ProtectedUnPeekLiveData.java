package com.sydalix.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * LiveData that does not replay: an observer hears only values set after it started observing,
 * never the one already held. Null values are dropped unless isAllowNullValue is set. Setters are
 * protected here; UnPeekLiveData and MutableResult make them public.
 */
public class ProtectedUnPeekLiveData<T> extends LiveData<T> {

	private static final int START_VERSION = -1;

	private final AtomicInteger mCurrentVersion = new AtomicInteger(START_VERSION);

	private final Map<Observer<? super T>, Observer<T>> mWrappers = new HashMap<>();

	protected boolean isAllowNullValue;

	public ProtectedUnPeekLiveData(T value) {
		super(value);
		mCurrentVersion.incrementAndGet();
	}

	public ProtectedUnPeekLiveData() {
		super();
	}

	@Override
	public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
		super.observe(owner, wrap(observer));
	}

	@Override
	public void observeForever(@NonNull Observer<? super T> observer) {
		super.observeForever(wrap(observer));
	}

	@Override
	public void removeObserver(@NonNull Observer<? super T> observer) {
		Observer<T> wrapper = mWrappers.remove(observer);
		if (wrapper == null) {
			mWrappers.values().remove(observer);
		}
		super.removeObserver(wrapper != null ? wrapper : (Observer<T>) observer);
	}

	@Override
	protected void setValue(T value) {
		if (value != null || isAllowNullValue) {
			mCurrentVersion.incrementAndGet();
			super.setValue(value);
		}
	}

	private Observer<T> wrap(Observer<? super T> observer) {
		Observer<T> wrapper = mWrappers.get(observer);
		if (wrapper == null) {
			final int version = mCurrentVersion.get();
			wrapper = t -> {
				if (mCurrentVersion.get() > version) {
					observer.onChanged(t);
				}
			};
			mWrappers.put(observer, wrapper);
		}
		return wrapper;
	}
}
