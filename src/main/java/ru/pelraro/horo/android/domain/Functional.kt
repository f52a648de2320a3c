/*
 * Chains Either values: a Left passes through unchanged, while a Right's value goes to fnR.
 */
package ru.pelraro.horo.android.domain

inline infix fun <L, R, T> Either<L, R>.map(fnR: (R) -> Either<L, T>): Either<L, T> =
	when (this) {
		is Either.Left -> Either.Left(a)
		is Either.Right -> fnR(b)
	}
