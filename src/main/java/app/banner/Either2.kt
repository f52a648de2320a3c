package app.banner

sealed class Either2<out L, out R> {

    /**
     * fnR runs for Right and fnL for Left. Results are typed Any, so callers must cast.
     */
    fun fold(fnL: (L) -> Any, fnR: (R) -> Any): Any = when (this) {
        is Right -> fnR(b)
        is Left -> fnL(a)
    }

    fun isRight(): Boolean = this is Right

    data class Left<out L>(val a: L) : Either2<L, Nothing>()

    data class Right<out R>(val b: R) : Either2<Nothing, R>()
}
