/*
 * Applies fnR to a Right value; a Left is rebuilt unchanged and skips fnR.
 */
package app.banner

fun <L, T, R> Either<L, R>.flatMap(fnR: (R) -> Either<L, T>) = when (this) {
    is Either.Right -> fnR(b)
    is Either.Left -> Either.Left(a)
}
