/*
 * Immutable generic tuple of four values a to d, covariant in every type parameter.
 */
package io.galrano.models

data class Quadruple<out P, out Q, out R, out S> (
	val a: P,
	val b: Q,
	val c: R,
	val d: S,
)
