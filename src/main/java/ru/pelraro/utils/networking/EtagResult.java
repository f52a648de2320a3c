package ru.pelraro.utils.networking;

/** The ETag sent with a request and the one the reply gives back. */
public class EtagResult<T> extends ValueHolder<T> {

    public EtagResult(T value) {
        super(value);
    }

    public T getValue() {
        return get();
    }

    public void setValue(T value) {
        set(value);
    }
}
