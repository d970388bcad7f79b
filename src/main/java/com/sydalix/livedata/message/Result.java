package com.sydalix.livedata.message;

import com.sydalix.livedata.ProtectedUnPeekLiveData;

/**
 * Adds no setters itself; MutableResult is the subclass with public setValue and postValue.
 */
public class Result<T> extends ProtectedUnPeekLiveData<T> {

	/**
	 * Creates a Result initialized with the given {@code value}.
	 *
	 * @param value initial value
	 */
	public Result(T value) {
		super(value);
	}

	public Result() {
		super();
	}

}
