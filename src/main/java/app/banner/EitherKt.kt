package app.banner

/**
 * A Left is rebuilt unchanged, so fnR runs only on Right values.
 */
fun <T, L, R> Either2<L, R>.flatMap(fnR: (R) -> Either2<L, T>) = when (this) {
    is Either2.Right -> fnR(b)
    is Either2.Left -> Either2.Left(a)
}
