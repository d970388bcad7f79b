/*
 * Result subclass whose setValue and postValue are public overrides that only delegate to the
 * parent. The nested Builder makes an empty instance and sets its null-value flag.
 */
package com.sydalix.livedata.message;

public class MutableResult<T> extends Result<T> {

	/**
	 * Creates a MutableResult initialized with the given {@code value}.
	 *
	 * @param value initial value
	 */
	public MutableResult(T value) {
		super(value);
	}

	public MutableResult() {
		super();
	}

	@Override
	public void setValue(T value) {
		super.setValue(value);
	}

	@Override
	public void postValue(T value) {
		super.postValue(value);
	}

	public static class Builder<T> {

		private boolean isAllowNullValue;

		public Builder<T> setAllowNullValue(boolean allowNullValue) {
			isAllowNullValue = allowNullValue;
			return this;
		}

		public MutableResult<T> create() {
			MutableResult<T> result = new MutableResult<>();
			// The flag is copied onto the fresh instance; it defaults to false when
			// setAllowNullValue is never called.
			result.isAllowNullValue = isAllowNullValue;
			return result;
		}
	}
}
