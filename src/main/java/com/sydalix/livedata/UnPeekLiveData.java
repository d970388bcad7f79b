/*
 * Makes the write methods of ProtectedUnPeekLiveData public by overriding them and delegating to
 * the parent. A Builder creates an empty instance and copies its null-value flag onto it.
 */
package com.sydalix.livedata;

public class UnPeekLiveData<T> extends ProtectedUnPeekLiveData<T> {

	/**
	 * Creates an UnPeekLiveData initialized with the given {@code value}.
	 *
	 * @param value initial value
	 */
	public UnPeekLiveData(T value) {
		super(value);
	}

	public UnPeekLiveData() {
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

		public UnPeekLiveData<T> create() {
			UnPeekLiveData<T> liveData = new UnPeekLiveData<>();
			// The builder writes the inherited flag directly after the no-argument constructor
			// runs. A builder that never calls setAllowNullValue leaves the flag false.
			liveData.isAllowNullValue = isAllowNullValue;
			return liveData;
		}
	}
}
