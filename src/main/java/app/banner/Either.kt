/*
 * Holds either a Left value a or a Right value b; fold runs the matching function.
 */
package app.banner

sealed class Either<out L, out R> {

    fun fold(fnL: (L) -> Any, fnR: (R) -> Any): Any = when (this) {
        is Right -> fnR(b)
        is Left -> fnL(a)
    }

    val isRight: Boolean get() = this is Right

    data class Left<out L>(val a: L) : Either<L, Nothing>()

    data class Right<out R>(val b: R) : Either<Nothing, R>()
}
