/*
 * Lists the outcomes of a request to show the search widget, one success and four refusal reasons,
 * and maps each refusal to an error-message string resource.
 */
package ru.pelraro.search.searchwidget;

import kotlin.NoWhenBranchMatchedException;

public enum WidgetShowingResult {
    /**
     * Показ разрешен
     * */
    SUCCESS,

    /**
     * Виджет уже показан
     * */
    ALREADY_ENABLED,

    /**
     * Для приложения выключены уведомления
     * */
    NOTIFICATIONS_DISABLED,

    /**
     * Пользователь отключил показ
     * */
    DISABLED_BY_USER,

    /**
     * Истекло время проверки на дублирование
     * */
    DUPLICATION_CHECKING_TIMEOUT;

    /**
     * Returns null only for SUCCESS, so callers must check for null before showing text; each
     * other constant maps to its own R.string id.
     */
    public final Integer getErrorMessageRes() {
        switch (this) {
            case ALREADY_ENABLED:
                return R.string.searchwidget_error_already_shown;
            case NOTIFICATIONS_DISABLED:
                return R.string.searchwidget_error_notifications_disabled;
            case DISABLED_BY_USER:
                return R.string.searchwidget_error_disabled;
            case DUPLICATION_CHECKING_TIMEOUT:
                return R.string.searchwidget_error_duplication_timeout;
            case SUCCESS:
                return null;
            default:
                // Reached only if a constant is added without a case here.
                throw new NoWhenBranchMatchedException();
        }
    }
}
