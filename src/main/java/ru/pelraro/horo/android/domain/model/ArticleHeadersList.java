/*
 * Wraps article headers; result starts as an immutable empty list, never null.
 */
package ru.pelraro.horo.android.domain.model;

import java.util.Collections;
import java.util.List;

public class ArticleHeadersList {
    public List<ArticleHeader> result;

    public ArticleHeadersList() {
        result = Collections.emptyList();
    }
}
