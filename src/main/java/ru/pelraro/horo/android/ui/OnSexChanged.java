package ru.pelraro.horo.android.ui;

import ru.pelraro.horo.android.ui.widgets.CompatSigns;

/**
 * Called with the male flag and the CompatSigns widget whose value changed.
 */
public interface OnSexChanged {
    void onSexChanged(boolean isMale, CompatSigns widget);
}
