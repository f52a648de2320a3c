package ru.pelraro.utils.networking;

/** A value that a call fills in for its caller (an out parameter). */
public class ValueHolder<T> {
    private T mValue;

    public ValueHolder(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        mValue = value;
    }
}
